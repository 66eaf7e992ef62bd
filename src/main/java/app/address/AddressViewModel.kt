package app.address

import androidx.lifecycle.MutableLiveData
import app.contest.ContestService
import app.contest.api.YoungRbApi
import app.core.viewmodel.BaseViewModel
import app.discount.DiscountResponse
import app.model.response.Address2
import app.model.response.detail.ResponseDetail
import app.order.model.Response
import app.scheduler.AppSchedulerProvider
import app.scheduler.SchedulerProvider
import app.user.response.UserResponse
import app.worksheet.payment.PaymentService
import n.a.b.b.g.k
import u.l0

/**
 * Holds one LiveData per request; every request turns loading on, and both its success and error
 * paths turn it off again.
 */
class AddressViewModel : BaseViewModel() {
    private val schedulerProvider: SchedulerProvider =
        AppSchedulerProvider()
    private val contestService: ContestService =
        ContestService.creator.getInstance()
    private val userService: PaymentService =
        PaymentService.creator.getInstance()
    private val redeemService: YoungRbApi =
        YoungRbApi.factory.getInstance()
    val statusResult: MutableLiveData<l0> = MutableLiveData<l0>()
    val addResult: MutableLiveData<l0> = MutableLiveData<l0>()
    val editResult: MutableLiveData<l0> = MutableLiveData<l0>()
    val addressResult: MutableLiveData<ResponseDetail> = MutableLiveData<ResponseDetail>()
    val userInfo: MutableLiveData<Response> = MutableLiveData<Response>()
    val prizeResult: MutableLiveData<DiscountResponse> = MutableLiveData<DiscountResponse>()
    val outcomeResult: MutableLiveData<UserResponse> = MutableLiveData<UserResponse>()

    /**
     * A failed insert posts null to addResult, so observers must treat null as failure, not as an
     * empty reply.
     */
    fun addAddress(addandEditAddressModel: Address2) {
        setLoading(true)
        // The subscription is added to disposables so it is released with the view model and no
        // callback outlives it.
        val disposable = k.a(contestService.insertUsersDeliveryAddress(addandEditAddressModel), schedulerProvider)
            .a({
                setLoading(false)
                addResult.value = it
            }, {
                it.printStackTrace()
                setLoading(false)
                addResult.value = null
            })
        k.a(disposable, disposables)
    }

    /**
     * A failed update posts null to editResult; observers read null as failure.
     */
    fun editAddress(addandEditAddressModel: Address2) {
        setLoading(true)
        val disposable = k.a(contestService.updateAddress(addandEditAddressModel), schedulerProvider)
            .a({
                setLoading(false)
                editResult.value = it
            }, {
                it.printStackTrace()
                setLoading(false)
                editResult.value = null
            })
        k.a(disposable, disposables)
    }

    /**
     * A failed lookup posts null to addressResult, so a null value means the request failed.
     */
    fun getAddress(institutionUserId: String) {
        setLoading(true)
        val disposable = k.a(contestService.getUsersDeliveryAddress(institutionUserId), schedulerProvider)
            .a({
                setLoading(false)
                addressResult.value = it
            }, {
                it.printStackTrace()
                setLoading(false)
                addressResult.value = null
            })
        k.a(disposable, disposables)
    }

}
