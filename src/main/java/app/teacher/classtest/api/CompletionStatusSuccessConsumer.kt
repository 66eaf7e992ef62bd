/*
 * Success callback for the completion-status request: casts the reply to AttributesResponse,
 * clears the loading flag and posts it to completionStatusLiveData.
 */
package app.teacher.classtest.api

import app.model.attributes.AttributesResponse
import io.reactivex.functions.Consumer

class CompletionStatusSuccessConsumer<T>(
    val viewModel: ClassTestViewModel
) : Consumer<Any?> {

    override fun accept(t: Any?) {
        val responseBody = t as AttributesResponse
        ClassTestViewModel.setLoading(viewModel, false)
        viewModel.completionStatusLiveData.value = responseBody
    }

}
