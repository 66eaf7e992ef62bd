/*
 * Rx success callback for a delete request: it clears the view model's loading flag, then
 * publishes the reply body on response.
 */
package app.institute.group.api

import io.reactivex.functions.Consumer
import okhttp3.ResponseBody

/**
 * Ends the loading state and posts the reply of a delete request.
 */
class SuccessConsumer(private val viewModel: GroupStudentsViewModel) : Consumer<ResponseBody> {
    override fun accept(result: ResponseBody) {
        viewModel.loading.value = false
        // This uses setValue rather than postValue, so the subscription must deliver on the main
        // thread.
        viewModel.response.value = result
    }
}
