/*
 * Suspending worker extension that fetches the assessments for a content id through libraryService
 * and returns the response's assessments field.
 */
package worker.coroutines

import com.brasaren.vpsjangipur.ui.mylibrary.service.StudentUploadWorker

/**
 * A null contentId is sent as the string "null", since toString on a null Int? returns that.
 */
suspend fun StudentUploadWorker.getAssessmentsIdByContentId(contentId: Int?) =
    libraryService.getAssessmentsByContentId(contentId.toString()).assessments
