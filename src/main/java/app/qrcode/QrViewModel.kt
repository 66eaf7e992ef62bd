/*
 * Shared state for the QR screen: the latest server response, the QR service, and the scheduler
 * provider used to run its requests.
 */
package app.qrcode

import androidx.lifecycle.MutableLiveData
import app.core.viewmodel.BaseViewModel
import app.scheduler.AppSchedulerProvider
import app.scheduler.SchedulerProvider
import okhttp3.ResponseBody

class QrViewModel : BaseViewModel() {
    val qrResult = MutableLiveData<ResponseBody>()
    val qrApi = QrCodeApi.getService()
    val disposables2: SchedulerProvider = AppSchedulerProvider()
}
