/*
 * On a successful QR request, sets loading to false and publishes the response body through
 * qrResult.
 */
package app.qrcode

import io.reactivex.functions.Consumer
import okhttp3.ResponseBody

class QrSuccessConsumer(private val viewModel: QrViewModel) : Consumer<ResponseBody> {
    override fun accept(qrCode: ResponseBody) {
        viewModel.loading.value = false
        viewModel.qrResult.value = qrCode
    }
}
