package app.contest.ui2

import androidx.lifecycle.MutableLiveData
import app.contest.ContestService
import app.reward.response.StarResponse
import app.core.viewmodel.BaseViewModel
import app.scheduler.AppSchedulerProvider
import app.scheduler.SchedulerProvider

/**
 * Holds the loading state and star result for the contest dialog.
 */
class ContestDialogViewModel : BaseViewModel() {
    val logger: SchedulerProvider = AppSchedulerProvider()
    val repository = ContestService.creator.create()


    val resultLiveData = MutableLiveData<StarResponse>()


}
