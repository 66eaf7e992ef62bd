package app.worksheet.payment

import androidx.lifecycle.MutableLiveData
import app.core.viewmodel.BaseViewModel
import app.network.model.ChecksumResponse
import app.payment.model.PaymentResponse
import app.scheduler.AppSchedulerProvider

class PaymentViewModel : BaseViewModel() {
    val service = PaymentService.creator.getService()
    val checksumResult = MutableLiveData<ChecksumResponse?>()
    val paymentResult = MutableLiveData<PaymentResponse?>()
    val schedulerProvider = AppSchedulerProvider()

    init {
        // Two further LiveData instances are created but not kept
        MutableLiveData<Any>()
        MutableLiveData<Any>()
    }
}
