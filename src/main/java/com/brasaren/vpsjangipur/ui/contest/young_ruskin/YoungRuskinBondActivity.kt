/*
 * Runs the contest purchase flow for one dashboard id. It starts on a contest fragment, swaps in a
 * story-writing fragment when a product is chosen, and opens the upload screen when an action is
 * picked there. Coupon and payment-mode callbacks from dialogs go to whichever fragment is in the
 * container, matched by its type, so they reach that fragment's view model or dialogs. Any payment
 * mode other than coupon replaces the container with a payment fragment on the back stack.
 */
package com.brasaren.vpsjangipur.ui.contest.young_ruskin

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import app.activity.model3.Dashboard
import app.base.BaseActivity
import app.account.ProfilePrefs
import app.contest.ui.WriteStoryFragment
import app.contest.ui.YoungRuskinFragment
import app.subscription.CouponDialogFragment
import app.subscription.PaymentDialog
import app.subscription.SubscriptionPaymentFragment
import com.brasaren.vpsjangipur.R
import app.util.ViewUtils2
import org.jetbrains.anko.internals.AnkoInternals

class YoungRuskinBondActivity : BaseActivity(),YoungRuskinFragment.OnWriteStoryListener , WriteStoryFragment.OnActionSelectedListener ,
    CouponDialogFragment.Callback, PaymentDialog.OnPaymentModeSelectedListener {
    lateinit var dashboardId: String

    override fun initView(savedInstanceState: Bundle?) {
        // This is read on every creation, recreation included, so callbacks can rely on it, and
        // the !! throws if the extra is missing, so createIntent is the shown way to supply it.
        dashboardId = intent.getStringExtra("com.brasaren.vpsjangipur:EXTRA_DASHBOARD_ID")!!
        if (savedInstanceState == null) {
            val fragment = YoungRuskinFragment().apply {
                arguments = bundleOf(
                    "com.brasaren.vpsjangipur.BUNDLE_DASHBOARD_ID" to dashboardId
                )
            }
           supportFragmentManager.beginTransaction()
                .add(R.id.common_container, fragment)
                .commit()
        }
    }

    /**
     * Both values, nulls included, are passed on under the same keys UploadFileActivity reads
     * back.
     */
    override fun onActionSelected(action: String?, filePath: String?) {
       AnkoInternals.internalStartActivity(this,UploadFileActivity::class.java,
           arrayOf(
               "action" to action,
               "filePath" to filePath
           )
       )
    }

    override fun onCouponApplied(code: String) {
        // At most one of the two type checks can match because the container holds one fragment,
        // and if it holds neither, the code is dropped silently. Both branches pass the same fixed
        // contest code "YNGRB".
        val childFragment = supportFragmentManager.findFragmentById(R.id.common_container)
        if (childFragment is WriteStoryFragment) {
            childFragment.mCommunicationViewModel.applyCouponCode(code, "YNGRB")
        }

        if (childFragment is YoungRuskinFragment) {
            childFragment.mViewModel.applyCouponCode(code, "YNGRB")
        }

    }


    override fun onPaymentModeSelected(paymentMode: String, dashboard: Dashboard) {
        when (paymentMode) {
            "payment_mode_coupon" -> {
                val childFragment = supportFragmentManager.findFragmentById(R.id.common_container)
                if (childFragment is WriteStoryFragment) {
                    ViewUtils2.showDialog(childFragment.mCouponDialog, childFragment.activity!!)
                }
                if (childFragment is YoungRuskinFragment) {
                    childFragment.contestDialog?.dismiss()
                    ViewUtils2.showDialog(childFragment.couponDialog, childFragment.activity!!)
                }

            }
            else -> {
                // The payment fragment is added to the back stack so back returns to the previous
                // fragment instead of closing the activity.
                val fragment = SubscriptionPaymentFragment.newInstance(dashboard)
                supportFragmentManager.beginTransaction()
                    .replace(R.id.common_container, fragment)
                    .addToBackStack(null)
                    .commit()

            }

        }

    }

    override fun getLayout(): Int {
        return R.layout.common_container_with_app_bar
    }

    override fun getMenuRes(): Int {
        return 0
    }

    companion object {

        /**
         * This key must match the one initView reads with !!, or the activity throws on start.
         */
        internal fun createIntent(context: Context, dashboardId: String): Intent {
            return AnkoInternals.createIntent(
                context,
                YoungRuskinBondActivity::class.java,
                arrayOf("com.brasaren.vpsjangipur:EXTRA_DASHBOARD_ID" to dashboardId)
            )

        }
    }

    /**
     * The product price is saved in profile prefs before the swap. The story fragment receives the
     * whole product under the bundle key, and the back stack entry lets back return to the contest
     * fragment.
     */
    override fun onStorySelected(product: Dashboard) {
        ProfilePrefs.setProductPrice(this,product.price)
        supportFragmentManager.beginTransaction()
            .replace(R.id.common_container, WriteStoryFragment().apply {
                arguments = bundleOf(
                    "com.brasaren.vpsjangipur:BUNDLE_KEY_ACTIVIES" to product
                )
            })
            .addToBackStack(null)
            .commit()
    }
}
