/*
 * Success callback for a submission request: it clears loading and publishes the raw ResponseBody
 * in submitResult.
 */
package app.contest.api

import io.reactivex.functions.Consumer
import okhttp3.ResponseBody

internal class SubmitSuccessConsumer<T>(private val viewModel: ContestViewModel)
    : Consumer<Any> {

    override fun accept(e: Any) {
        viewModel.loading.value = false
        viewModel.submitResult.value = e as ResponseBody
    }
}
