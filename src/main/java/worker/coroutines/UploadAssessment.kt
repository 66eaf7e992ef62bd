/*
 * Suspending worker extension that uploads a student assessment file through libraryService and
 * returns the service's result.
 */
package worker.coroutines

import app.content.model.ContentItem
import com.brasaren.vpsjangipur.ui.mylibrary.service.StudentUploadWorker

/**
 * The request must not be null; "!!" throws before any service call is made.
 */
suspend fun StudentUploadWorker.uploadAssessment(request: ContentItem.CreateParams?) =
    libraryService.uploadStudentAssessmentFile(request!!)
