/*
 * Shows the activities of one dashboard in a list and leads from a tapped activity to a priced
 * plan dialog, and from a coupon check to a subscription. onCreate reads the dashboard id and
 * takes a view model shared with the host activity. onViewCreated builds the list and asks for the
 * activities, and onActivityCreated then attaches three observers to the view model's results. A
 * tap saves the chosen dashboard and requests a discount check, and the plan observer turns that
 * answer into a dialog. The coupon observer reports the coupon status and, on a valid code,
 * enables the plan and finishes the activity.
 */
package app.subscription

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import app.R
import app.account.ProfilePrefs
import app.activity.SubscriptionActivityAdapter
import app.activity.model3.Dashboard
import app.base2.MvvmFragment
import app.classroom.activity.SubscriptionViewModel
import app.price.model.ResponseData
import app.request.AppRequestManager
import app.request.GlideApp
import app.result.Result
import app.util.ViewUtils2
import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader
import com.bumptech.glide.util.ViewPreloadSizeProvider
import kotlinx.android.synthetic.main.common_list_horizontal_progress.*
import timber.log.Timber
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

// Lists the subscription activities of a dashboard and handles plan purchase and coupon codes.
class SubscriptionFragment2: MvvmFragment<SubscriptionViewModel>() {

    // Image request for glide
    private lateinit var mImageRequest: AppRequestManager
    // Dashboard id
    private lateinit var mDashboardId: String
    // Coupon dialog
    internal lateinit var mCouponDialog: CouponDialogFragment

    /**
     * Swaps the list for the message view and puts the icon above the text. It is used both for
     * load failures and for having no network when the view is first set up.
     */
    fun showErrorMessage(@StringRes message: Int, @DrawableRes icon: Int) {
        ViewUtils2.hideView(commonHorizontalList)
        ViewUtils2.showView(commonHorizontalMessage)

        ViewUtils2.setTopDrawable(commonHorizontalMessage, icon)

        commonHorizontalMessage.setText(message)
    }

    //observer class
    private val activitiesObserver = object : Observer<Result<List<Dashboard>>> {
        // Each result kind updates a different part of the screen. Progress only toggles the bar
        // and does not hide the list or the message.
        override fun onChanged(result: Result<List<Dashboard>>)  {
            when (result) {
                // Show loading progress
                is Result.Progress -> {
                    isProcessing(result.loading)
                }

                // In case of failure, show error message
                is Result.Failure -> {
                    // Timeouts and refused connections count as no internet, an unresolved host
                    // counts as a server problem, and anything else counts as empty data. For
                    // example, a SocketTimeoutException gives msg_no_internet.
                    val error = when (result.e) {
                        is ConnectException,
                        is SocketTimeoutException,
                        is TimeoutException -> R.string.msg_no_internet

                        is UnknownHostException -> R.string.err_server_host

                        else -> R.string.err_empty_data
                    }

                    // Only the three connection errors get the wifi-off icon. An
                    // UnknownHostException therefore shows the server-host text with the generic
                    // error icon.
                    val icon = when (result.e) {
                        is ConnectException,
                        is SocketTimeoutException,
                        is TimeoutException -> R.drawable.ic_portable_wifi_off_white_24dp

                        else -> R.drawable.ic_error_outline_white_24dp
                    }

                    showErrorMessage(error, icon)
                }

                // In case of success, display new activities.
                is Result.Success -> {
                    // A null data value throws at the !! further down, after the list has been
                    // made visible.
                    val newActivities = result.data
                    ViewUtils2.showView(commonHorizontalList)
                    ViewUtils2.hideView(commonHorizontalMessage)

                    // The cast relies on onViewCreated having already set this adapter. That holds
                    // because onActivityCreated, which registers this observer, runs after
                    // onViewCreated.
                    val adapter = commonHorizontalList.adapter as SubscriptionActivityAdapter
                    // The adapter's own list is emptied and refilled in place, and the whole list
                    // is then redrawn.
                    adapter.activities.clear()
                    adapter.activities.addAll(newActivities!!)
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * This is the plan code used when a coupon is reported valid. It is internal, so other code in
     * the module can set it, and nothing in this class writes it.
     */
    internal var filterText = ""

    //coupon observables
    private val couponObserver = object : Observer<Result<String>> {
        // Progress is forwarded to the coupon dialog instead of this fragment's progress bar.
        override fun onChanged(result: Result<String>) {
            when (result) {
                // Show loading progress
                is Result.Progress -> mCouponDialog.isProcessing(result.loading)

                // In case of failure, show error message
                is Result.Failure -> {
                    // This uses the same network mapping as the activity list, but any other
                    // failure falls back to a general update error.
                    val error = when (result.e) {
                        is ConnectException,
                        is SocketTimeoutException,
                        is TimeoutException -> R.string.msg_no_internet

                        is UnknownHostException -> R.string.err_server_host

                        else -> R.string.err_update_teacher_school_detail
                    }

                    ViewUtils2.showMessage(this@SubscriptionFragment2, error)
                }

                // In case of success, handle the coupon status.
                is Result.Success -> {
                    // The dialog is closed before the status is examined, so it goes away for
                    // every status, including unknown ones.
                    mCouponDialog.dismiss()

                    // The status string from the server selects the message. Only "valid" changes
                    // state: it enables the plan for filterText and finishes the host activity.
                    when (result.data) {
                        "valid" -> {
                            //display valid coupon code message
                            ViewUtils2.showMessage(this@SubscriptionFragment2, "Coupon code verified. You are now subscribed.")

                            //mark as subscribed
                            activity?.let {
                                // activity?.let skips enabling the plan if the fragment is already
                                // detached.
                                SubscriptionManager.fromCode(filterText).setEnabled(it, true)
                            }

                            //close dialog
                            mCouponDialog.dismiss()

                            //finish the activity
                            activity?.finish()
                        }
                        "invalid" -> {
                            //display invalid coupon code message
                            ViewUtils2.showMessage(this@SubscriptionFragment2, R.string.err_invalid_coupon)
                        }
                        "used" -> {
                            //display used coupon code message
                            ViewUtils2.showMessage(this@SubscriptionFragment2, R.string.err_used_coupon)
                        }
                        else -> ViewUtils2.showMessage(this@SubscriptionFragment2, R.string.err_update_teacher_school_detail)
                    }
                }
            }
        }
    }

    //set progressbar visibility
    override fun isProcessing(load: Boolean) {
        // This is called by the activities observer for Result.Progress; coupon progress goes to
        // the dialog instead.
        val message = commonHorizontalProgress
        if (load) ViewUtils2.showView(message) else ViewUtils2.hideView(message)
    }

    //listener to observe changes
    override fun onActivityCreated(savedState: Bundle?) {
        super.onActivityCreated(savedState)

        // Removing an observer before observing keeps one registration per LiveData if this runs
        // again, since the activity-scoped view model outlives this fragment's views. The
        // observers are properties set at construction, so planObserver is ready even though it is
        // declared further down.
        mViewModel.dashboardMenuOutcome2.removeObserver(activitiesObserver)
        mViewModel.dashboardMenuOutcome2.observe(this, activitiesObserver)

        mViewModel.couponCodeOutcome2.removeObserver(couponObserver)
        mViewModel.couponCodeOutcome2.observe(this, couponObserver)

        mViewModel.productDiscountOutcome.removeObserver(planObserver)
        mViewModel.productDiscountOutcome.observe(this, planObserver)
    }

    //initialize viewmodel and get dashboard id
    override fun onCreate(savedState: Bundle?) {
        // The view model comes from the host activity, so it is shared with it. The fragment needs
        // an attached activity and a "dashboard_id" argument, and it throws without either.
        super.onCreate(savedState)

        //create view model
        mViewModel = ViewModelProviders.of(
            activity?: throw RuntimeException("Invalid activity"))
            .get(SubscriptionViewModel::class.java)

        //get dashboard id
        mDashboardId = (arguments ?: throw RuntimeException("Invalid dashboard id")).getString("dashboard_id")!!

        //get the image request
        mImageRequest = GlideApp.with(this)

        // Create coupon code dialog fragment
        mCouponDialog = CouponDialogFragment()
    }

    //set up the activity list
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This tells the list that adapter changes do not alter its own size, so it can skip
        // relayout on updates.
        commonHorizontalList.setHasFixedSize(true)
        //Assign the layout animation to the list
        commonHorizontalList.layoutAnimation = AnimationUtils.loadLayoutAnimation(context, R.anim.anim_layout_fade_in)

        //layout manager
        commonHorizontalList.layoutManager = LinearLayoutManager(context)

        // This provider is passed to both the adapter and the preloader, so preloaded images can
        // use the size measured from the list's views.
        val sizeProvider = ViewPreloadSizeProvider<Dashboard>()

        //adapter
        val adapter = SubscriptionActivityAdapter(
            mImageRequest,
            sizeProvider
        ) { dashboard ->
            try {
                //Save activity details for response processing.
                this.dashboard = dashboard

                //Get subscription plan.
                val subscriptionPlan = SubscriptionManager.fromCode(dashboard.code)

                //check if user is already subscribed
                if (!subscriptionPlan.isEnabled(context!!)) {
                    // Only a plan that is not yet enabled reaches the network check. The discount
                    // answer arrives in planObserver, which reads the dashboard saved above.
                    if (ViewUtils2.isNetworkAvailable(activity!!)) {
                        //get student ID.
                        val studentId = ProfilePrefs.getStudentId(activity!!)

                        //check discount
                        mViewModel.checkProductDiscount(studentId.toString(), dashboard.code)
                    }
                    else {
                        ViewUtils2.showMessage(this, R.string.err_no_internet)
                    }
                } else {
                    ViewUtils2.showMessage(this, "You have already subscribed to " + dashboard.productDesc)
                }
            }
            catch (e: Exception) {
                // If any step of the subscription check throws, the error is logged. The same
                // network check and discount request then run without knowing whether the user is
                // already subscribed.
                Timber.e(e)

                if (ViewUtils2.isNetworkAvailable(activity!!)) {
                    //get student ID.
                    val studentId = ProfilePrefs.getStudentId(activity!!)

                    //check discount
                    mViewModel.checkProductDiscount(studentId.toString(), dashboard.code)
                }
                else {
                    ViewUtils2.showMessage(this, R.string.err_no_internet)
                }
            }
        }

        //preload images while scrolling
        val onScrollListener = RecyclerViewPreloader(this, adapter, sizeProvider, 5)

        //set adapter and preloader
        commonHorizontalList.adapter = adapter
        // The preloader fetches images for the next 5 items as the list scrolls.
        commonHorizontalList.addOnScrollListener(onScrollListener)
        // Clearing the Glide request when a row is recycled stops an old image load from landing
        // in the reused view.
        commonHorizontalList.setRecyclerListener { holder ->
            holder as SubscriptionActivityAdapter.ViewHolder
            mImageRequest.clear(holder.itemView.findViewById<ImageView>(R.id.imgCommActivity))
        }

        //Check for internet connection and load the dashboard activities
        if (ViewUtils2.isNetworkAvailable(context!!)) {
            // The result reaches activitiesObserver once onActivityCreated has registered it.
            mViewModel.loadDashboardActivities(mDashboardId)
        } else {
            showErrorMessage(R.string.err_no_internet, R.drawable.ic_portable_wifi_off_white_24dp)
        }
    }

    override fun getLayout(): Int = R.layout.common_list_horizontal_progress

    override fun getMenu(): Int = 0

    override fun showMessage(message: Int) = ViewUtils2.showMessage(this, message)

    //destroy view
    override fun onDestroyView() {
        super.onDestroyView()
    }

    //=====================
    // Payment related objects
    //=====================

    //selected dashboard
    private var dashboard: Dashboard? = null

    //show the plan dialog with the product discount
    private val planObserver = object : Observer<Result<ResponseData>> {
        override fun onChanged(result: Result<ResponseData>) {
            // Only success is handled. Progress and failure results of the discount check show
            // nothing.
            when (result) {
                // In case of success, show the plan dialog.
                is Result.Success -> {
                    // This is the dashboard saved by the last list tap. It must be set before a
                    // discount result arrives, or the !! throws.
                    val dashboard = this@SubscriptionFragment2.dashboard!!
                    val getProductDiscount = result.data!!

                    //display subscription plan details
                    val dialog = Dialog(activity!!)

                    // Title removal is requested before setContentView, because Android rejects
                    // feature requests after content has been added.
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                    dialog.setCanceledOnTouchOutside(true)
                    // A transparent window background lets the dialog layout's own background show
                    // at its edges.
                    dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

                    // The dialog takes 90% of each screen dimension. For example, a 1080 × 1920 px
                    // screen gives a 972 × 1728 px dialog.
                    val width = (resources.displayMetrics.widthPixels * 0.90).toInt()
                    val height = (resources.displayMetrics.heightPixels * 0.90).toInt()

                    dialog.setContentView(R.layout.dialog_subscriptionplan)
                    // The size is applied after setContentView, so it sets the window that holds
                    // the inflated layout.
                    dialog.window?.setLayout(width, height)

                    //text view for subscription plan
                    val productprice = dialog.findViewById<View>(R.id.tv_productPrice) as TextView
                    val mrpPrice = dialog.findViewById<View>(R.id.mrpprice) as TextView
                    val purbutton = dialog.findViewById<View>(R.id.purbutton) as Button
                    //product description
                    val productdesc = dialog.findViewById<View>(R.id.productdescription) as TextView

                    //cancel button listener
                    (dialog.findViewById<View>(R.id.imv_close) as ImageView).setOnClickListener(DismissClickListener(dialog))

                    //get price and mrp
                    if (getProductDiscount.responseList.isEligible == "y") {
                        // An eligible response shows the dashboard's listed price struck through,
                        // with the discount percentage beside it.
                        val price0 = getString(R.string.payment, dashboard.price)
                        ViewUtils2.setHtml(mrpPrice,
                            "<strike>" + price0 + "</strike>" + "  " +
                                    getProductDiscount.responseList?.discount + "% off")

                        //set product with new changes price
                        val price2 = (getProductDiscount.responseList?.price!!) - ((getProductDiscount.responseList?.price!!.toDouble() / 100) * getProductDiscount.responseList?.discount!!.toDouble())

                        // The discounted price is the response price minus price / 100 × discount.
                        // For example, 500 with a discount of 20 gives 500 − 5 × 20 = 400, shown
                        // as 400.00.
                        productprice.text = getString(R.string.payment, String.format("%.2f", price2))
                        // The selected dashboard keeps the discounted price as text with the same
                        // two decimals. The purchase listener therefore receives the price that is
                        // shown.
                        dashboard.price = String.format("%.2f", price2)
                    } else {
                        // Without eligibility, the MRP line is cleared and the dashboard's own
                        // price is shown unchanged.
                        mrpPrice.text = ""
                        productprice.text = getString(R.string.payment, dashboard.price)
                    }

                    //set product name
                    productdesc.text = dashboard.productDesc

                    //purchase listener
                    purbutton.setOnClickListener(PurchaseClickListener(this@SubscriptionFragment2, dialog, dashboard))

                    //show the screen
                    dialog.show()
                }
                else -> {

                }
            }
        }
    }

}
