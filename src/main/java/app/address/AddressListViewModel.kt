/*
 * Loads the redeem list and publishes it through listResult. The reply goes to ListSuccessConsumer
 * or ListErrorConsumer, which clear the loading flag and post the envelope or null.
 */
package app.address

import androidx.lifecycle.MutableLiveData
import app.contest.ContestService
import app.core.viewmodel.BaseViewModel
import app.model.response.ResponseEnvelope
import app.scheduler.AppSchedulerProvider
import app.scheduler.SchedulerProvider
import app.util.addTo
import app.util.applySchedulers

class AddressListViewModel : BaseViewModel() {
    private val schedulerProvider: SchedulerProvider = AppSchedulerProvider()
    private val contestService: ContestService =
        ContestService.creator.getService()
    val listResult: MutableLiveData<app.model.response.ResponseEnvelope> = MutableLiveData<ResponseEnvelope>()

    /**
     * Arguments reach getRedeemList as institutionUserId then userRole, the reverse of this
     * method's parameter order.
     */
    fun getRedeemRewards(userRole: String, institutionUserId: String) {
        setLoading(true)
        contestService.getRedeemList(institutionUserId, userRole)
            .applySchedulers(schedulerProvider)
            .subscribe(ListSuccessConsumer<ResponseEnvelope>(this), ListErrorConsumer<ResponseEnvelope>(this))
            .addTo(disposables)
    }
}
