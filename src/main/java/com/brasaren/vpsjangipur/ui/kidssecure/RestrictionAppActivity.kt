/*
 * Lets a user start or stop a lock mode only after confirming the device's screen lock. Each
 * button records the intended action in lockAction and then opens the system credential screen.
 * onActivityResult reads that action back and, on success, sends a local broadcast for start or
 * stop and leaves the screen. If the credential screen cannot open, security settings are shown
 * instead, and the check is retried on return once a secure lock exists.
 */
package com.brasaren.vpsjangipur.ui.kidssecure

import android.app.Activity
import android.app.KeyguardManager
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.Toast
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.base.BaseActivity
import com.brasaren.vpsjangipur.R
import kotlinx.android.synthetic.main.activity_kidssecure.*

class RestrictionAppActivity : BaseActivity() {

    override fun getLayout(): Int = R.layout.activity_kidssecure

    override fun getMenuRes(): Int = 0

    // 1 = start lock task, 2 = stop lock task
    var lockAction = 0
    // These request codes let onActivityResult tell the credential prompt apart from the security
    // settings screen.
    val unlockRequestCode = 221
    val settingsRequestCode = 233

    override fun initView(savedInstanceState: Bundle?) {

        btStartLockTask.setOnClickListener {
            lockAction = 1
            launchDeviceCredentialConfirm()
        }
        btStopLockTask.setOnClickListener {
            lockAction = 2
            launchDeviceCredentialConfirm()
        }
    }

    // Takes a View so it can serve as an onClick handler. It retries with whatever lockAction was
    // last set.
    fun authenticateAgain(view: View) {
        launchDeviceCredentialConfirm()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == unlockRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                if (lockAction == 1) {
                    val intent = Intent("custom-event-name")
                    intent.putExtra("message", "This is my message!")
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

                } else {
                    // Reached for any lockAction other than 1, including the initial 0 if
                    // authenticateAgain runs before either button is tapped.
                    val intent = Intent("custom-event-stop")
                    intent.putExtra("message", "This is my message!")
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                }
                onBackPressed()
            } else {
                val toast = Toast.makeText(
                    this,
                    "Wrong Attempt. Please try again",
                    Toast.LENGTH_SHORT
                )
                toast.show()
            }
        } else if (requestCode == settingsRequestCode) {
            val keyguard = getSystemService(KEYGUARD_SERVICE) as KeyguardManager
            // Re-prompts only if the user has set a screen lock in settings; otherwise nothing
            // further happens.
            if (keyguard.isKeyguardSecure) {
                launchDeviceCredentialConfirm()
            }
        }
    }

    fun launchDeviceCredentialConfirm() {
        val mKeyguardManager = getSystemService(KEYGUARD_SERVICE) as KeyguardManager
        // The credential intent is requested only from Lollipop on, so on older versions this
        // method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val intent = mKeyguardManager.createConfirmDeviceCredentialIntent(
                resources.getString(R.string.unlock),
                resources.getString(R.string.confirm_pattern)
            )
            try {
                this.startActivityForResult(intent, unlockRequestCode)
            } catch (e: Exception) {
                val intent = Intent(Settings.ACTION_SECURITY_SETTINGS)
                try {
                    this.startActivityForResult(intent, settingsRequestCode)
                } catch (e: Exception) {

                }
            }
        }
    }
}
