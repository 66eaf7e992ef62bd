/*
 * Shows the subscriptions for the view model's user in a vertical list. onCreate takes a
 * SubscriptionViewModel scoped to the host activity, so every fragment in that activity shares it.
 * onActivityCreated attaches subscriptionsObserver to subscriptionOutcome, and onViewCreated
 * builds the RecyclerView and asks the repository to fetch. Results arrive as Result values:
 * Progress toggles the progress bar, Success refills the adapter, and Failure shows a message and
 * icon in place of the list.
 */
package app.subscription

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base2.MvvmFragment
import app.util.showSnackbar
import app.util.hide
import app.util.isNetworkAvailable
import app.util.inflate
import app.util.setDrawable
import app.util.resString
import app.util.show
import app.result.Result
import com.brasaren.vpsjangipur.R
import kotlinx.android.synthetic.main.common_list_horizontal_progress.*
import kotlinx.android.synthetic.main.item_subscription.view.*
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

class SubscriptionFragment : MvvmFragment<SubscriptionViewModel>() {

    /**
     * Kept as one field instance so onActivityCreated can remove it and add it again without
     * registering duplicates.
     */
    private val subscriptionsObserver = object : Observer<Result<List<Subscription>>> {
        override fun onChanged(value: Result<List<Subscription>>) {
            when (value) {
                is Result.Failure -> {

                    val ex = value.e
                    // Connection errors and both timeout types map to the no-internet text, an
                    // unknown host maps to the server-host error, and any other exception maps to
                    // err_no_subs. For example, a SocketTimeoutException yields msg_no_internet
                    // with the wifi-off icon.
                    val messageRes = when (ex) {
                        is ConnectException -> R.string.msg_no_internet
                        is SocketTimeoutException -> R.string.msg_no_internet
                        is TimeoutException -> R.string.msg_no_internet
                        is UnknownHostException -> R.string.err_server_host
                        else -> R.string.err_no_subs
                    }

                    val iconRes = when (ex) {
                        is ConnectException -> R.drawable.ic_portable_wifi_off_white_24dp
                        is SocketTimeoutException -> R.drawable.ic_portable_wifi_off_white_24dp
                        is TimeoutException -> R.drawable.ic_portable_wifi_off_white_24dp
                        is UnknownHostException -> R.drawable.ic_error_outline_white_24dp
                        else -> R.drawable.ic_error_outline_white_24dp
                    }

                    showError(messageRes, iconRes)
                }

                is Result.Progress -> {
                    isProcessing(value.loading)
                }

                is Result.Success -> {
                    val items = value.data
                    commonHorizontalMessage.hide()
                    commonHorizontalList.show()

                    // The cast assumes onViewCreated already installed a SubscriptionAdapter.
                    // items!! throws if a Success arrives with null data. The list is replaced in
                    // place, then fully redrawn.
                    with(commonHorizontalList.adapter as SubscriptionAdapter) {
                        subscriptions.clear()
                        subscriptions.addAll(items!!)
                        notifyDataSetChanged()
                    }
                }
            }
        }
    }

    /**
     * Does the reverse of the Success branch: the message is shown and the list is hidden.
     */
    private fun showError(messageRes: Int, iconRes: Int) {
        commonHorizontalMessage.show()
        commonHorizontalMessage.text = resString(messageRes)
        commonHorizontalMessage.setDrawable(iconRes)
        commonHorizontalList.hide()
    }

    override fun getLayout(): Int = R.layout.common_list_horizontal_progress

    override fun isProcessing(processing: Boolean) {
        if (processing) {
            commonHorizontalProgress.show()
        } else {
            commonHorizontalProgress.hide()
        }
    }

    override fun getMenu(): Int = 0

    /**
     * The snackbar is anchored on the progress view.
     */
    override fun showMessage(messageRes: Int) {
        commonHorizontalProgress.showSnackbar(messageRes)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Removing before observing means a second onActivityCreated still leaves only one
        // registration. Observing with the fragment as owner ties delivery to the fragment's
        // lifecycle.
        mViewModel.subscriptionOutcome.apply {
            removeObserver(subscriptionsObserver)
            observe(this@SubscriptionFragment, subscriptionsObserver)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the fragment is not attached, because the view model is requested from the
        // activity's store.
        val activity2 = activity ?: throw RuntimeException("Invalid activity")
        mViewModel = ViewModelProviders.of(activity2).get(SubscriptionViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter is created here with an empty list and filled later by the Success branch.
        commonHorizontalList.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@SubscriptionFragment.context)
            layoutAnimation = AnimationUtils.loadLayoutAnimation(this@SubscriptionFragment.context, R.anim.anim_layout_fade_in)
            adapter = SubscriptionAdapter()
        }

        // The fetch starts only when the network is available; otherwise the no-internet error is
        // shown and the repository is never called. context!! throws if the fragment is detached.
        // The request is tracked in the view model's disposables, and its results come back
        // through the observer.
        if (context!!.isNetworkAvailable()) {
            isProcessing(true)
            with(mViewModel.repository) {
                fetchSubscriptions(mViewModel.mUserId.toString(), mViewModel.disposables)
            }
        } else {
            showError(R.string.msg_no_internet, R.drawable.ic_portable_wifi_off_white_24dp)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Owns a mutable list that the observer clears and refills.
     */
    class SubscriptionAdapter(val subscriptions: ArrayList<Subscription> = ArrayList())
        : RecyclerView.Adapter<SubscriptionAdapter.SubscriptionViewHolder>() {

        override fun getItemCount(): Int = subscriptions.size

        override fun onBindViewHolder(holder: SubscriptionViewHolder, position: Int) {
            val item = subscriptions[position]
            holder.itemView.subsTitle.text = item.remarks
            holder.itemView.subsDate.text = item.date

            // The comparison ignores case, so "Y" or "y" shows the status view; a null
            // activeStatus compares false and hides it.
            if (item.activeStatus.equals("Y", true))
                holder.itemView.subsStatus.show()
            else
                holder.itemView.subsStatus.hide()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubscriptionViewHolder {
            return SubscriptionViewHolder(parent.inflate(R.layout.item_subscription))
        }

        class SubscriptionViewHolder(item: View) : RecyclerView.ViewHolder(item)

    }

}
