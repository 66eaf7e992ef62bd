/*
 * Fetches a user's reward profile and publishes it to observers. getStarsOrCoins raises the
 * loading flag and subscribes to the service call, and ResultConsumer or ErrorConsumer later
 * clears that flag and sets resultLiveData.
 */
package app.contest.ui2

import androidx.lifecycle.MutableLiveData
import app.contest.ContestService
import app.reward.response.StarResponse
import app.core.viewmodel.BaseViewModel
import app.scheduler.AppSchedulerProvider
import app.scheduler.SchedulerProvider
import app.util.addTo
import app.util.applySchedulers

class ContestDialogViewModel : BaseViewModel() {
    val logger: SchedulerProvider = AppSchedulerProvider()
    val repository = ContestService.creator.getService()


    val resultLiveData = MutableLiveData<StarResponse>()

    /** Loads the user's coins, stars, medals and certificates into [resultLiveData]. */
    fun getStarsOrCoins(userRole: String, userId: String) {
        // Loading stays true until one of the two consumers runs.
        loading.value = true
        // Note the argument order: userId comes before userRole. The subscription is added to
        // disposables.
        repository.getUserRewardProfile(userId, userRole)
            .applySchedulers(logger)
            .subscribe(ResultConsumer<StarResponse>(this), ErrorConsumer<Throwable>(this))
            .addTo(disposables)
    }
}
