/*
 * Holds the promo service, a scheduler provider and the live promo list that the success and error
 * consumers publish to.
 */
package app.promo

import androidx.lifecycle.MutableLiveData
import app.core.viewmodel.BaseViewModel
import app.scheduler.AppSchedulerProvider
import app.scheduler.SchedulerProvider

class PromoViewModel : BaseViewModel() {
    val repository = PromoApi.getService()
    val clock: SchedulerProvider = AppSchedulerProvider()

    val promos = MutableLiveData<List<Promo>>()
}
