/*
 * Presenter for recording a payment that loads months, a student's activities and an institution's
 * students, and posts new transactions. Each Rx chain runs on the IO scheduler, delivers on the
 * Android main thread and is added to one CompositeDisposable, so detach cancels all of them.
 * Results reach the view only through a weak reference, as maps keyed by display text.
 */
package ui.fees.presenter

import app.student.response.ClassResponse
import app.student.response.StudentInfo
import com.brasaren.vpsjangipur.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import app.expenses.ExpensesApi
import app.expenses.Activity
import app.expenses.Month
import app.expenses.Payment
import app.mail.ui.ApiService
import java.lang.ref.WeakReference

class FeePresenterImpl(view: RecordPaymentView) : RecordPaymentPresenter {

    /**
     * Weak, so the presenter does not keep the view alive; every view call tolerates null.
     */
    private val viewRef: WeakReference<RecordPaymentView> = WeakReference(view)

    private val apiServices: ExpensesApi = ExpensesApi.getService()

    init {
        // the service must be available even though this instance is not kept
        ApiService.getService()
    }

    private val settings: ApiService = ApiService.getService()

    private val studentServices: ExpensesApi = ExpensesApi.getService()

    private val disposable = CompositeDisposable()

    override fun getDisposable(): CompositeDisposable = disposable

    override fun attach() {
        // Months load on each attach; errors go only to MonthsErrorHandler.
        disposable.add(apiServices.getAllMonths().map(::monthMapper)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ months -> viewRef.get()?.setMonths(months) },MonthsErrorHandler))
    }

    /**
     * clear disposes the current subscriptions but leaves the container usable, so attach can run
     * again.
     */
    override fun detach() = disposable.clear()

    internal fun view(): RecordPaymentView? = viewRef.get()

    /**
     * Keys join month and year with a space, so a month of April and a year of 2024 give "April
     * 2024"; a repeated key keeps the later item.
     */
    private fun monthMapper(list: List<Month>): Map<String, Month> {
        val map = HashMap<String, Month>()
        for (item in list) {
            map[item.month + " " + item.year] = item
        }
        return map
    }

    internal fun activityMapper(response: Activity.Response): Map<String, Activity> {
        val map = HashMap<String, Activity>()
        // Any status other than "success" yields an empty map; a null attributes or activities
        // throws inside the Rx map and reaches the error handler.
        if (response.attributes!!.status == "success") {
            for (activity in response.activities!!) {
                map[activity.name] = activity
            }
        }
        return map
    }

    internal fun studentMapper(response: ClassResponse): Map<String, StudentInfo> {
        val map = HashMap<String, StudentInfo>()
        // Same rule as activityMapper; a null classData or studentName also throws into the error
        // path, and duplicate names keep the last student.
        if (response.attributes!!.status == "success") {
            for (student in response.attributes.classData!!) {
                map[student.studentName!!] = student
            }
        }
        return map
    }

    /**
     * Loads the fee activities of the student and hands them to the view, keyed by description;
     * errors are only logged.
     */
    fun enroll(studentId: String?, institutionId: String) {
        // studentId!! is evaluated at call time, so a null id throws here rather than reaching
        // ActivitiesErrorHandler.
        disposable.add(apiServices.getActivitiesByStudent(studentId!!, institutionId).map(ActivityMapper(this)::invoke)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ActivitiesConsumer<Map<String, Activity>>(this), ActivitiesErrorHandler))
    }

    /**
     * Loads the students of the institution and hands them to the view, keyed by name; errors are
     * only logged.
     */
    fun studentType(institutionId: String) {
        disposable.add(settings.getStudentList(institutionId).map(StudentMapper(this)::invoke)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(StudentsConsumer<Map<String, StudentInfo>>(this), StudentsErrorHandler))
    }

    fun addTransaction(transaction: Payment){
        // Progress stays on until one of the callbacks below turns it off.
        viewRef.get()?.isProcessing(true)
        disposable.add(apiServices.addTransaction(transaction)
                      .subscribeOn(Schedulers.io())
                      .observeOn(AndroidSchedulers.mainThread())
                      .subscribe({
                            // Success clears progress, shows a confirmation, then closes the view.
                            viewRef.get()?.isProcessing(false)
                            viewRef.get()?.showMessage(R.string.msg_new_transaction_added)
                            viewRef.get()?.goBack()
                        },{
                            // On failure the view stays open and shows an error message.
                            it.printStackTrace()
                            viewRef.get()?.isProcessing(false)
                            viewRef.get()?.showMessage(R.string.err_failed_transaction)
                        }))
    }
}
