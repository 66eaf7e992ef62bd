/*
 * Handles a failed class-list request by logging the error, clearing loading and setting classes
 * to null so observers see the failure.
 */
package app.fees.data

import io.reactivex.functions.Consumer
import timber.log.Timber

class ClassListErrorConsumer constructor(private val viewModel: StudentListViewModel) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        Timber.e(t)
        viewModel.loading.value = false
        viewModel.classes.value = null
    }
}
