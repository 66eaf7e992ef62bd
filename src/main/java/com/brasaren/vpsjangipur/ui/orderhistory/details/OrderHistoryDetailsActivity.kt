/*
 * Shows the details of one order passed in the launching intent, but only once the storage
 * permissions are held. initView either shows the detail fragment at once or asks for the
 * permissions with request code 27. The permission callback then shows the fragment when that code
 * comes back with passing grant results.
 */
package com.brasaren.vpsjangipur.ui.orderhistory.details

import android.os.Bundle
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.brasaren.vpsjangipur.R
import app.base.BaseActivity
import app.api.order.OrderItem
import app.orders.details.OrderDetailsFragment
import app.orders.details.StoragePermissions
import app.util.hide
import app.util.resString
import permissions.dispatcher.PermissionUtils

/**
 * Holds order item details
 */
class OrderHistoryDetailsActivity : BaseActivity() {

    override fun getLayout() = R.layout.common_container_with_app_bar

    override fun getMenuRes() = 0

    override fun initView(savedInstanceState: Bundle?) {
        
        // hide app icon
        findViewById<View>(R.id.toolbar_app_icon).hide()
        supportActionBar?.title = resString(R.string.title_activity_od)

        if (PermissionUtils.hasSelfPermissions(this, *StoragePermissions.permissions)) {
            showOrderDetailsFragment()
        } else {
            ActivityCompat.requestPermissions(this, StoragePermissions.permissions, 27)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // If the request is denied, nothing is added and the container stays empty.
        if (requestCode == 27 && PermissionUtils.verifyPermissions(*grantResults)) {
            showOrderDetailsFragment()
        }
    }

    fun showOrderDetailsFragment() {
        // The order arrives under the "Orderlist" extra and is passed on to the fragment under the
        // same key.
        val list: OrderItem = intent.getParcelableExtra<OrderItem>("Orderlist")
        val orderDetailsFragment: Fragment = OrderDetailsFragment()
        orderDetailsFragment.arguments = bundleOf("Orderlist" to list)
        // The empty-container check stops a second copy from being added, for example after a
        // recreation that restored the fragment.
        if (supportFragmentManager.findFragmentById(R.id.common_container) == null)
            supportFragmentManager.beginTransaction().add(R.id.common_container, orderDetailsFragment)
                .commit()
    }
}
