/*
 * Success callback for createTest: casts the reply to okhttp3.ResponseBody, clears the loading
 * flag and posts it to createTestLiveData.
 */
package app.teacher.classtest.api

import io.reactivex.functions.Consumer
import okhttp3.ResponseBody

class CreateTestSuccessConsumer<T>(
    val viewModel: ClassTestViewModel
) : Consumer<Any?> {

    override fun accept(t: Any?) {
        val responseBody = t as ResponseBody
        ClassTestViewModel.setLoading(viewModel, false)
        viewModel.createTestLiveData.value = responseBody
    }

}
