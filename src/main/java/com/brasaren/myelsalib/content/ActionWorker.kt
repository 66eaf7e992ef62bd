/*
 * Sends a favorite action in the background. createRequest turns a FavoriteAction into JSON with
 * Gson and stores it as work input, and doWork parses it back and sends it through FavoriteApi.
 */
package com.brasaren.myelsalib.content

import android.content.Context
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.Worker
import androidx.work.WorkerParameters
import api.favorite.FavoriteAction
import api.favorite.FavoriteApi
import com.google.gson.Gson

class ActionWorker(context: Context, workerParameters: WorkerParameters) : Worker(context, workerParameters) {

    override fun doWork(): Result {
        val actionData = inputData.getString("user_action")
        // With no input there is no body, so doWork returns success without making a network call.
        val actionBody = if (actionData != null) {
            Gson().fromJson(actionData, FavoriteAction::class.java)
        } else {
            null
        }
        return try {
            if (actionBody != null) {
                // Only exceptions thrown by the call reach the catch; the response itself is not
                // checked.
                FavoriteApi.instance.favoriteContent(actionBody).execute()
            }
            Result.success()
        } catch (throwable: Exception) {
            throwable.printStackTrace()
            Result.failure()
        }
    }

    companion object {
        fun createRequest(actionBody: FavoriteAction): OneTimeWorkRequest {
            val data = Data.Builder()
            data.putString("user_action", Gson().toJson(actionBody))
            return OneTimeWorkRequest.Builder(ActionWorker::class.java)
                .setInputData(data.build())
                .build()
        }
    }
}
