/*
 * Posts a Media.Status from the intent through LabActivityService with a blocking call as
 * background work and logs the reply body.
 */
package com.brasaren.vpsjangipur.ui.assessment.services

import android.content.Intent
import androidx.core.app.JobIntentService
import app.activity.model2.Media
import app.lab.api.LabActivityService
import app.util.workManager
import app.util.ViewUtils2
import timber.log.Timber

class ContentStatusService : JobIntentService() {
  override fun onHandleWork(intent: Intent) {
    val status =
        intent.getParcelableExtra<Media.Status>("com.brasaren.vpsjangipur:EXTRA_CONTENT_STATUS")
    try {
      val service: LabActivityService = LabActivityService.LabServiceFactory.getService()
      val body = service.postCurriculumActivityDetails(status)
          .execute()
          .body()
      Timber.v(body?.string())
      // A status of "c" cancels every WorkManager job of the app, not only work tied to this
      // status; "i" and other values change nothing.
      when (status.status) {
        "c" -> {
          workManager.cancelAllWork()
        }
        "i" -> {
        }
      }
    } catch (e: Exception) {
      // Failures are logged and dropped, with no retry.
      Timber.e(e)
    }
  }
}
