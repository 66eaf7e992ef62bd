package app.contest.dashboard

import androidx.lifecycle.MutableLiveData
import app.contest.ContestService
import app.contest.response2.ApiResponse
import app.core.viewmodel.BaseViewModel
import app.scheduler.AppSchedulerProvider
import app.scheduler.SchedulerProvider

class ContestDashboardViewModel : BaseViewModel() {

    private val schedulerProvider: SchedulerProvider = AppSchedulerProvider()

    private val contestService = ContestService.create()

    /**
     * The service takes the user id first, then the date, then the role, which differs from this
     * method's parameter order.
     */
    fun fetchAllContestDetails(date: String, InstitutionUserRole: String, institutionUserId: String) {
        setLoading(true)
        contestService.getAllContestDetailsByUserIdAndUserRole(institutionUserId, date, InstitutionUserRole)
            .applySchedulers(schedulerProvider)
            .subscribe(
                ContestResponseConsumer(this),
                ContestErrorConsumer(this)
            )
            .addTo(disposables)
    }

    val contestLiveData: MutableLiveData<ApiResponse> = MutableLiveData()
}
