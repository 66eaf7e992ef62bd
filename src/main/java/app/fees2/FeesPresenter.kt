/*
 * Presents fee transactions to a FeeView. readResponse unpacks a server Response into
 * transactions, and transform fills in each transaction's display date. handleResponse or
 * handleError then pushes the outcome to the view and clears its processing state. The view is
 * held weakly, so view calls are skipped once it has been collected. Subscriptions collect in
 * disposables, which detach passes on through ViewUtils2.dispose.
 */
package app.fees2

import app.mail.ui.ApiService
import app.scheduler.AppSchedulerProvider
import app.ui.mvp.Presenter
import app.util.ViewUtils2
import com.brasaren.vpsjangipur.R
import app.expenses.ExpensesApi
import app.expenses.Response
import app.expenses.Transaction
import io.reactivex.disposables.CompositeDisposable
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter
import java.lang.ref.WeakReference
import java.util.Locale

class FeesPresenter(view: FeeView) : Presenter {
    private val disposables = CompositeDisposable()
    /**
     * A weak reference keeps the presenter from holding the view alive; after collection getView
     * returns null and the ?. calls do nothing.
     */
    private val viewRef = WeakReference(view)
    val subscriptions = AppSchedulerProvider()
    val feeRepository: ExpensesApi = ExpensesApi.getService()
    val settingsRepository: ApiService = ApiService.getService()

    override fun getDisposable(): CompositeDisposable {
        return disposables
    }

    override fun attach() {

    }

    override fun detach() {
        ViewUtils2.dispose(this)
    }

    fun getView(): FeeView? {
        return viewRef.get()
    }

    fun readResponse(response: Response): List<Transaction> {
        val list: List<Transaction>
        // A missing attributes, or missing transactions on a "success" status, throws
        // NullPointerException; any other status gives an empty list.
        if (response.attributes!!.status == "success") {
            list = response.transactions!!
        } else {
            list = emptyList()
        }
        return list
    }

    fun transform(transactions: List<Transaction>): List<Transaction> {
        transactions.forEach {
            try {
                // Reads a four-digit year, two-digit month and day, and writes the day, a short
                // month name and the year; Locale.US keeps English month names on any device
                // locale.
                val pendingStatus = LocalDate.parse(it.date, DateTimeFormatter.ofPattern("yyyy-MM-dd"))
                        .format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.US))

                it.pendingStatus = pendingStatus

            } catch (e: Exception) {
                e.printStackTrace()
                // If the date cannot be parsed, the raw date string is kept, so the row still
                // shows a value.
                it.pendingStatus = it.date
            }
        }
        // Items are changed in place and the same list is returned, so both references see the new
        // pendingStatus.
        return transactions
    }

    /**
     * The comparison ignores case, so "e" and "E" both count as an expense, and "p" and "P" both
     * count as a payment below.
     */
    fun isExpense(it: Transaction) = it.type.equals("E", ignoreCase = true)

    fun isPayment(it: Transaction) = it.type.equals("P", ignoreCase = true)

    fun handleResponse(it: List<Transaction>) {
        getView()?.showActivities(it)
        getView()?.isProcessing(false)
    }

    fun handleError(throwable: Throwable) {
        // The throwable is not inspected; every failure shows the same server-response message.
        getView()?.showMessage(R.string.err_server_response)
        getView()?.isProcessing(false)
    }
}
