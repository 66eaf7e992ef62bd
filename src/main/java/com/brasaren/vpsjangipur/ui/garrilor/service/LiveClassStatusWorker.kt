/*
 * Runs as a WorkManager job that reports a student's live-class status to the server. It reads a
 * JSON-encoded LiveClassContent from the job's input data, sends it synchronously through
 * LiveClassApi, and turns the outcome into a work Result.
 */
package com.brasaren.vpsjangipur.ui.garrilor.service

import timber.log.Timber

import android.content.Context

import androidx.work.Worker
import androidx.work.WorkerParameters

import app.content.model.LiveClassContent
import app.institute.LiveClassApi

import com.google.gson.Gson

class LiveClassStatusWorker(context: Context, params: WorkerParameters) :
    Worker(context, params) {

    override fun doWork(): Result {
        val contentStatus = inputData.getString("liveclass_status")
        val liveClass: LiveClassContent? = contentStatus?.run {
            Gson().fromJson(this, LiveClassContent::class.java)
        }
        try {
            liveClass?.let {
                val response = LiveClassApi.getService()
                    .trackStudentLiveClass(it).execute()
                if (response.isSuccessful) {
                    // log the body returned by the server
                    Timber.d(response.body()?.string())
                }
            }
            return Result.success()
        } catch (exception: Exception) {
            Timber.d(exception)
        }
        // Reached only when the request threw; missing input or an unsuccessful response still
        // ends in success above.
        return Result.failure()
    }

}
