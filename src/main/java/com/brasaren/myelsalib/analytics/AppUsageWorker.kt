/*
 * Makes one tracking call as WorkManager work. createRequest stores the user id and start time as
 * string input, and doWork reads them back, turns the id into an Int and posts a UsageRequest. Any
 * exception, including missing input, returns Result.failure, so the work ends without a retry.
 */
package com.brasaren.myelsalib.analytics

import android.content.Context
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.Worker
import androidx.work.WorkerParameters
import api.tracking.TrackingApi
import api.tracking.UsageRequest

class AppUsageWorker(context: Context, workerParameters: WorkerParameters) : Worker(context, workerParameters) {

    override fun doWork(): Result {
        val userId = inputData.getString("user_id")
        val startTime = inputData.getString("user_start_time")
        return try {
            // Missing or empty inputs are raised as exceptions so they take the same catch path
            // and end as failure.
            if (userId.isNullOrEmpty()) throw IllegalStateException("Invalid user id")
            if (startTime.isNullOrEmpty()) throw IllegalStateException("Invalid start time")

            // toInt throws NumberFormatException for an id such as "abc", which also lands in the
            // catch.
            val body = UsageRequest(startTime, userId.toInt())
            body.toString()
            val response = TrackingApi.instance.trackUser(body).execute()
            val success = response.body()
            success?.close()
            Result.success()
        } catch (throwable: Exception) {
            throwable.localizedMessage
            throwable.printStackTrace()
            Result.failure()
        }
    }

    companion object {
        /**
         * These keys must match the ones doWork reads.
         */
        fun createRequest(
            userId: String,
            startTime: String
        ): OneTimeWorkRequest {
            val data = Data.Builder()
                .putString("user_start_time", startTime)
                .putString("user_id", userId)
                .build()
            return OneTimeWorkRequest.Builder(AppUsageWorker::class.java)
                .setInputData(data)
                .build()
        }
    }

}
