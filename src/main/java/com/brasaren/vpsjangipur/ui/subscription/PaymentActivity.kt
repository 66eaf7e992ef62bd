/*
 * Shows the payment screen: on first creation it adds a SubscriptionPaymentFragment to the
 * container, built from the "product" Dashboard parcel in the launching intent.
 */
package com.brasaren.vpsjangipur.ui.subscription

import android.os.Bundle
import com.brasaren.vpsjangipur.R
import app.activity.model3.Dashboard
import app.base.BaseActivity
import app.subscription.SubscriptionPaymentFragment

class PaymentActivity : BaseActivity() {

    override fun getLayout(): Int {
        return R.layout.common_container
    }


    override fun initView(savedInstanceState: Bundle?) {
        // After recreation the fragment manager restores the fragment itself; adding it here again
        // would put a second copy in the container.
        if (null == savedInstanceState) {
            val product = intent.getParcelableExtra<Dashboard>("product")

            val add = supportFragmentManager.beginTransaction().add(R.id.container
                    , SubscriptionPaymentFragment.newInstance(product))
            add.commit()
        }
    }


    override fun getMenuRes(): Int {
        return 0
    }

}
