/*
 * Error callback for the completion-status request: logs the Throwable with Timber, clears the
 * loading flag and posts null to completionStatusLiveData.
 */
package app.teacher.classtest.api

import io.reactivex.functions.Consumer

class CompletionStatusErrorConsumer<T>(
    val viewModel: ClassTestViewModel
) : Consumer<Any?> {

    override fun accept(t: Any?) {
        val error = t as Throwable
        timber.log.Timber.e(error)
        ClassTestViewModel.setLoading(viewModel, false)
        viewModel.completionStatusLiveData.value = null
    }

}
