/*
 * Error handler for the student list request: it logs the Throwable and sets institutes to null,
 * so observers see null instead of a map.
 */
package app.register.flow

import timber.log.Timber
import io.reactivex.functions.Consumer

class InstitutesErrorConsumer<T>(
        private val viewModel: RegisterViewModel
) : Consumer<T> {

    override fun accept(t: T) {
        val thr = t as Throwable
        Timber.e(thr)
        viewModel.institutes.value = null
    }
}
