/*
 * Sends a notification read receipt to the server in the background using JobIntentService.
 * enqueueReadReceipt packs the source app id, message id and user id into intent extras.
 * onHandleWork reads them back under the same keys and calls updateReadReceipt synchronously. It
 * then logs the response body, or logs any exception without rethrowing it, so a failed receipt is
 * not retried.
 */
package com.brasaren.vpsjangipur.ui.notification

import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import app.notification.NotificationApi
import timber.log.Timber

class NotificationReadReceiptService : JobIntentService() {

    override fun onHandleWork(intent: Intent) {
        val newsId = intent.getStringExtra("notification_id")
        val referenceId = intent.getStringExtra("app_source_id")
        val userId = intent.getStringExtra("user_id")

        try {
            val result = NotificationApi.factory.getService().updateReadReceipt(newsId, referenceId, userId).execute().body()
            Timber.d(result?.string())
        } catch (ex: Exception) {
            Timber.e(ex)
        }
    }

    companion object {
        @JvmStatic
        fun enqueueReadReceipt(context: Context, sourceAppId: String, messageId: String, userId: String) {
            val intent = Intent().apply {
                putExtra("app_source_id", sourceAppId)
                putExtra("notification_id", messageId)
                putExtra("user_id", userId)
            }
            // Every call passes job id 1, and JobIntentService requires all work for one service
            // class to share a single id.
            JobIntentService.enqueueWork(context, NotificationReadReceiptService::class.java, 1, intent)
        }
    }

}
