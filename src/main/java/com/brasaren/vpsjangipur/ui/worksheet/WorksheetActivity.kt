/*
 * Shows WorksheetOptionsFragment and handles its two callbacks. onOrderWorksheet pushes
 * RedeemRewardsFragment. onFindAnswer opens BarcodeScannerFragment at once if the camera
 * permissions are held; otherwise it requests them with request code 63.
 * onRequestPermissionsResult then opens the scanner only for that code, and only when the grant
 * results pass verifyPermissions. Both fragments go on the back stack, so Back returns to the
 * options list.
 */
package com.brasaren.vpsjangipur.ui.worksheet

import android.os.Bundle
import androidx.core.app.ActivityCompat
import app.base.BaseActivity
import app.redeem.PermissionConstants
import app.redeem.RedeemRewardsFragment
import app.redeem.WorksheetOptionsFragment
import app.redeem.BarcodeScannerFragment
import com.brasaren.vpsjangipur.R
import permissions.dispatcher.PermissionUtils

class WorksheetActivity : BaseActivity(),
    WorksheetOptionsFragment.OnWorksheetOptionSelectedListener {

    override fun getLayout(): Int {
        return R.layout.common_container_with_app_bar
    }

    override fun getMenuRes(): Int {
        return 0
    }

    override fun initView(savedInstanceState: Bundle?) {
        // On recreation the restored fragments, back stack included, are left in place.
        if (savedInstanceState == null) {
            val fragment =
                WorksheetOptionsFragment()
            supportFragmentManager.beginTransaction()
                .add(R.id.common_container, fragment)
                .commit()
        }
    }

    override fun onOrderWorksheet() {
        val orderFragment = RedeemRewardsFragment()
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.common_container, orderFragment)
            .addToBackStack(null)
            .commit()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Only the code passed in onFindAnswer is handled, and when the grant results fail
        // verifyPermissions the user stays on the options screen.
        if (requestCode == 63) {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                openWorksheetFragment()
            }
        }
    }

    override fun onFindAnswer() {
        val permissions = PermissionConstants.cameraPermissions

        if (PermissionUtils.hasSelfPermissions(this, *permissions)) {
            openWorksheetFragment()
        } else {
            ActivityCompat.requestPermissions(
                this,
                PermissionConstants.cameraPermissions,
                63
            )
        }
    }

    /**
     * Each call creates a new scanner and adds one more back-stack entry.
     */
    fun openWorksheetFragment() {
        val qrcodeScannerFragment = BarcodeScannerFragment()
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.common_container, qrcodeScannerFragment)
            .addToBackStack(null)
            .commit()
    }
}
