/*
 * Handles a failed reward request by logging the throwable, clearing loading and posting null to
 * resultLiveData.
 */
package app.contest.ui2

class ErrorConsumer<T>(private val viewModel: ContestDialogViewModel) : io.reactivex.functions.Consumer<Any?> {
    override fun accept(t: Any?) {
        val e = t as Throwable?
        timber.log.Timber.e(e)
        viewModel.loading.value = false
        viewModel.resultLiveData.value = null
    }

}
