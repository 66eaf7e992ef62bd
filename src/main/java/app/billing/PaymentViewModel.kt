/*
 * Exposes the repository's result subjects as LiveData, tying each bridge subscription to one
 * container that is disposed when the ViewModel is cleared.
 */
package app.billing

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import app.result.Result
import app.util.toLiveData
import io.reactivex.disposables.CompositeDisposable

class PaymentViewModel : ViewModel() {

    internal val repository: PaymentService = PaymentRepositoryImpl()

    internal val disposables = CompositeDisposable()

    /**
     * Built on first access, so the subject is only bridged once something reads this property.
     */
    val transactionStatusOutcome: LiveData<Result<Any>> by lazy {
        repository.observeResult().toLiveData(disposables)
    }

    val orderCreatedOutcome: LiveData<Result<PaymentRequest.Response>> by lazy {
        repository.observePaymentResponse().toLiveData(disposables)
    }

    override fun onCleared() {
        if (!disposables.isDisposed) {
            disposables.dispose()
            disposables.clear()
        }
        super.onCleared()
    }
}
