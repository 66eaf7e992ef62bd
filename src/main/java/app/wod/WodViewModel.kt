/*
 * Holds state the fragment shares across its lifetime: the scheduler provider, the lazily built
 * WodApi service, the observed LiveData, and the unwrapping of a response into a single Wod.
 */
package app.wod

import androidx.lifecycle.MutableLiveData
import app.core.viewmodel.BaseViewModel
import app.scheduler.AppSchedulerProvider
import timber.log.Timber

class WodViewModel : BaseViewModel() {
    val schedulerProvider = AppSchedulerProvider()
    val wodService = WodApi.provider.getService()

    val wodLiveData = MutableLiveData<Wod?>()
    fun handWodResponse(wodResponse: Wod.Response): Wod? {
        return try {
            // Status matches "success" ignoring case; a null attribute, a null or empty list, or
            // any other exception is logged and yields null.
            if (wodResponse.attributes!!.status.equals("success", true)) {
                wodResponse.wods!!.first().wod
            } else {
                null
            }
        } catch (e: Exception) {
            Timber.e(e)
            null
        }
    }
}
