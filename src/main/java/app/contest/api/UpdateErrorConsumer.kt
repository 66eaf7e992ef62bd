/*
 * Error callback for a details update: it logs the throwable, clears loading and sets updateResult
 * to null for observers.
 */
package app.contest.api

import timber.log.Timber
import io.reactivex.functions.Consumer

internal class UpdateErrorConsumer<T>(private val viewModel: ContestViewModel)
    : Consumer<Any> {

    override fun accept(e: Any) {
        Timber.e(e as Throwable)
        viewModel.loading.value = false
        viewModel.updateResult.value = null
    }
}
