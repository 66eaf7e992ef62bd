/*
 * Posts an activity status as JSON to a fixed curriculum endpoint as background work.
 * enqueueStatus puts the Media.Status parcelable into an intent under "key_status" and enqueues
 * it; onHandleWork reads it back, serialises it with Gson and sends it with a blocking OkHttp
 * call, then logs the response body.
 */
package com.brasaren.vpsjangipur.ui.assessment.services

import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import app.activity.model2.Media
import com.google.gson.Gson
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import timber.log.Timber

class AssessmentStatusService : JobIntentService() {
    companion object {
        @JvmStatic
        fun enqueueStatus(context: Context, status: Media.Status) {
            val status1 = Intent()
            status1.putExtra("key_status", status)
            // JobIntentService expects the same job id, here 2020, for every enqueue to this
            // service class.
            JobIntentService.enqueueWork(
                context,
                AssessmentStatusService::class.java, 2020, status1
            )
        }
    }

    override fun onHandleWork(intent: Intent) {
        val status1 = intent.getParcelableExtra<Media.Status>("key_status")
        val data = Gson().toJson(status1)
        val client = OkHttpClient()
        val request = Request.Builder()
            .method("POST", RequestBody.create(MediaType.parse("application/json"), data))
            .url("http://api.example:8080/LanguageLabServices/postCurriculumActivityDetails")
            .build()
        // Any exception, including a network failure, is only logged; the status is not sent
        // again.
        try {
            val response = client.newCall(request).execute()

            when (status1.status) {
                "c" -> {

                }
                "i" -> {

                }
            }
            Timber.i(response.body()?.string())
        } catch (e: Exception) {
            e.printStackTrace()
            Timber.e("Some error occurred while posting activity completion status")
        }
    }
}
