/*
 * Form screen where the user picks an activity from a list loaded for the stored institution,
 * adjusts the amount and saves it as a new payment. onViewCreated fetches activities through a
 * presenter's InstituteService and transforms them into a description-keyed map. It hands that map
 * to showActivities, which fills mActivityMap. The activity field opens a picker over that map
 * only once it holds entries. Saving validates both fields, builds a Payment from the tagged
 * activity and the amount, and passes it to a fresh presenter's recordExpense.
 */
package app.expenses.record

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import app.account.ProfilePrefs
import app.student.response.Activity2
import app.base2.MvpFragment
import app.expenses.Payment
import app.util.ViewUtils2
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.brasaren.vpsjangipur.R
import kotlinx.android.synthetic.main.fragment_record_expense.*
import java.util.Calendar

class RecordExpenseFragment : MvpFragment<ExpensePresenter>(), ExpenseView {

    override fun getLayout(): Int = R.layout.fragment_record_expense

    override fun getMenu(): Int = R.menu.menu_done
    /**
     * Activities keyed by description, filled by showActivities. While it is empty, tapping the
     * field only shows a toast instead of the picker.
     */
    val mActivityMap = HashMap<String, Activity2>()
    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        setTitle(ViewUtils2.getFragmentString(this, R.string.fragment_title_record_expense))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        txtExpenseActivity.setOnClickListener{
            if (mActivityMap.isEmpty()) {
                ViewUtils2.toast(this@RecordExpenseFragment, R.string.msg_fetch_activity)
            } else {
                val materialDialog = MaterialDialog(context!!)
                materialDialog.title(R.string.dialog_title_select_activity)
                // The callback looks the choice up by its key text. It stores the Activity2 in the
                // field's tag, which save reads instead of the displayed text, and prefills the
                // amount with the activity's value.
                materialDialog.listItems(items = mActivityMap.keys.toList(), waitForPositiveButton = false) {dl, _, it ->
                    val a : Activity2? = mActivityMap[it]
                    txtExpenseActivity.setText(a?.activityDescription)
                    txtExpenseActivity.tag = a
                    txtExpenseAmount.setText(a?.activityValue)
                    txtExpenseAmount.requestFocus()
                    dl.dismiss()
                }
                materialDialog.negativeButton(R.string.cancel).show()
            }
        }
        val institutionId = ProfilePrefs.getInstitutionId(context!!)
        // This instance differs from the one getPresenter returns; its CompositeDisposable holds
        // the load subscription.
        val expensePresenter = ExpensePresenterImpl(this)
        val activities = expensePresenter.instituteService.getActivities(institutionId.toString())!!
                .map { expensePresenter.transform(it!!) }
        val disposable = ViewUtils2.applySchedulers(activities, expensePresenter.schedulerProvider)
                .subscribe( {
                    // Goes through the presenter's weak reference, so a result arriving after the
                    // fragment is gone is dropped; a failure is only printed.
                    expensePresenter.getView()?.showActivities(it)
                }, {
                    it.printStackTrace()
                })
        ViewUtils2.addTo(disposable, expensePresenter.compositeDisposable)
    }

    override fun getPresenter(): ExpensePresenter {
        return ExpensePresenterImpl(this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_save) {
            val txtExpense = txtExpenseActivity
            // Stops here when no activity name is shown in the field.
            if (ViewUtils2.isEmptyWithError(txtExpense, R.string.err_no_activity)) {
                return true
            }
            val expenseAmount = txtExpenseAmount
            var cancel = false
            val value = ViewUtils2.textOf(expenseAmount)
            // the amount has to be a positive number
            if (value.isEmpty() || !value.matches("-?\\d+".toRegex()) || !try {
                    value.toFloat() > 0f
                } catch (ex : NumberFormatException ){
                    false
                }) {
                expenseAmount.error = ViewUtils2.getString(ViewUtils2.contextOf(expenseAmount), R.string.err_no_fees)
                expenseAmount.requestFocus()
                cancel = true
            }
            if (!cancel) {
                // Text typed without picking from the dialog leaves the tag null, so the earlier
                // non-empty check alone does not guarantee an activity.
                val activity = txtExpenseActivity.tag as? Activity2
                if (activity == null) {
                    txtExpenseActivity.error = ViewUtils2.getString(ViewUtils2.contextOf(txtExpenseActivity), R.string.err_no_activity)
                    txtExpenseActivity.requestFocus()
                    return true
                }
                val institutionId = ProfilePrefs.getInstitutionId(context!!)
                val expense = Payment().apply {
                    // The activity id must be non-null here, or the save throws.
                    activityId = activity.activityId!!.toInt()
                    // The amount is parsed again as an integer; validation admits only whole
                    // numbers.
                    paymentValue = ViewUtils2.textOf(txtExpenseAmount).toInt()
                    // Device clock time in epoch milliseconds at the moment of saving.
                    lastUpdateTs = Calendar.getInstance().timeInMillis
                    this.institutionId = institutionId
                }
                // A new presenter is created for each save; its callbacks reach this fragment only
                // through its weak reference.
                ExpensePresenterImpl(this).recordExpense(expense)
            }
            // Consumes the menu event whether validation passed or failed.
            return true
        }
        return super.onOptionsItemSelected(item)
    }


    override fun goBack() {
        onBackPressed()
    }

    override fun showMessage(resourceText: Int) {
        ViewUtils2.toast(this, resourceText)
    }

    override fun isProcessing(active: Boolean) {

        // Shows or hides the progress bar; the shown code only ever calls this with false.
        val progress = recordExpenseProgressBar
        if (active) {
            ViewUtils2.show(progress)
        } else {
            ViewUtils2.hide(progress)
        }
    }

    /**
     * Replaces the map rather than merging, so a repeated load keeps only the latest activities.
     * It also hides the progress bar.
     */
    override fun showActivities(activities: Map<String, Activity2>) {
        isProcessing(false)
        mActivityMap.clear()
        mActivityMap.putAll(activities)
    }

}
