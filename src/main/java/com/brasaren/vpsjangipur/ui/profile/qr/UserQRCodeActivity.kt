/*
 * Hosts the QR code fragment in the shared container layout, with no menu.
 */
package com.brasaren.vpsjangipur.ui.profile.qr

import android.os.Bundle
import com.brasaren.vpsjangipur.R
import app.base.BaseActivity
import app.qrcode.QrFragment

/**
 * Activity for displaying User QR code
 */
class UserQRCodeActivity : BaseActivity() {

    override fun getLayout(): Int = R.layout.common_container_with_app_bar

    override fun getMenuRes() = 0

    override fun initView(savedInstanceState: Bundle?) {

        // After a recreation the fragment manager restores the earlier fragment, so adding another
        // would stack a duplicate.
        if (savedInstanceState == null) {

            val qrFragment = QrFragment()
            supportFragmentManager
                .beginTransaction()
                .add(R.id.common_container, qrFragment)
                .commit()
        }
    }
}
