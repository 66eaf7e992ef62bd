/*
 * newInstance puts the id, the class name and the name into the arguments. onCreate gets the
 * FeesViewModel and onActivityCreated attaches the observer of its transactions. onViewCreated
 * sets up the list and, for two roles, the add button, and onStart requests the list. Each result
 * the observer receives replaces the payments shown and rebuilds paidMonths, which the add button
 * passes to RecordPaymentActivity.
 */
package app.torlenia.callbacks

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.account.ProfilePrefs
import app.api.model.PaymentRecord
import app.api.model.ResponseEnvelope
import app.base2.ViewModelFragment
import app.fees.data.FeesViewModel
import app.fees.data.TransactionsConsumer
import app.fees.data.TransactionsErrorConsumer
import app.util.addTo
import app.util.applySchedulers
import app.util.hide
import app.util.inflate
import app.util.isNetworkAvailable
import app.util.show
import app.util.showSnackbar
import app.util.showToast
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.ui.torlenia.RecordPaymentActivity
import org.jetbrains.anko.startActivity

/**
 * The fee payments of one student (or of the class or group chosen in TorleNiaActivity). The
 * roles that choose whom to list ("TA", "A1") can record a new payment from here; the months
 * already paid are not offered again.
 */
class PaymentListFragment : ViewModelFragment<FeesViewModel>() {

    companion object {
        /**
         * id and className may be null and name may not. All three go to RecordPaymentActivity,
         * and id also chooses whose payments onStart requests.
         */
        fun newInstance(id: String?, className: String?, name: String): PaymentListFragment {
            val fragment = PaymentListFragment()
            val args = Bundle()
            args.putString("id", id)
            args.putString("className", className)
            args.putString("name", name)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * The months of the payments shown, rebuilt from each successful result. The add button passes
     * a copy of it, so a later reload does not change the list the started activity was given.
     */
    private val paidMonths = ArrayList<String>()

    private val transactionsObserver = Observer<ResponseEnvelope> { result ->
        // A failed request, a failed status and an empty list all show the empty message.
        val records = result?.responses
        // isNullOrEmpty also smart-casts records to non-null inside the branch below.
        if (result?.attributes?.status == "success" && !records.isNullOrEmpty()) {
            requireView().findViewById<View>(R.id.commonEmptyMessage).hide()
            requireView().findViewById<RecyclerView>(R.id.commonList).show()
            // Cleared first so months from an earlier load are not kept. A record without
            // monthDetails or month adds nothing, and repeats are kept: two April records and one
            // without a month give [April, April].
            paidMonths.clear()
            records.forEach { record -> record.monthDetails?.month?.let { paidMonths.add(it) } }
            (requireView().findViewById<RecyclerView>(R.id.commonList).adapter as PaymentAdapter).run {
                payments.clear()
                payments.addAll(records)
                notifyDataSetChanged()
            }
        } else {
            // paidMonths is not touched on this path, so the add button still passes the months of
            // the last successful load.
            requireView().findViewById<RecyclerView>(R.id.commonList).hide()
            requireView().findViewById<View>(R.id.commonEmptyMessage).show()
            requireView().findViewById<TextView>(R.id.lblCommonEmptyMessage).setText(R.string.err_no_traction_found)
        }
    }

    override fun getLayout(): Int = R.layout.view_common_list

    override fun getMenu(): Int = 0

    override fun showMessage(messageId: Int) {
        // The snackbar is anchored on the list view.
        requireView().findViewById<RecyclerView>(R.id.commonList).showSnackbar(messageId)
    }

    override fun isProcessing(value: Boolean) {
        // Shows the progress bar while value is true and hides it otherwise.
        if (value) {
            requireView().findViewById<View>(R.id.commonProgressBar).show()
        } else {
            requireView().findViewById<View>(R.id.commonProgressBar).hide()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment, so the model and its transactions outlive a re-created view and
        // last as long as the fragment.
        mViewModel = ViewModelProviders.of(this).get(FeesViewModel::class.java)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Removed first so that a second onActivityCreated on the same fragment does not attach
        // the observer twice. Observing with the fragment ties delivery to the fragment's
        // lifecycle.
        mViewModel.transactions.removeObserver(transactionsObserver)
        mViewModel.transactions.observe(this, transactionsObserver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.commonList).layoutManager = LinearLayoutManager(context)
        // A fresh, empty adapter each time the view is made; rows appear when the observer next
        // receives a result.
        requireView().findViewById<RecyclerView>(R.id.commonList).adapter = PaymentAdapter()
        val role = ProfilePrefs.getUserRole(requireContext())
        // Only these two roles get the button shown and wired; for any other role it keeps the
        // state the layout gives it.
        if (role == "TA" || role == "A1") {
            requireView().findViewById<View>(R.id.btnCommonAdd).show()
            requireView().findViewById<View>(R.id.btnCommonAdd).setOnClickListener {
                // The extras go out under exactly these keys, "Classs" included.
                activity?.startActivity<RecordPaymentActivity>(
                        "name" to arguments?.getString("name"),
                        "Classs" to arguments?.getString("className"),
                        "userId" to arguments?.getString("id"),
                        "months" to ArrayList(paidMonths))
            }
        }
    }

    /**
     * Loads again on every start, so a payment recorded in RecordPaymentActivity shows on return.
     */
    override fun onStart() {
        super.onStart()
        // Without a network only a toast shows, and the list keeps what it last showed.
        if (isNetworkAvailable()) {
            // Loading is set before the request is made, and the two consumers receive the
            // response and the error.
            mViewModel.setLoading(true)
            // Requests the payments of the id argument within the user's institution.
            // applySchedulers uses the model's schedulers, and the subscription is kept in
            // mViewModel.disposables.
            mViewModel.service.getTransactionList(arguments?.getString("id").toString(),
                    ProfilePrefs.getInstitutionId(requireContext()).toString())
                    .applySchedulers(mViewModel.schedulers)
                    .subscribe(TransactionsConsumer(mViewModel), TransactionsErrorConsumer(mViewModel))
                    .addTo(mViewModel.disposables)
        } else {
            showToast(R.string.err_no_internet)
        }
    }

    /**
     * payments is public and mutable so the observer can refill it directly.
     */
    class PaymentAdapter(val payments: ArrayList<PaymentRecord> = ArrayList()) :
            RecyclerView.Adapter<PaymentAdapter.PaymentViewHolder>() {

        override fun getItemCount(): Int = payments.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaymentViewHolder {
            return PaymentViewHolder(inflate(parent, R.layout.item_new_transaction))
        }

        override fun onBindViewHolder(holder: PaymentViewHolder, position: Int) {
            val payment = payments[position]
            holder.itemView.findViewById<TextView>(R.id.lblTransactionDesc).text = payment.activityDescription
            // The rupee sign followed by the amount's own string form.
            holder.itemView.findViewById<TextView>(R.id.lblTransactionAmount).text = "₹${payment.amount}"
            // Month and year, then two spaces, then paidOn, with each missing part left empty. A
            // record that has only paidOn "X" shows three spaces before the X.
            holder.itemView.findViewById<TextView>(R.id.lblTransactionDate).text =
                    "${payment.monthDetails?.month ?: ""} ${payment.monthDetails?.year ?: ""}  ${payment.paidOn ?: ""}"
            // Every row shows the same payment icon.
            holder.itemView.findViewById<ImageView>(R.id.imgTransactionType).setImageResource(R.drawable.ic_payment_grey_600_24dp)
        }

        class PaymentViewHolder(view: View) : RecyclerView.ViewHolder(view)
    }
}
