/*
 * Queues an activity status for upload through WorkManager and sends it when the worker runs.
 * enqueue serialises the status to JSON as work input, requires a connected network and names the
 * work after the status's contentMasterId. doWork reads that JSON back, posts it to the status API
 * and maps the outcome to success, failure or retry.
 */
package com.brasaren.vpsjangipur.ui.communication.services

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.google.gson.Gson
import app.activity.model3.Activity.Status as ActivityStatus
import app.classroom.activity.ActivityApi
import app.util.workManager
import timber.log.Timber
import java.util.concurrent.TimeUnit

class ActivityStatusWorker(context: Context, parameters: WorkerParameters) :
    Worker(context, parameters) {

    companion object {
        fun enqueue(context: Context, status: ActivityStatus) {
            val dataBundle =
                Data.Builder().putString(
                    "activity_status",
                    Gson().toJson(status)
                )
                    .build()
            val constraints =
                Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
            val request = OneTimeWorkRequest.Builder(
                ActivityStatusWorker::class.java
            ).setConstraints(constraints)
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 1, TimeUnit.MINUTES)
                .setInputData(dataBundle)
                .build()
            // REPLACE under one name per contentMasterId means a newer status for the same content
            // cancels any pending earlier request for it, so only the latest is sent.
            context.workManager.enqueueUniqueWork(
                "work_${status.contentMasterId}",
                ExistingWorkPolicy.REPLACE,
                request
            )
        }
    }

    override fun doWork(): Result {
        val payload = inputData.getString("activity_status")
        // Missing or empty input ends the work as failed without any request.
        if (payload.isNullOrEmpty()) return Result.failure()

        Timber.d("Do communication module update, attempt=$runAttemptCount")
        // runAttemptCount starts at 0, so runs 0 through 3 may send, allowing four tries in all;
        // the fifth run gives up.
        return if (runAttemptCount <= 3) {
            try {
                val status =
                    Gson().fromJson(
                        payload,
                        ActivityStatus::class.java
                    )
                val response =
                    ActivityApi.StatusApi.instance
                        .updateActivityStatus(status).execute()
                Timber.d(response.body()?.string())
                // An HTTP error response fails the work outright; only exceptions thrown in the
                // try block lead to a retry.
                if (response.isSuccessful) {
                    Result.success()
                } else {
                    Result.failure()
                }
            } catch (e: Exception) {
                Timber.e(e)
                Result.retry()
            }
        } else {
            Timber.d("Too many failed attempt, give up!!")
            Result.failure()
        }
    }
}
