/*
 * Requests the contest list for a date, role and user id and publishes the result in
 * contestLiveData. applySchedulers sets the threads from AppSchedulerProvider. Success goes to
 * ContestResponseConsumer and failure to ContestErrorConsumer, and both clear the loading flag.
 */
package app.contest.dashboard

import androidx.lifecycle.MutableLiveData
import app.contest.ContestService
import app.contest.response2.ApiResponse
import app.core.viewmodel.BaseViewModel
import app.scheduler.AppSchedulerProvider
import app.scheduler.SchedulerProvider
import app.util.addTo
import app.util.applySchedulers

class ContestDashboardViewModel : BaseViewModel() {

    private val schedulerProvider: SchedulerProvider = AppSchedulerProvider()

    private val contestService = ContestService.creator.getService()

    fun fetchAllContestDetails(date: String, InstitutionUserRole: String, institutionUserId: String) {
        setLoading(true)
        // The service takes user id, date, role, unlike this method's date, role, user id order.
        contestService.getAllContestDetailsByUserIdAndUserRole(institutionUserId, date, InstitutionUserRole)
            .applySchedulers(schedulerProvider)
            .subscribe(
                ContestResponseConsumer(this),
                ContestErrorConsumer(this)
            )
            .addTo(disposables)
    }

    /**
     * Holds the latest response, or null after a failed request.
     */
    val contestLiveData: MutableLiveData<ApiResponse> = MutableLiveData()
}
