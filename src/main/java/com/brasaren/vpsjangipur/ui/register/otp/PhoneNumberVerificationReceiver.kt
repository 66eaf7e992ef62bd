/*
 * Acts only on SMS_RETRIEVED_ACTION and the status code it carries. A timeout is re-sent with
 * action broadcast_action_number_verification, with the TIMEOUT code under EXTRA_STATUS, through
 * LocalBroadcastManager. Other actions and status codes are ignored.
 */
package com.brasaren.vpsjangipur.ui.register.otp

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status

/**
 * Broadcast receiver that listens for SMS Retriever results and forwards a timeout
 * to local listeners.
 */
class PhoneNumberVerificationReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        when (intent?.action) {
            SmsRetriever.SMS_RETRIEVED_ACTION -> {
                val extras = intent?.extras
                // The status extra must be present, because a missing one makes the cast throw.
                val status = extras?.get(SmsRetriever.EXTRA_STATUS) as Status
                when (status.statusCode) {
                    CommonStatusCodes.SUCCESS -> {
                        // Message is read from the bundle but not used further
                        extras?.get(SmsRetriever.EXTRA_SMS_MESSAGE)
                    }
                    CommonStatusCodes.TIMEOUT -> {
                        val timeOutIntent = Intent("broadcast_action_number_verification")
                            .putExtra(SmsRetriever.EXTRA_STATUS, CommonStatusCodes.TIMEOUT)
                        // The context must be non-null here.
                        LocalBroadcastManager.getInstance(context!!).sendBroadcast(timeOutIntent)
                    }
                }
            }
        }
    }
}
