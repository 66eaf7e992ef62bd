/*
 * Shows one month's transactions for the month, year and report type that newInstance packs into
 * the arguments, and passes navigation button taps to the host through Callback. onViewCreated
 * turns the month and year into a first-to-last-day date range, picks a query by ExpenseKind, and
 * runs it on a new FeesPresenter built with this fragment as its view. The FeeView methods here
 * (showActivities, isProcessing, showStudents, showMessage) are what that presenter can call back.
 * onAttach requires the host to implement Callback. The student-picker button loads a student list
 * and opens a dialog whose taps go to StudentSelectAction.
 */
package app.fees2

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.account.ProfilePrefs
import app.base2.MvpFragment
import app.expenses.ExpenseKind
import app.expenses.Transaction
import app.student.response.StudentInfo
import app.util.DateFormatter
import app.util.addTo
import app.util.applySchedulers
import app.util.hide
import app.util.inflate
import app.util.showToast
import app.util.show
import app.ui.mvp.Presenter
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.brasaren.vpsjangipur.R
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import kotlinx.android.synthetic.main.item_new_transaction.view.*
import kotlinx.android.synthetic.main.view_common_list.*
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.temporal.TemporalAdjusters
import java.util.Locale

class ReportFragment : MvpFragment<Presenter>(), FeeView {

    /**
     * Keyed by the label shown in the student picker, so StudentSelectAction can turn the tapped
     * label back into a StudentInfo; it is rebuilt on each showStudents call.
     */
    val studentMap = HashMap<String,StudentInfo>()
    var callback: Callback?= null

    override fun showStudents(studentList: Map<String, StudentInfo>) {

        // Clearing first means labels from an earlier load don't stay selectable.
        studentMap.clear()
        studentMap.putAll(studentList)

        // An empty map only adds a message; the dialog below still opens, with no items.
        if (studentMap.isEmpty()) {
            showMessage(R.string.msg_fetch_students)
        }

        MaterialDialog(context!!).show {

            title(R.string.dialog_title_select_student)
            // With waitForPositiveButton false, a tap on an item calls the selection right away,
            // with no confirm step.
            listItems(items = studentMap.keys.toList(),
                    waitForPositiveButton = false,
                    selection = StudentSelectAction(this@ReportFragment))
            negativeButton(R.string.cancel)
        }
    }

    /**
     * An empty result hides the list and shows the empty-state label. Otherwise it replaces the
     * adapter's whole list, which relies on the TransactionAdapter installed near the end of
     * onViewCreated.
     */
    override fun showActivities(transactions: List<Transaction>) {
        if (transactions.isEmpty()) {
            commonList.hide()
            commonEmptyMessage.show()
            lblCommonEmptyMessage.setText(R.string.err_no_traction_found)
        }else {
            commonList.show()
            commonEmptyMessage.hide()
            (commonList.adapter as TransactionAdapter).apply {
                this.transactions.clear()
                this.transactions.addAll(transactions)
                notifyDataSetChanged()
            }
        }
    }

    override fun isProcessing(value: Boolean) {
        if(value) commonProgressBar.show()
        else commonProgressBar.hide()
    }

    /**
     * The host must implement Callback, or attaching throws. onDetach clears the reference, so the
     * safe-call click handlers do nothing after detach.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Callback) {
            callback = context
        }else {
            throw RuntimeException(context.toString() + " must implement ReportFragment.Callback")
        }
    }

    override fun onDetach() {
        super.onDetach()
        callback = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        fabMenu.show()
        horizontalscrollReport.show()

        fabMenuPayment.setOnClickListener { callback?.openPaymentForm() }
        fabMenuExpense.setOnClickListener { callback?.openExpenseForm() }

        tv_expenseReport.setOnClickListener{ callback?.openExpenseReport() }

        // Builds its own FeesPresenter instead of using getPresenter. InstitutesTransformRef
        // reshapes the fetched student list into the map that showStudents takes. Errors are only
        // printed, and the subscription is tied to that presenter's disposable.
        tv_IndividualStudentPaymentReport.setOnClickListener{
            val institutionID = ProfilePrefs.getInstitutionId(context!!)
            val presenter = FeesPresenter(this)
            presenter.settingsRepository.getStudentList(institutionID.toString())
                    .map(Function { InstitutesTransformRef(presenter).invoke(it) })
                    .applySchedulers(presenter.subscriptions)
                    .subscribe({ presenter.getView()?.showStudents(it) }, { it.printStackTrace() })
                    .addTo(presenter.getDisposable())
        }

        tv_studentPaymentReport.setOnClickListener{ callback?.openStudentPaymentReport() }

        tv_transactionReport.setOnClickListener{ callback?.openTransactionReport() }

        // getString gives null for a missing month, so the !! throws; a missing year reads as 0.
        // Build the fragment through newInstance so that both are set.
        val tempMonth = arguments?.getString("month")!!
        val tempYear = arguments?.getInt("year")!!

        // DateFormatter.parseMonth turns the month string into a month number, and day 1 gives the
        // start. Locale.US keeps the digits ASCII in the yyyy-MM-dd text.
        val start = LocalDate.of(tempYear, DateFormatter.parseMonth(tempMonth), 1)
        val startDate = start.format(DateTimeFormatter.ofPattern("yyyy-MM-dd", Locale.US))


        // The same first day is pushed to the month's last day by lastDayOfMonth. For a February
        // in a leap year the range runs from day 01 to day 29; for April it ends on day 30.
        val end = LocalDate.of(tempYear, DateFormatter.parseMonth(tempMonth), 1)
        val lastDay = end.with(TemporalAdjusters.lastDayOfMonth())
        val endDate = lastDay.format(DateTimeFormatter.ofPattern("yyyy-MM-dd", Locale.US))

        // A null or empty type skips both the query and the list setup, and only shows a toast.
        if(arguments?.getString("type") != null && arguments?.getString("type") != "") {

            // valueOf needs the exact enum constant name and throws IllegalArgumentException for
            // any other string.
            val expense: ExpenseKind = ExpenseKind.valueOf(arguments?.getString("type")!!)

            val institutionID = ProfilePrefs.getInstitutionId(activity!!).toString()
            val studentID = arguments?.getString("studentID")

            // Every handled branch makes its own FeesPresenter, turns on the progress indicator,
            // and queries the same institution and date range. Kinds not listed here fetch
            // nothing, but the list is still set up below.
            when (expense) {
                //fee None = 0
                ExpenseKind.EXPENSE -> {
                    val presenter = FeesPresenter(this)
                    presenter.getView()?.isProcessing(true)
                    // studentId "0" is passed for the institution-wide query. flatMapIterable
                    // splits the read response into single items, the isExpense filter keeps only
                    // expenses, and toList gathers the survivors into one list before transform.
                    val fees = presenter.feeRepository.getMonthlyTransactions(institutionId = institutionID,
                            startDate = startDate,
                            endDate = endDate,
                            studentId = "0")
                            .map(Function { presenter.readResponse(it) })
                            .flatMapIterable { it }
                            .filter(Predicate { presenter.isExpense(it) })
                            .toList()
                            .map(Function { presenter.transform(it) })

                    fees.applySchedulers(presenter.subscriptions)
                            .subscribe( {presenter.handleResponse(it)}, {presenter.handleError(it)})
                            .addTo(presenter.getDisposable())
                }
                //fee Payment = 1
                ExpenseKind.STUDENTS_PAYMENT -> {
                    val presenter = FeesPresenter(this)
                    presenter.getView()?.isProcessing(true)
                    // Same query as the expense branch, but the whole read response goes to
                    // transform unfiltered.
                    val fees = presenter.feeRepository.getMonthlyTransactions(institutionId = institutionID,
                            startDate = startDate,
                            endDate = endDate,
                            studentId = "0")
                            .map(Function{ presenter.readResponse(it) })
                            .map(Function { presenter.transform(it) })

                    fees.applySchedulers(presenter.subscriptions)
                            .subscribe( {presenter.handleResponse(it)} , {presenter.handleError(it)})
                            .addTo(presenter.getDisposable())

                }
                //fee Cash = 3
                ExpenseKind.TRANSACTION -> {
                    val presenter = FeesPresenter(this)
                    presenter.getView()?.isProcessing(true)
                    // Same flatten, filter and regroup as the expense branch, but keeps the items
                    // that isPayment accepts.
                    val fees = presenter.feeRepository.getMonthlyTransactions(institutionId = institutionID,
                            startDate = startDate,
                            endDate = endDate,
                            studentId = "0")
                            .map(Function { presenter.readResponse(it) })
                            .flatMapIterable { it }
                            .filter(Predicate { presenter.isPayment(it) })
                            .toList()
                            .map(Function { presenter.transform(it) })

                    fees.applySchedulers(presenter.subscriptions)
                            .subscribe({presenter.handleResponse(it)}, {presenter.handleError(it)})
                            .addTo(presenter.getDisposable())
                }

                //fee StudentWise = 4
                ExpenseKind.STUDENT_PAYMENT -> {
                    val presenter = FeesPresenter(this)
                    presenter.getView()?.isProcessing(true)
                    // The only branch scoped to one student. It uses the studentID argument, and
                    // the !! throws if the argument is absent.
                    val fees = presenter.feeRepository.getMonthlyTransactions(institutionId = institutionID,
                            studentId = studentID!!,
                            startDate = startDate, endDate = endDate)
                            .map(Function{ presenter.readResponse(it) })
                            .map(Function { presenter.transform(it) })


                    fees.applySchedulers(presenter.subscriptions)
                            .subscribe( {presenter.handleResponse(it)} , {presenter.handleError(it)})
                            .addTo(presenter.getDisposable())
                }

                else -> {}
            }

            // Installs the TransactionAdapter that showActivities casts to. This runs after the
            // query is set up, not after it finishes.
            commonList.apply {
                setHasFixedSize(true)
                layoutManager = LinearLayoutManager(activity)
                addItemDecoration(DividerItemDecoration(activity, DividerItemDecoration.VERTICAL))
                itemAnimator = DefaultItemAnimator()
                adapter = TransactionAdapter()
            }
        }else{
            showToast("No records found")
        }

    }

    /**
     * Owns a mutable list that showActivities clears and refills before calling
     * notifyDataSetChanged.
     */
    class TransactionAdapter(val transactions: ArrayList<Transaction> = ArrayList()) :
            RecyclerView.Adapter<TransactionAdapter.TransactionViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TransactionViewHolder {
            return TransactionViewHolder(parent.inflate(R.layout.item_new_transaction))
        }

        override fun getItemCount(): Int {
            return transactions.size
        }

        override fun onBindViewHolder(holder: TransactionViewHolder, position: Int) {
            val transaction = transactions[position]
            with(holder) {
                itemView.lblTransactionDesc.text = transaction.desc
                // The text is the rupee string resource, then a space, then the amount; an amount
                // of 500 gives the resource text followed by " 500".
                itemView.lblTransactionAmount.text = holder.itemView.context
                        .getString(R.string.rupee).plus(" ").plus(transaction.amount)
                // The date label shows pendingStatus.
                itemView.lblTransactionDate.text = transaction.pendingStatus
                // A type of "E" in either case gets the payment icon; any other type gets the ATM
                // icon.
                itemView.imgTransactionType.setImageResource(
                        if(transaction.type.equals("E", ignoreCase = true))
                            R.drawable.ic_payment_grey_600_24dp
                        else R.drawable.ic_local_atm_grey_600_24dp)
                }
        }

        class TransactionViewHolder(v: View) : RecyclerView.ViewHolder(v)
    }

    override fun showMessage(messageId: Int) {
        showToast(messageId)
    }

    /**
     * The host activity implements this; onAttach enforces it.
     */
    interface Callback {
        fun openExpenseReport()
        fun openExpenseForm()
        fun openPaymentForm()
        fun onStudentSelected(studentId: String)
        fun openTransactionReport()
        fun openStudentPaymentReport()
    }

    companion object {

        /**
         * Packs the arguments that onViewCreated reads. type should be an ExpenseKind constant
         * name, or empty to show only a toast. studentID matters only for STUDENT_PAYMENT.
         */
        fun newInstance(studentID: String, month: String, year: Int, type: String): ReportFragment {
            val instance = ReportFragment()
            instance.arguments = bundleOf(
                    "month" to month,
                    "year" to year,
                    "type" to type,
                    "studentID" to studentID)

            return instance
        }
    }

    override fun getLayout(): Int {
        return R.layout.view_common_list
    }

    override fun getMenu(): Int {
        return 0
    }

    /**
     * Returns a new FeesPresenter on each call. The click handler and query branches above build
     * their own presenters separately.
     */
    override fun getPresenter(): Presenter {
        return FeesPresenter(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
