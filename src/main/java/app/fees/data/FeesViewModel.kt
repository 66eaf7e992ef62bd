/*
 * Holds the fee screens' state as LiveData and fills it from FeesService calls. Each load method
 * sets loading to true and subscribes to one request on the provider's schedulers. On success it
 * sets loading back to false and publishes the result; on error it logs the throwable, clears
 * loading and publishes null, so observers treat null as failure. Subscriptions are added to
 * disposables from BaseViewModel. Earlier requests are not cancelled, so overlapping calls each
 * clear loading when they finish, even if another call is still running. No method here fills
 * transactions; TransactionsConsumer and TransactionsErrorConsumer write it.
 */
package app.fees.data

import androidx.lifecycle.MutableLiveData
import app.api.model.ResponseEnvelope
import app.core.viewmodel.BaseViewModel
import app.student.response.Activity2
import app.student.response.ActivityResponse
import app.util.addTo
import app.util.applySchedulers
import app.model.attendance.MonthlyAttendance
import app.model.transaction.TransactionData
import app.model.transaction.TransactionHistory
import app.model.transaction.summary.TransactionResponse
import app.scheduler.AppSchedulerProvider
import app.scheduler.SchedulerProvider
import io.reactivex.functions.Consumer
import timber.log.Timber

class FeesViewModel : BaseViewModel() {

    /**
     * Each request in this class passes through applySchedulers with this provider.
     */
    val schedulers: SchedulerProvider = AppSchedulerProvider()
    val service = FeesService.factory.getService()

    /**
     * This map is keyed by activity description, so the keys are unique and a later activity with
     * the same description replaces an earlier one.
     */
    val activities: MutableLiveData<Map<String, Activity2>> = MutableLiveData()
    val months: MutableLiveData<MonthlyAttendance> = MutableLiveData()
    val fees: MutableLiveData<TransactionData> = MutableLiveData()
    val feeSubmission: MutableLiveData<TransactionResponse> = MutableLiveData()
    val transactions: MutableLiveData<ResponseEnvelope> = MutableLiveData()

    fun loadActivities(instituteId: String) {
        setLoading(true)
        val consumeResult = Consumer<Map<String, Activity2>> {
            loading.value = false
            activities.value = it
        }
        val consumeError = Consumer<Throwable> {
            Timber.e(it)
            loading.value = false
            activities.value = null
        }

        // Indexes the activities by their description; an unsuccessful response gives an empty map
        val mapper = object : Function1<ActivityResponse, Map<String, Activity2>> {
            override fun invoke(p1: ActivityResponse): Map<String, Activity2> {
                val map: MutableMap<String, Activity2> = HashMap()
                // If attributes, students or a description is null, the !! throws inside map, and
                // RxJava routes that exception to consumeError, which publishes null instead of an
                // empty map.
                if (p1.attributes!!.status == "success") {
                    for (activity in p1.attributes.students!!) {
                        // For example, activities A and B both described "Bus" give {"Bus"=B},
                        // because the later put overwrites the earlier one.
                        map[activity.activityDescription!!] = activity
                    }
                }
                return map
            }
        }
        // The mapper runs inside the chain, so its exceptions reach consumeError rather than the
        // caller of loadActivities.
        service.getActivities(instituteId)
                .map(ActivityMapperFunction(mapper))
                .applySchedulers(schedulers)
                .subscribe(consumeResult, consumeError)
                .addTo(disposables)
    }

    fun loadMonths() {
        setLoading(true)
        val consumeResult = Consumer<MonthlyAttendance> {
            loading.value = false
            months.value = it
        }
        val consumeError = Consumer<Throwable> {
            Timber.e(it)
            loading.value = false
            months.value = null
        }
        service.getMonths()
                .applySchedulers(schedulers)
                .subscribe(consumeResult, consumeError)
                .addTo(disposables)
    }

    fun loadFees(instituteId: String, activityId: String, className: String) {
        setLoading(true)
        val consumeResult = Consumer<TransactionData> {
            loading.value = false
            fees.value = it
        }
        val consumeError = Consumer<Throwable> {
            Timber.e(it)
            loading.value = false
            fees.value = null
        }
        service.getFees(instituteId, activityId, className)
                .applySchedulers(schedulers)
                .subscribe(consumeResult, consumeError)
                .addTo(disposables)
    }

    /**
     * A null value in feeSubmission means the post failed. A non-null value is the server's
     * response, whatever status it reports.
     */
    fun submitFees(requestFeesResponse: TransactionHistory) {
        setLoading(true)
        val consumResult = Consumer<TransactionResponse> {
            loading.value = false
            feeSubmission.value = it
        }
        val consumError = Consumer<Throwable> {
            Timber.e(it)
            loading.value = false
            feeSubmission.value = null
        }
        service.submitFees(requestFeesResponse)
                .applySchedulers(schedulers)
                .subscribe(consumResult, consumError)
                .addTo(disposables)
    }
}
