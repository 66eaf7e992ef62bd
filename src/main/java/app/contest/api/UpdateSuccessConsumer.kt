/*
 * Success callback for a details update: it clears loading and publishes the raw ResponseBody in
 * updateResult.
 */
package app.contest.api

import io.reactivex.functions.Consumer
import okhttp3.ResponseBody

internal class UpdateSuccessConsumer<T>(private val viewModel: ContestViewModel)
    : Consumer<Any> {

    override fun accept(e: Any) {
        viewModel.loading.value = false
        viewModel.updateResult.value = e as ResponseBody
    }
}
