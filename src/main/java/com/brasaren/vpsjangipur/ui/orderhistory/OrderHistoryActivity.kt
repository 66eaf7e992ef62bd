package com.brasaren.vpsjangipur.ui.orderhistory

import android.os.Bundle
import com.brasaren.vpsjangipur.R
import app.base.BaseActivity
import app.orderhistory.ui.OrderHistoryFragment
import app.subscription.SubscriptionFragment
import app.util.resString

/**
 * Holds list of order histories or subscriptions
 */
class OrderHistoryActivity : BaseActivity() {

    override fun getLayout(): Int = R.layout.common_container_with_app_bar

    override fun getMenuRes(): Int = 0

    override fun initView(savedInstanceState: Bundle?) {

        // hide app icon and set title
        hideAppIcon()
        // Any value other than "subscriptions", including a missing extra, falls through to the
        // order history list.
        if (intent.getStringExtra("view_type") == "subscriptions") {
            supportActionBar?.title = resString(R.string.title_activity_subscriptions)
            val processFragment = SubscriptionFragment()
            // The fragment is added only on first creation; a recreation keeps the restored one.
            if (savedInstanceState == null)
                supportFragmentManager.beginTransaction()
                    .add(R.id.common_container, processFragment).commit()
        } else {
            supportActionBar?.title = resString(R.string.title_activity_oh)
            val processFragment = OrderHistoryFragment()
            if (savedInstanceState == null)
                supportFragmentManager.beginTransaction()
                    .add(R.id.common_container, processFragment).commit()
        }


    }
}
