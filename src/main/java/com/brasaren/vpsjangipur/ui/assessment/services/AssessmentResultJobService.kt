/*
 * Uploads one assessment result through FirebaseJobDispatcher so it is retried until the server
 * accepts it. schedule packs the marks, time and ids into job extras; onStartJob turns them into
 * an Assessment.Status with the stored student id and posts it via AssessmentApi. A success
 * finishes the job and an error asks for a retry. Pending requests live in a CompositeDisposable
 * that onDestroy clears.
 */
package com.brasaren.vpsjangipur.ui.assessment.services

import android.content.Context
import androidx.core.os.bundleOf
import app.account.ProfilePrefs
import app.assessment.dialog.AssessmentApi
import app.assessment3.Assessment
import app.scheduler.AppSchedulerProvider
import com.firebase.jobdispatcher.Driver
import com.firebase.jobdispatcher.FirebaseJobDispatcher
import com.firebase.jobdispatcher.GooglePlayDriver
import com.firebase.jobdispatcher.JobParameters
import com.firebase.jobdispatcher.JobService
import com.firebase.jobdispatcher.RetryStrategy
import app.util.ViewUtils2
import io.reactivex.disposables.CompositeDisposable
import timber.log.Timber
import java.text.DecimalFormat

class AssessmentResultJobService : JobService() {

    companion object {

        const val EXTRA_MARKS_OBTAINED = "com.brasaren.vpsjangipur:EXTRA_MARKS_OBTAINED"
        const val EXTRA_TIME_TAKEN = "com.brasaren.vpsjangipur:EXTRA_TIME_TAKEN"
        const val EXTRA_CONTENT_ID = "com.brasaren.vpsjangipur:EXTRA_CONTENT_ID"
        const val EXTRA_ACTIVITY_ID = "com.brasaren.vpsjangipur:EXTRA_ACTIVITY_ID"
        const val EXTRA_ASSESSMENT_ID = "com.brasaren.vpsjangipur:EXTRA_ASSESSMENT_ID"

        @JvmStatic
        fun schedule(ctx: Context, contentId: Int, activityId: Int,
                     assessmentId: Int, timeTaken: Int, marks: Int) {
            val driver: Driver = GooglePlayDriver(ctx)
            val dispatcher = FirebaseJobDispatcher(driver)

            val extras = bundleOf(
                    EXTRA_CONTENT_ID to contentId,
                    EXTRA_ACTIVITY_ID to activityId,
                    EXTRA_ASSESSMENT_ID to assessmentId,
                    EXTRA_TIME_TAKEN to timeTaken,
                    EXTRA_MARKS_OBTAINED to marks)

            // Each schedule gets its own tag, so a new schedule does not replace a pending
            // result job not yet run.
            val job = dispatcher.newJobBuilder()
                    .setService(AssessmentResultJobService::class.java) // the JobService that will be called
                    .setTag("AssessmentResultJobService-$contentId-$activityId-$assessmentId-${System.currentTimeMillis()}")        // uniquely identifies the job
                    .setRetryStrategy(RetryStrategy.DEFAULT_LINEAR)
                    .setReplaceCurrent(true)
                    .setExtras(extras)
                    .build()

            // When the Google Play driver is unavailable the job is not scheduled and the result
            // is never sent, with no error reported.
            if (driver.isAvailable) {
                dispatcher.schedule(job)
            }
        }
    }

    private val scheduler = AppSchedulerProvider()

    /**
     * Returning true asks the dispatcher to run the job again when it is stopped before finishing.
     */
    override fun onStopJob(job: JobParameters?): Boolean {
        Timber.d("onStop: $job")
        return true
    }

    private val disposables = CompositeDisposable()

    override fun onDestroy() {
        super.onDestroy()
        disposables.clear()
    }

    override fun onStartJob(job: JobParameters?): Boolean {
        // With no extras there is nothing to send, so false reports the job as already done.
        if (job == null || job.extras == null) return false
        val extras = job.extras

        val marks = extras.getInt(EXTRA_MARKS_OBTAINED)
        val timeTaken = extras.getInt(EXTRA_TIME_TAKEN)
        // The student id comes from preferences at run time, not from the extras, and fills both
        // student id slots of the Status.
        val studentId = ProfilePrefs.getStudentId(applicationContext)
        val activityId = extras.getInt(EXTRA_ACTIVITY_ID)
        val contentId = extras.getInt(EXTRA_CONTENT_ID)
        val assessId = extras.getInt(EXTRA_ASSESSMENT_ID)

        // Marks strictly above 85 give "c", so 86 gives "c" while 85 gives "i".
        val statusCode = if (marks > 85) "c" else "i"
        val formatter = DecimalFormat("00")

        // hh:mm:ss
        val time = "${formatter.format(timeTaken / 3600)}:" +
                "${formatter.format((timeTaken / 60) % 60)}:" +
                formatter.format(timeTaken % 60)

        val status = Assessment.Status(
                studentId, activityId, contentId,
                time, extras.getInt(EXTRA_MARKS_OBTAINED),
                statusCode, assessId, studentId)

        // Success finishes the job without reschedule; an error asks the dispatcher to retry.
        val disposable = ViewUtils2.applySchedulers(assessmentService.insertAssessment(status), scheduler)
                .subscribe(
                        { Timber.i("Response received: ${it.string()}"); jobFinished(job, false) },
                        { it.printStackTrace(); jobFinished(job, true) }
                )

        // Kept so that onDestroy can dispose a request still in flight.
        ViewUtils2.addTo(disposable, disposables)
        // True tells the dispatcher the work goes on in the background until jobFinished is called
        // in one of the subscribe callbacks.
        return true
    }

    /**
     * Initialised during construction with the other properties, so it is ready before onStartJob
     * runs even though it is declared last.
     */
    private val assessmentService = AssessmentApi.getService()
}
