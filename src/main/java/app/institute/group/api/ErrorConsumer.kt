/*
 * Logs a failed delete request's error with Timber and sets the view model's loading value to
 * false.
 */
package app.institute.group.api

import io.reactivex.functions.Consumer
import timber.log.Timber

/**
 * Ends the loading state of a failed delete request.
 */
class ErrorConsumer(private val viewModel: GroupStudentsViewModel) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        Timber.e(error)
        viewModel.loading.value = false
    }
}
