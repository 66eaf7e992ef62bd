/*
 * Success handler for the password update request: it posts the raw response body into the view
 * model's profileImageResult live data.
 */
package app.profileimage

import io.reactivex.functions.Consumer
import okhttp3.ResponseBody

class ProfileImageSuccessConsumer(private val viewModel: ProfileImageViewModel) :
        Consumer<ResponseBody> {
    override fun accept(sendResult: ResponseBody) {
        viewModel.profileImageResult.value = sendResult
    }
}
