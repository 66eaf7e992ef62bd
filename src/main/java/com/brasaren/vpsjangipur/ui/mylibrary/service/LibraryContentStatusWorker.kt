/*
 * Reports a student's content submission to the library API in the background through WorkManager.
 * buildWorkRequest turns the ContentSubmission into JSON and stores it in the request's input
 * data. doWork reads it back and sends it with a blocking call on the worker thread.
 */
package com.brasaren.vpsjangipur.ui.mylibrary.service

import android.content.Context
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.content.model.LibraryApi
import app.model.assessment.ContentSubmission
import com.google.gson.Gson
import timber.log.Timber

class LibraryContentStatusWorker(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {

    companion object {
        /**
         * This input-data key is shared by buildWorkRequest and doWork.
         */
        private const val DATA_CONTENT_STATUS = "content_status"

        @JvmStatic
        fun buildWorkRequest(status: ContentSubmission): OneTimeWorkRequest {
            val data = Data.Builder()
                .putString(
                    DATA_CONTENT_STATUS,
                    Gson().toJson(status)
                )
                .build()
            return OneTimeWorkRequestBuilder<LibraryContentStatusWorker>()
                .setInputData(data)
                .build()
        }
    }

    override fun doWork(): Result {
        // The value is null when the key is absent, and then no call is made.
        val submission = inputData.getString(DATA_CONTENT_STATUS)?.let {
            Gson().fromJson(it, ContentSubmission::class.java)
        }
        var result: Result
        try {
            submission?.let {
                val call = LibraryApi.INSTANCE.service.trackStudentContent(it)
                // execute blocks until the response arrives, and doWork already runs off the main
                // thread.
                val response = call.execute()
                if (response.isSuccessful) {
                    Timber.d(response.body()?.string())
                }
            }
            // Indicate work is done
            result = Result.success()
        } catch (e: Exception) {
            Timber.d(e)
            // Only an exception, such as a network error, yields failure. A null submission or an
            // unsuccessful response still ends in success above. WorkManager does not retry either
            // outcome.
            result = Result.failure()
        }

        return result
    }
}
