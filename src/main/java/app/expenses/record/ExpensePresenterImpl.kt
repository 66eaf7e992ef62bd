/*
 * Sends a new expense payment to the server and reports the outcome to a weakly held view. It also
 * turns an activity response into a map keyed by activity description. recordExpense runs the
 * request through the scheduler provider and adds the subscription to the shared
 * CompositeDisposable, which detach hands to ViewUtils2.dispose. On success the handler hides
 * progress, shows a confirmation and navigates back; on error it shows a server error and hides
 * progress.
 */
package app.expenses.record

import app.expenses.ExpensesApi
import app.expenses.Payment
import app.group.model.InstituteService
import app.scheduler.AppSchedulerProvider
import app.student.response.Activity2
import app.student.response.ActivityResponse
import app.util.ViewUtils2
import com.brasaren.vpsjangipur.R
import io.reactivex.disposables.CompositeDisposable
import java.lang.ref.WeakReference

class ExpensePresenterImpl(view: ExpenseView) : ExpensePresenter {

    /**
     * Held weakly so a pending request does not keep the view alive; once it is cleared, the
     * callbacks' safe calls do nothing.
     */
    private val view: WeakReference<ExpenseView> = WeakReference(view)
    val instituteService: InstituteService = InstituteService.getService()
    val financeService = ExpensesApi.getService()
    val compositeDisposable = CompositeDisposable()
    val schedulerProvider = AppSchedulerProvider()

    override fun getDisposable(): CompositeDisposable {
        return compositeDisposable
    }

    override fun attach() {
    }

    override fun detach() {
        ViewUtils2.dispose(this)
    }

    fun getView(): ExpenseView? {
        return view.get()
    }

    fun recordExpense(expense : Payment) {
        val disposable = ViewUtils2.applySchedulers(financeService.addTransaction(expense), schedulerProvider)
                .subscribe(this::handleResponse, this::handleError)
        ViewUtils2.addTo(disposable, compositeDisposable)
    }

    fun handleResponse(fo : Payment) {
        val v = getView()
        v?.isProcessing(false)
        v?.showMessage(R.string.msg_new_expense)
        v?.goBack()
    }

    fun handleError(thr : Throwable) {
        thr.printStackTrace()
        val v = getView()
        v?.showMessage(R.string.err_server_response)
        v?.isProcessing(false)
    }

    /**
     * Returns an empty map unless the status is exactly "success". A duplicate description
     * overwrites the earlier entry, so the last activity wins. A null attributes, students list or
     * description throws.
     */
    fun transform(a : ActivityResponse): Map<String, Activity2> {
        val map = java.util.HashMap<String, Activity2>()
        if (a.attributes!!.status == "success") {
            a.attributes.students!!.forEach {
                map[it.activityDescription!!] = it
            }
        }
        return map
    }


}
