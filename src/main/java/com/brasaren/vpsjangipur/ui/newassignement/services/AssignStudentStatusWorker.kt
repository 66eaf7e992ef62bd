/*
 * Runs as a one-time WorkManager job that sends a JSON array of student assignment status to the
 * content service. buildRequest turns the array into a Gson string stored in the request's input
 * data under a private key. doWork reads that string back, parses it into a JsonArray and calls
 * assignStudents synchronously on the worker's background thread. The caller must enqueue the
 * built request.
 */
package com.brasaren.vpsjangipur.ui.newassignement.services

import android.content.Context
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.google.gson.Gson
import app.assignment.model.ContentServiceApi
import com.google.gson.JsonArray
import timber.log.Timber

class AssignStudentStatusWorker(
    context: Context,
    parameters: WorkerParameters
) : Worker(context, parameters) {

    override fun doWork(): Result {
        val assignmentStatusJson = inputData.getString(ASSIGNMENT_STATUS_EXTRA)
        val assignmentStatus =
            if (assignmentStatusJson != null)
                Gson().fromJson(assignmentStatusJson, JsonArray::class.java)
            else null


        return try {
            if (assignmentStatus != null) {
                val response = ContentServiceApi.getService().assignStudents(assignmentStatus)
                    .execute()
                if (response.isSuccessful) {
                    val string = response.body()?.toString()
                    Timber.d(string)
                }
            }

            // Missing input and unsuccessful HTTP responses also reach this line, so they report
            // success. Only an exception thrown inside the try returns failure, and WorkManager
            // does not retry a failure.
            Result.success()
        } catch (ex: Exception) {
            Timber.d(ex)
            Result.failure()
        }

    }

    companion object {

        private const val ASSIGNMENT_STATUS_EXTRA = "assignment_status"

        @JvmStatic
        fun buildRequest(assignmentStatus: JsonArray): OneTimeWorkRequest {
            val inputData = Data.Builder()
                .putString(
                    ASSIGNMENT_STATUS_EXTRA,
                    Gson().toJson(assignmentStatus)
                )
                .build()
            return OneTimeWorkRequest.Builder(AssignStudentStatusWorker::class.java)
                .setInputData(inputData)
                .build()
        }

    }
}
