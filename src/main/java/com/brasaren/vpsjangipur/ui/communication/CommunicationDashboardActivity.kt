/*
 * Hosts a dashboard whose single container, category_container, is filled by a bottom navigation
 * bar and by callbacks from the fragments it shows. Picking an activity opens either a pricing
 * dialog or that activity's level screen, and picking a module opens its detail screen. From the
 * pricing dialog, the gateway choice starts PaymentActivity with request code 1, and any other
 * choice opens the coupon dialog. Coupon results arrive through the view model's
 * couponCodeOutcome2, and a successful payment reloads an open level screen. selectedProductId
 * links these steps, so an activity must be selected before a coupon is applied.
 */
package com.brasaren.vpsjangipur.ui.communication

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.result.Result
import app.activity.model3.Dashboard
import app.activity.model3.Level
import app.base.ProcessingActivity
import app.account.ProfilePrefs
import app.mail.ui.ActivityLevelFragment
import app.mail.ui.ActivityListFragment
import app.mail.ui.ModuleDetailFragment
import app.classroom.activity.DashboardViewModel
import app.subscription.PaymentDialog as PricingDialogFragment
import app.ui.progress.ProgressFragment
import app.communication.timeline.TimelineFragment2
import app.subscription.CouponDialogFragment
import app.subscription.SubscriptionManager
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.ui.subscription.PaymentActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.android.synthetic.main.activity_category_dashboard.*
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.toast
import app.util.ViewUtils2
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

class CommunicationDashboardActivity :
    ProcessingActivity<DashboardViewModel>(), ActivityListFragment.OnActivitySelectedListener,
    ActivityLevelFragment.OnLevelModuleSelectedListener,
    BottomNavigationView.OnNavigationItemSelectedListener,
    PricingDialogFragment.OnPaymentModeSelectedListener,
    CouponDialogFragment.Callback {
    private lateinit var mDashboardId: String
    /**
     * One dialog instance is reused for every coupon entry, and couponCodeObserver drives its
     * progress state and dismissal.
     */
    private lateinit var mCouponDialog: CouponDialogFragment
    /**
     * The observer reads mCouponDialog and selectedProductId, so both must be set before the first
     * result is delivered.
     */
    private val couponCodeObserver = Observer<Result<String>> { result ->
        when (result) {
            is Result.Progress -> mCouponDialog.isProcessing(result.loading)
            is Result.Success -> {
                mCouponDialog.dismiss()

                // The server outcome is compared as a plain string, and any value other than the
                // three known ones shows the generic update error.
                when (result.data) {
                    "used" -> toast(R.string.err_used_coupon)
                    "invalid" -> toast(R.string.err_invalid_coupon)
                    "valid" -> {
                        toast("Coupon code verified. You are now subscribed.")
                        // The subscription is enabled for the product code stored when the
                        // activity was selected, and the screen then closes.
                        SubscriptionManager.fromCode(selectedProductId)
                            .setEnabled(this@CommunicationDashboardActivity, true)
                        mCouponDialog.dismiss()
                        finish()
                    }
                    else -> toast(R.string.err_update_teacher_school_detail)
                }
            }
            is Result.Failure -> {
                // Connection failures and timeouts map to the no-internet message, an unresolved
                // host maps to the server-host message, and any other exception maps to the
                // generic error.
                val msg = when (result.e) {
                    is ConnectException,
                    is SocketTimeoutException,
                    is TimeoutException -> {
                        com.brasaren.myelsalib.R.string.msg_no_internet
                    }
                    is UnknownHostException -> com.brasaren.myelsalib.R.string.err_server_host
                    else -> R.string.err_update_teacher_school_detail
                }
                toast(msg)
            }
        }
    }
    /**
     * Stays empty until onActivitySelected runs, and both onCouponApplied and the coupon observer
     * read it.
     */
    private var selectedProductId = ""

    override fun showMessage(messageId: Int) {
        toast(messageId)
    }

    override fun getMenuRes() = 0

    override fun getLayout() = R.layout.activity_category_dashboard

    override fun isProcessing(processing: Boolean) {

    }

    override fun initView(savedInstanceState: Bundle?) {
        // The !! throws if the launching intent lacks the dashboard id extra.
        mDashboardId = intent.getStringExtra("com.brasaren.vpsjangipur:EXTRA_DASHBOARD_ID")!!

        viewModel =
            ViewModelProviders.of(this).get(DashboardViewModel::class.java)

        // Removing the observer before observing keeps couponCodeObserver registered only once,
        // with this activity as the owner.
        viewModel.couponCodeOutcome2.apply {
            removeObserver(couponCodeObserver)
            observe(this@CommunicationDashboardActivity, couponCodeObserver)
        }

        mCouponDialog = CouponDialogFragment()

        categoryBottomNav.setOnNavigationItemSelectedListener(this)

        // After recreation the fragment manager restores the container's fragment, so the list is
        // added only on a fresh start to avoid stacking a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.category_container, ActivityListFragment.newInstance(mDashboardId))
                .commit()
        }
    }

    override fun onActivitySelected(activity: Dashboard) {
        ViewUtils2.getPreference(this, "preference::profile", "prefKeyUserLevelSkipped", false)
        ProfilePrefs.getUserLevel(this)

        // The code is stored before branching so that a later coupon request and its result refer
        // to this activity.
        selectedProductId = activity.code
        // Enabled activities open the pricing dialog with coupons allowed, and the others go
        // straight to their level screen on the back stack.
        if (activity.enabled) {
            PricingDialogFragment().apply {
                arguments = bundleOf(
                    "dashboard_product" to activity,
                    "can_apply_coupon" to true
                )
            }.let { dialog ->
                ViewUtils2.showDialog(dialog, this)
            }
        } else {
            val fragment = ActivityLevelFragment().apply {
                arguments = bundleOf("com.brasaren.raceeducare.BUNDLE_SELECTED_ACTIVITY" to activity)
            }

            supportFragmentManager.beginTransaction()
                .replace(R.id.category_container, fragment)
                .addToBackStack(null)
                .commit()
        }
    }

    override fun onPaymentModeSelected(
        modeOfPayment: String,
        product: Dashboard
    ) {
        when (modeOfPayment) {
            "payment_mode_gateway" -> {
                // Request code 1 is the value that onActivityResult checks.
                startActivityForResult(intentFor<PaymentActivity>("product" to product), 1)
            }
            else -> ViewUtils2.showDialog(mCouponDialog, this)
        }
    }

    override fun onCouponApplied(code: String) {
        viewModel.applyCouponCode(code, selectedProductId)
    }


    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a successful return from the payment screen is acted on, and only when the level
        // screen is the current fragment.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {

                val oldFragment = supportFragmentManager.findFragmentById(R.id.category_container)

                if (oldFragment is ActivityLevelFragment) {
                    // Detaching and attaching the fragment rebuilds its view. On API 24 and above
                    // commitNow applies this at once, while below that commit queues it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        supportFragmentManager.beginTransaction()
                            .detach(oldFragment)
                            .attach(oldFragment)
                            .commitNow()
                    } else {
                        supportFragmentManager.beginTransaction()
                            .detach(oldFragment)
                            .attach(oldFragment)
                            .commit()
                    }
                }
            }
        }
    }

    /**
     * The dashboard id and module are passed as arguments, and the transaction is added to the
     * back stack so that Back returns to the level screen.
     */
    override fun onModuleSelected(
        dashboardId: String,
        module: Level.Module
    ) {
        val moduleFragment = ModuleDetailFragment()
        val args = bundleOf(
            "com.brasaren.vpsjangipur:BUNDLE_DASHBOARD_ID" to dashboardId,
            "com.brasaren.vpsjangipur:BUNDLE_LEVEL_MODULE" to module
        )

        moduleFragment.arguments = args

        supportFragmentManager.beginTransaction()
            .replace(R.id.category_container, moduleFragment)
            .addToBackStack(null)
            .commit()
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Because this branch is checked first, reselecting the current tab returns early and
            // keeps its fragment instead of rebuilding it.
            categoryBottomNav.selectedItemId -> return true
            // Tab switches replace the container without using the back stack, so Back does not
            // step through earlier tabs.
            R.id.category_bottom_nav_activities -> {
                val activityListFragment = ActivityListFragment.newInstance(mDashboardId)
                supportFragmentManager.beginTransaction()
                    .replace(R.id.category_container, activityListFragment)
                    .commit()
            }
            R.id.category_bottom_nav_timeline -> {
                val timelineFragment = TimelineFragment2()


                supportFragmentManager.beginTransaction()
                    .replace(R.id.category_container, timelineFragment)
                    .commit()
            }

            R.id.category_bottom_nav_progress -> {

                // The progress screen is keyed by the stored student id, converted to a string.
                val progressFragment = ProgressFragment.newInstance(ProfilePrefs.getStudentId(this).toString())

                supportFragmentManager.beginTransaction()
                    .replace(R.id.category_container, progressFragment)
                    .commit()
            }
        }

        // Returning true lets the bar mark the tapped item as selected.
        return true
    }
}
