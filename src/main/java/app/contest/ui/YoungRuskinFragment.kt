/*
 * Shows a contest dashboard's items in a list and drives a subscribe/join button from three
 * LiveData streams on DashboardViewModel. onCreate reads the dashboard id and builds the view
 * model, the coupon dialog and the Glide request manager. onViewCreated wires the RecyclerView,
 * adapter and preloader, onActivityCreated attaches the observers, and onStart starts the loads.
 * Each observer sends Progress to a progress view, Failure to an error view or toast, and Success
 * to the list contents, the button state or the stored subscription flag. The host context must
 * implement OnWriteStoryListener, or onAttach throws.
 */
package app.contest.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.account.ProfilePrefs
import app.activity.ActivityAdapter
import app.activity.model3.Dashboard
import app.base2.MvvmFragment
import app.classroom.activity.DashboardViewModel
import app.contest.response.ContestResponse
import app.request.AppRequestManager
import app.request.GlideApp
import app.result.Result
import app.subscription.CouponDialogFragment
import app.subscription.PaymentDialog
import app.subscription.SubscriptionManager
import app.util.WebPageType
import app.util.hide
import app.util.isNetworkAvailable
import app.util.setDrawable
import app.util.show
import app.util.showToast
import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader
import com.bumptech.glide.util.ViewPreloadSizeProvider
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.ui.register.WebRedirectActivity
import com.brasaren.vpsjangipur.ui.contest.young_ruskin.RuskinVideoGalleryActivity
import org.jetbrains.anko.startActivity
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

class YoungRuskinFragment : MvvmFragment<DashboardViewModel>() {

    /**
     * Host callback, invoked from the adapter's click handler when an item whose desc matches
     * "Your story" is tapped, after that item's price has been saved.
     */
    interface OnWriteStoryListener {
        fun onStorySelected(dashboard: Dashboard)
    }

    /**
     * Read from the arguments in onCreate and passed to loadDashboardActivities on every onStart,
     * so it is set before any load.
     */
    private lateinit var dashboardId: String
    /**
     * Glide request manager bound to this fragment; the adapter loads images through it and the
     * recycler listener clears them through it. It is created in onCreate, before onViewCreated
     * hands it to the adapter.
     */
    private lateinit var imageRequest: AppRequestManager
    /**
     * Set in onAttach and cleared in onDetach; the safe call in the click handler drops taps that
     * arrive while it is null.
     */
    private var listener: OnWriteStoryListener? = null
    /**
     * Holds the first item of the latest non-empty product load; reading it before such a Success
     * arrives throws UninitializedPropertyAccessException.
     */
    lateinit var product: Dashboard
    /**
     * Created once in onCreate; couponObserver shows its progress and dismisses it on every
     * Success result.
     */
    lateinit var couponDialog: CouponDialogFragment
    var contestDialog: PaymentDialog? = null


    /**
     * Handles dashboard item loads from dashboardMenuOutcome2, switching between the list and the
     * message view.
     */
    private val productObserver = object : Observer<Result<List<Dashboard>>> {
        override fun onChanged(result: Result<List<Dashboard>>?) {
            when (result) {
                // A null value carries no state and leaves the views unchanged.
                null -> {}
                is Result.Progress -> {
                    this@YoungRuskinFragment.isProcessing(result.loading)
                }
                is Result.Failure -> {
                    val error = result.e
                    // Connection and timeout errors map to the no-internet message, an unknown
                    // host to the server-host message, and everything else to the empty-data
                    // message; for example a SocketTimeoutException gives msg_no_internet with the
                    // wifi-off icon.
                    val messageRes = when (error) {
                        is ConnectException -> R.string.msg_no_internet
                        is SocketTimeoutException -> R.string.msg_no_internet
                        is TimeoutException -> R.string.msg_no_internet
                        is UnknownHostException -> R.string.err_server_host
                        else -> R.string.err_empty_data
                    }
                    // Picks the icon in parallel with the message: wifi-off for connection and
                    // timeout errors, the outline error icon otherwise.
                    val icon = when (error) {
                        is ConnectException -> R.drawable.ic_portable_wifi_off_white_24dp
                        is SocketTimeoutException -> R.drawable.ic_portable_wifi_off_white_24dp
                        is TimeoutException -> R.drawable.ic_portable_wifi_off_white_24dp
                        is UnknownHostException -> R.drawable.ic_error_outline_white_24dp
                        else -> R.drawable.ic_error_outline_white_24dp
                    }
                    this@YoungRuskinFragment.showError(messageRes, icon)
                }
                is Result.Success -> {
                    // A Success is expected to carry data; the non-null assertion throws if it
                    // does not.
                    val products = result.data!!
                    if (products.isEmpty()) {
                        this@YoungRuskinFragment.showError(R.string.err_empty_data, R.drawable.ic_error_outline_white_24dp)
                        return
                    }
                    // Reverses what showError did, making the list visible and the message view
                    // hidden again.
                    this@YoungRuskinFragment.requireView().findViewById<RecyclerView>(R.id.commonHorizontalList).show()
                    this@YoungRuskinFragment.requireView().findViewById<TextView>(R.id.commonHorizontalMessage).hide()
                    // Only the first item supplies the stored product price. An empty list is
                    // shown as an error above, before the views are switched.
                    product = products[0]
                    // Stores the first item's price in profile preferences; activity must still be
                    // attached here.
                    ProfilePrefs.setProductPrice(activity!!, product.price)
                    val adapter =
                        this@YoungRuskinFragment.requireView().findViewById<RecyclerView>(R.id.commonHorizontalList).adapter as ActivityAdapter
                    // Replaces the adapter's contents in place. The cast relies on onViewCreated
                    // having set an ActivityAdapter, which happens before observation starts in
                    // onActivityCreated.
                    with(adapter) {
                        activities.clear()
                        activities.addAll(products)
                        notifyDataSetChanged()
                    }
                    this@YoungRuskinFragment.requireView().findViewById<TextView>(R.id.tv_knowMore).show()
                    // The button label switches to "Subscribe" once products have loaded.
                    this@YoungRuskinFragment.requireView().findViewById<Button>(R.id.bt_startContest).text = "Subscribe"
                }
            }
        }
    }

    /**
     * Handles the coupon check from couponCodeOutcome2; progress is shown inside the coupon dialog
     * rather than on the fragment.
     */
    private val couponObserver = object : Observer<Result<String>> {
        override fun onChanged(result: Result<String>?) {
            when (result) {
                null -> {}
                is Result.Progress -> {
                    couponDialog.isProcessing(result.loading)
                }
                is Result.Failure -> {
                    val error = result.e
                    val messageRes: Int = when (error) {
                        is ConnectException -> R.string.msg_no_internet
                        is SocketTimeoutException -> R.string.msg_no_internet
                        is TimeoutException -> R.string.msg_no_internet
                        is UnknownHostException -> R.string.err_server_host
                        else -> R.string.err_update_teacher_school_detail
                    }
                    // Failures become a toast here, unlike the other observers, which switch to
                    // the error view.
                    this@YoungRuskinFragment.showToast(messageRes)
                }
                is Result.Success -> {
                    // The dialog is closed for every Success, whatever the server's answer is.
                    couponDialog.dismiss()
                    // Matches the returned string exactly: "valid" subscribes, "invalid" and
                    // "used" get their own toasts, and any other value gets the generic error
                    // toast.
                    when (result.data) {
                        "valid" -> {
                            this@YoungRuskinFragment.showToast("Coupon code verified. You are now subscribed to Young Ruskin Contest")
                            // Persists the local subscription flag; on the next onStart it hides
                            // the button and skips the join-status request.
                            SubscriptionManager.ProductCode.YOUNG_RUSKIN_BOND_CONTEST.setEnabled(context!!, true)
                            couponDialog.dismiss()
                            this@YoungRuskinFragment.requireView().findViewById<Button>(R.id.bt_startContest).hide()
                        }
                        "invalid" -> {
                            this@YoungRuskinFragment.showToast(R.string.err_invalid_coupon)
                        }
                        "used" -> {
                            this@YoungRuskinFragment.showToast(R.string.err_used_coupon)
                        }
                        else -> {
                            this@YoungRuskinFragment.showToast(R.string.err_update_teacher_school_detail)
                        }
                    }
                }
            }
        }

    }

    /**
     * Handles the join-contest status request that onStart issues only when the user is not
     * subscribed.
     */
    private val joinContestObserver = object : Observer<Result<ContestResponse>> {
        override fun onChanged(result: Result<ContestResponse>?) {
            when (result) {
                null -> {}
                is Result.Progress -> {
                    this@YoungRuskinFragment.isProcessing(result.loading)
                }
                is Result.Failure -> {
                    val error = result.e
                    val messageRes = when (error) {
                        is ConnectException -> R.string.msg_no_internet
                        is SocketTimeoutException -> R.string.msg_no_internet
                        is TimeoutException -> R.string.msg_no_internet
                        is UnknownHostException -> R.string.err_server_host
                        else -> R.string.err_empty_data
                    }
                    val icon = when (error) {
                        is ConnectException -> R.drawable.ic_portable_wifi_off_white_24dp
                        is SocketTimeoutException -> R.drawable.ic_portable_wifi_off_white_24dp
                        is TimeoutException -> R.drawable.ic_portable_wifi_off_white_24dp
                        is UnknownHostException -> R.drawable.ic_error_outline_white_24dp
                        else -> R.drawable.ic_error_outline_white_24dp
                    }
                    this@YoungRuskinFragment.showError(messageRes, icon)
                }
                is Result.Success -> {
                    val data = result.data!!
                    val s = data.attributes?.status
                    // equals with ignoreCase on a nullable status: a missing status or attributes
                    // object compares unequal, so the button is left untouched.
                    if (s.equals("success", true)) {
                        // Only the first join-contest detail is used.
                        val contestInfo = data.responseList?.joinContestDtls!![0]
                        // "N" (any case) dims the button to 0.2 alpha without attaching a
                        // listener; any other value restores full alpha and attaches
                        // ProductClickListener.
                        if (contestInfo.joinContest.equals("N", true)) {
                            this@YoungRuskinFragment.requireView().findViewById<Button>(R.id.bt_startContest).alpha =
                                    0.2f
                        } else {
                            this@YoungRuskinFragment.requireView().findViewById<Button>(R.id.bt_startContest).alpha = 1f
                            this@YoungRuskinFragment.requireView().findViewById<Button>(R.id.bt_startContest)
                                .setOnClickListener(ProductClickListener(this@YoungRuskinFragment))
                        }
                    }
                }
            }
        }

    }

    /**
     * Shared progress toggle used by the product and join-contest observers and by the base class.
     */
    override fun isProcessing(loading: Boolean) {
        if (loading) {
            this@YoungRuskinFragment.requireView().findViewById<View>(R.id.commonHorizontalProgress).show()
        } else {
            this@YoungRuskinFragment.requireView().findViewById<View>(R.id.commonHorizontalProgress).hide()
        }
    }

    override fun showMessage(messageRes: Int) {
        this.showToast(messageRes)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Removing before observing keeps each observer registered once if onActivityCreated runs
        // again for the same fragment instance; observers are tied to the fragment's lifecycle.
        with(mViewModel.dashboardMenuOutcome2) {
            removeObserver(productObserver)
            observe(this@YoungRuskinFragment, productObserver)
        }

        with(mViewModel.joinContestOutcome) {
            removeObserver(joinContestObserver)
            observe(this@YoungRuskinFragment, joinContestObserver)
        }

        with(mViewModel.couponCodeOutcome2) {
            removeObserver(couponObserver)
            observe(this@YoungRuskinFragment, couponObserver)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement the story callback; otherwise attachment fails at once with a
        // RuntimeException.
        if (context is OnWriteStoryListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnWriteStoryListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewModel = ViewModelProviders.of(this).get(DashboardViewModel::class.java)

        val arg = arguments
        if (arg == null) throw RuntimeException("Invalid dashboard Id")

        // The non-null assertion throws if the arguments lack the dashboard id key.
        dashboardId = arg.getString("com.brasaren.vpsjangipur.BUNDLE_DASHBOARD_ID")!!
        couponDialog = CouponDialogFragment()
        imageRequest = GlideApp.with(this)
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun getLayout() = R.layout.common_list_youngruskin

    override fun getMenu() = 0

    /**
     * Runs on every start, so items and join status are reloaded each time the fragment becomes
     * visible while online.
     */
    override fun onStart() {
        super.onStart()
        if (context!!.isNetworkAvailable()) {
            this@YoungRuskinFragment.mViewModel.loadDashboardActivities(dashboardId)
            val isEnabled = SubscriptionManager.ProductCode.YOUNG_RUSKIN_BOND_CONTEST.isEnabled(context!!)

            // The stored subscription flag decides the button: shown, plus a join-status request,
            // when not subscribed; hidden otherwise.
            if (!isEnabled) {
                this@YoungRuskinFragment.requireView().findViewById<Button>(R.id.bt_startContest).show()
                mViewModel.contestRepository.loadJoinContestStatus(mViewModel.contestParams)
            } else {
                this@YoungRuskinFragment.requireView().findViewById<Button>(R.id.bt_startContest).hide()
            }
        } else {
            // Offline, no requests are made and the error view replaces the list.
            showError(
                R.string.err_no_internet, R.drawable.ic_portable_wifi_off_white_24dp
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(this@YoungRuskinFragment.requireView().findViewById<RecyclerView>(R.id.commonHorizontalList)) {
            setHasFixedSize(true)
            layoutAnimation =
                    AnimationUtils.loadLayoutAnimation(this@YoungRuskinFragment.context, R.anim.anim_layout_fade_in)
            layoutManager = LinearLayoutManager(this@YoungRuskinFragment.context)
        }

        // One size provider is shared by the adapter and the preloader so that preloads use the
        // measured image view size.
        val sizeProvider = ViewPreloadSizeProvider<Dashboard>()

        // The click handler compares desc case-insensitively; the two checks are independent, so
        // an item matching neither does nothing.
        val adapter = ActivityAdapter(
            imageRequest,
            sizeProvider
        ) { item ->

            if (item.desc.equals("In Conversation with Ruskin Bond", true)) {
                context?.startActivity<RuskinVideoGalleryActivity>()
            }

            if (item.desc.equals("Your story", true)) {
                ProfilePrefs.setProductPrice(context!!, item.price)
                listener?.onStorySelected(item)
            }
        }

        // Preloads images for up to 5 items ahead of the scroll position.
        val preloader = RecyclerViewPreloader(this, adapter, sizeProvider, 5)

        this@YoungRuskinFragment.requireView().findViewById<TextView>(R.id.tv_knowMore).setOnClickListener {
            startActivity(WebRedirectActivity.createIntent(activity!!, WebPageType.RUSKIN))
        }

        with(this@YoungRuskinFragment.requireView().findViewById<RecyclerView>(R.id.commonHorizontalList)) {
            this.adapter = adapter
            addOnScrollListener(preloader)
            // When a holder is recycled, its pending or loaded image is cleared so a reused row
            // does not show a stale picture; the cast assumes every holder comes from
            // ActivityAdapter.
            setRecyclerListener {
                val view = (it as ActivityAdapter.ActivityViewHolder).itemView
                imageRequest.clear(view.findViewById<ImageView>(R.id.imgCommActivity))
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * Hides the list and shows the message view with the given text and icon; a non-empty product
     * Success switches back.
     */
    fun showError(messageRes: Int, iconRes: Int) {
        this@YoungRuskinFragment.requireView().findViewById<RecyclerView>(R.id.commonHorizontalList).hide()
        this@YoungRuskinFragment.requireView().findViewById<TextView>(R.id.commonHorizontalMessage).show()
        this@YoungRuskinFragment.requireView().findViewById<TextView>(R.id.commonHorizontalMessage).setDrawable(iconRes)
        this@YoungRuskinFragment.requireView().findViewById<TextView>(R.id.commonHorizontalMessage).setText(messageRes)
    }
}
