/*
 * Makes one app-usage tracking call for each queued job, built from the intent's start time and
 * user id. Any exception is printed and then dropped.
 */
package com.brasaren.myelsalib.analytics

import android.content.Intent
import androidx.core.app.JobIntentService
import api.tracking.TrackingApi
import api.tracking.UsageRequest

class AppUsageTrackingService : JobIntentService() {

    override fun onHandleWork(intent: Intent) {
        val startTime = intent.getStringExtra("user_start_time")
        // A missing user_id extra gives 0.
        val userId = intent.getIntExtra("user_id", 0)

        val body = UsageRequest(startTime, userId)
        body.toString()
        try {
            val response = TrackingApi.instance.trackUser(body).execute()
            val success = response.body()
            // The returned body is closed without being read.
            success?.close()
        } catch (throwable: Exception) {
            throwable.printStackTrace()
        }
    }

}
