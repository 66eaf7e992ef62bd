/*
 * Background job that reports a content status to the lab activity service. doWork parses the JSON
 * in the "content_status" input into a Media.Status, posts it with a blocking call, and returns
 * success unless an exception is thrown.
 */
package com.brasaren.vpsjangipur.ui.viewer.service

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.google.gson.Gson
import app.lab.api.LabActivityService
import app.activity.model2.Media
import timber.log.Timber

class ContentStatusWorker(context: Context, params: WorkerParameters) :
    Worker(context, params) {

    override fun doWork(): Result {
        val status = inputData.getString("content_status")
        val s =
            if (status == null) null else Gson().fromJson(status, Media.Status::class.java)
        // Missing input skips the request but still returns success, and a non-2xx response is
        // only left unlogged, not reported as failure.
        try {
            s?.let {
                val sendResult = LabActivityService.LabServiceFactory
                    .getService()
                    .postCurriculumActivityDetails(it)
                    .execute()

                if (sendResult.isSuccessful) {
                    Timber.d(sendResult.body()?.string())
                }

            }
        } catch (e: Exception) {
            Timber.e(e)
            return Result.failure()
        }
        return Result.success()
    }
}
