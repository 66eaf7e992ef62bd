/*
 * On a failed QR request, logs the error, sets loading to false and clears qrResult, so observers
 * receive null.
 */
package app.qrcode

import io.reactivex.functions.Consumer
import timber.log.Timber

class QrErrorConsumer(private val viewModel: QrViewModel) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        Timber.e(throwable)
        viewModel.loading.value = false
        viewModel.qrResult.value = null
    }
}
