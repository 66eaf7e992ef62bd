/*
 * Runs address, product and time-discount requests and publishes each reply into its own LiveData
 * for the UI to observe. Every public method follows the same sequence: it raises loading, runs
 * the service call with schedulerProvider's schedulers, and then handles the outcome. On success
 * it clears loading and posts the body. On error it logs, clears loading and posts null, so a null
 * value in a result field means that request failed. The address calls use inline lambdas, while
 * the product and discount calls hand the reply to consumer classes in this package that make the
 * same writes.
 */
package app.address

import androidx.lifecycle.MutableLiveData
import app.contest.ContestService
import app.contest.api.YoungRbApi
import app.contest.api.payload
import app.core.viewmodel.BaseViewModel
import app.discount.DiscountResponse
import app.model.response.Address2
import app.model.response.detail.ResponseDetail
import app.order.model.ProductWrapper as Response
import app.scheduler.AppSchedulerProvider
import app.scheduler.SchedulerProvider
import app.user.response.UserResponse
import app.worksheet.payment.PaymentService
import app.util.ViewUtils2
import okhttp3.ResponseBody

class AddressViewModel : BaseViewModel() {
    val schedulerProvider: SchedulerProvider =
        AppSchedulerProvider()
    val contestService: ContestService =
        ContestService.creator.getService()
    private val userService: PaymentService =
        PaymentService.creator.getService()
    private val redeemService: YoungRbApi =
        YoungRbApi.getService()
    /**
     * Filled by AddAddressSuccessConsumer and set to null by AddAddressErrorConsumer.
     */
    val statusResult: MutableLiveData<ResponseBody> = MutableLiveData<ResponseBody>()
    val addResult: MutableLiveData<ResponseBody> = MutableLiveData<ResponseBody>()
    val editResult: MutableLiveData<ResponseBody> = MutableLiveData<ResponseBody>()
    val addressResult: MutableLiveData<ResponseDetail> = MutableLiveData<ResponseDetail>()
    /**
     * Typed as ProductWrapper, imported under the alias Response.
     */
    val userInfo: MutableLiveData<Response> = MutableLiveData<Response>()
    val prizeResult: MutableLiveData<DiscountResponse> = MutableLiveData<DiscountResponse>()
    val outcomeResult: MutableLiveData<UserResponse> = MutableLiveData<UserResponse>()

    /**
     * Sends the address to insertAddress. addResult gets the server body on success or null on
     * failure, so observers must treat null as the error case.
     */
    fun addAddress(addandEditAddressModel: Address2) {
        setLoading(true)
        // LiveData.value may only be set on the main thread, so the schedulers from
        // schedulerProvider must deliver results there.
        val disposable = ViewUtils2.applySchedulers(contestService.insertAddress(addandEditAddressModel), schedulerProvider)
            .subscribe({
                setLoading(false)
                addResult.value = it
            }, {
                it.printStackTrace()
                setLoading(false)
                addResult.value = null
            })
        // The subscription joins disposables so it is held with the view model's other requests.
        ViewUtils2.addTo(disposable, disposables)
    }

    /**
     * Same flow as addAddress, but through updateAddress and into editResult.
     */
    fun editAddress(addandEditAddressModel: Address2) {
        setLoading(true)
        val disposable = ViewUtils2.applySchedulers(contestService.updateAddress(addandEditAddressModel), schedulerProvider)
            .subscribe({
                setLoading(false)
                editResult.value = it
            }, {
                it.printStackTrace()
                setLoading(false)
                editResult.value = null
            })
        ViewUtils2.addTo(disposable, disposables)
    }

    /**
     * Fetches the delivery addresses for the user into addressResult as a ResponseDetail, or null
     * on failure.
     */
    fun getAddress(institutionUserId: String) {
        setLoading(true)
        val disposable = ViewUtils2.applySchedulers(contestService.getDeliveryAddresses(institutionUserId), schedulerProvider)
            .subscribe({
                setLoading(false)
                addressResult.value = it
            }, {
                it.printStackTrace()
                setLoading(false)
                addressResult.value = null
            })
        ViewUtils2.addTo(disposable, disposables)
    }

    /** Loads the details of product [productCode] into [userInfo]. */
    fun getUserInfo(productCode: String) {
        setLoading(true)
        val disposable = ViewUtils2.applySchedulers(userService.getProductDetails(productCode), schedulerProvider)
            .subscribe(UserInfoSuccessConsumer<Response>(this), UserInfoErrorConsumer<Throwable>(this))
        ViewUtils2.addTo(disposable, disposables)
    }

    /** Loads the time left and the discount of [productCode] for [userId] into [prizeResult]. */
    fun getOutcome(userId: String, productCode: String) {
        setLoading(true)
        val disposable = ViewUtils2.applySchedulers(redeemService.fetchTimeAndDiscount(userId, productCode), schedulerProvider)
            .subscribe(PrizeSuccessConsumer<DiscountResponse>(this), PrizeErrorConsumer<Throwable>(this))
        ViewUtils2.addTo(disposable, disposables)
    }

    /** Starts the time discount of [request]; the reply comes in [outcomeResult]. */
    fun sendTimeDiscount(request: payload) {
        setLoading(true)
        val disposable = ViewUtils2.applySchedulers(redeemService.postTimeDiscount(request), schedulerProvider)
            .subscribe(OutcomeSuccessConsumer<UserResponse>(this), OutcomeErrorConsumer<Throwable>(this))
        ViewUtils2.addTo(disposable, disposables)
    }
}
