/*
 * Shows the subscription plans of one dashboard and receives the callbacks of the payment-mode
 * dialog and the coupon dialog. The dashboard id arrives through `createIntent` and is handed on
 * to SubscriptionFragment2 as an argument. Choosing the coupon mode opens the plan fragment's
 * coupon dialog, and an applied coupon goes to that fragment's view model together with its
 * current filter text. Any other payment mode replaces the plans with SubscriptionPaymentFragment
 * for the chosen product.
 */
package com.brasaren.vpsjangipur.ui.subscription

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import com.brasaren.vpsjangipur.R
import app.activity.model3.Dashboard
import app.base.BaseActivity
import app.subscription.CouponDialogFragment
import app.subscription.PaymentDialog
import app.subscription.SubscriptionFragment2
import app.subscription.SubscriptionPaymentFragment
import app.util.ViewUtils2
import org.jetbrains.anko.intentFor

class SubscriptionPlanActivity : BaseActivity(), PaymentDialog.OnPaymentModeSelectedListener, CouponDialogFragment.Callback {

    override fun getLayout(): Int {
        return R.layout.common_container_with_app_bar
    }


    override fun initView(savedInstanceState: Bundle?) {
        // Only on first creation, because a recreated activity already has its restored fragment
        // in the container.
        if (null == savedInstanceState) {

            val dashboardId = intent.getStringExtra("dashboard_id")

            val fragment = SubscriptionFragment2().apply {
                arguments = bundleOf("dashboard_id" to dashboardId)
            }

            supportFragmentManager.beginTransaction()
                    .add(R.id.common_container, fragment)
                    .commit()
        }
    }

    override fun onCouponApplied(couponCode: String) {
        // If the container no longer holds the plan fragment, for example after the payment
        // fragment replaced it, the coupon code is ignored.
        val fragment = supportFragmentManager.findFragmentById(R.id.common_container)
        if (fragment is SubscriptionFragment2) {
            fragment.mViewModel.applyCoupon(couponCode, fragment.filterText)
        }
    }


    override fun onPaymentModeSelected(paymentMode: String, product: Dashboard) {
        // Only the exact string "payment_mode_coupon" opens the coupon dialog; every other mode
        // value goes straight to payment.
        if (paymentMode == "payment_mode_coupon") {
            val fragment = supportFragmentManager.findFragmentById(R.id.common_container)
            if (fragment is SubscriptionFragment2)
                // Show the coupon dialog on the fragment's activity
                ViewUtils2.showDialog(fragment.mCouponDialog,
                        fragment.activity!!)
        } else {
            val fragment = SubscriptionPaymentFragment.newInstance(product)
            val ft = supportFragmentManager.beginTransaction()
            // The replace is not added to the back stack, so the plan fragment cannot be popped
            // back into view.
            ft.replace(R.id.common_container, fragment)
            ft.commit()
        }
    }


    override fun getMenuRes(): Int {
        return 0
    }


    companion object {
        fun createIntent(context: Context, dashboardId: String): Intent {
            // Puts in the "dashboard_id" extra that `initView` reads; this is the expected way to
            // start the screen.
            return context.intentFor<SubscriptionPlanActivity>("dashboard_id" to dashboardId)
        }
    }
}
