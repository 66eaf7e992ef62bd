/*
 * Posts an activity status taken from the work intent to the activity API, synchronously on the
 * JobIntentService worker thread. It logs the response body, or logs the exception if the call
 * fails, and never retries.
 */
package com.brasaren.vpsjangipur.ui.communication.services

import android.content.Intent
import androidx.core.app.JobIntentService
import app.activity.model3.Activity.Status as ActivityStatus
import app.classroom.activity.ActivityApi
import timber.log.Timber

class ActivityStatusUpdateService : JobIntentService() {
    override fun onHandleWork(intent: Intent) {
        val activityStatus =
            intent.getParcelableExtra<ActivityStatus>("com.brasaren.vpsjangipur:EXTRA_ACTIVITY_STATUS")
        try {
            val response =
                ActivityApi.instance.postActivityDetails(activityStatus).execute()
            Timber.d(response.body()?.string())
        } catch (e: Exception) {
            Timber.e(e)
        }
    }
}
