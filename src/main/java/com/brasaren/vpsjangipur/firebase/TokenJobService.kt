/*
 * Uploads a new push token as a background job. scheduleTokenUpdate stores the token in the job
 * extras and asks the Play services dispatcher to run it now. onStartJob reads the token back,
 * builds a Token with the student id and a readable device name, and subscribes to the upload.
 * Both the response and the error path finish the job without rescheduling, and the subscription
 * held in disposables is cleared on response and on destroy.
 */
package com.brasaren.vpsjangipur.firebase

import android.content.Context
import android.os.Build
import androidx.core.os.bundleOf
import app.account.ProfilePrefs
import app.assessment3.Token
import app.auth.LoginApi
import app.auth.UserApi
import app.scheduler.AppSchedulerProvider
import app.util.ViewUtils2
import io.reactivex.disposables.CompositeDisposable
import okhttp3.ResponseBody
import timber.log.Timber
import com.firebase.jobdispatcher.GooglePlayDriver
import com.firebase.jobdispatcher.Job
import com.firebase.jobdispatcher.JobParameters
import com.firebase.jobdispatcher.JobService
import com.firebase.jobdispatcher.Trigger
import com.firebase.jobdispatcher.ValidationEnforcer

class TokenJobService : JobService() {

    val disposables = CompositeDisposable()
    val scheduler = AppSchedulerProvider()
    val loginService = LoginApi.instance.getService()
    private val userRepository = UserApi.instance.getService()


    override fun onStartJob(job: JobParameters?): Boolean {
        // Returning false tells the dispatcher there is no work, as when the extras or token are
        // missing. Returning true below keeps the job running until a callback calls jobFinished.
        if (job == null || job.extras == null)
            return false
        val extras = job.extras
        val token = extras?.getString(EXTRA_KEY_TOKEN)
        if (token == null)
            return false
        val service = userRepository
        // For the device name, manufacturer abc with model abc 5 gives Abc 5, because the model
        // already starts with the maker (case ignored). Manufacturer abc with model Z9 gives Abc
        // Z9.
        val disposable = ViewUtils2.applySchedulers(service.addDeviceIdByUser(
            Token("elsa",
                token,
                ProfilePrefs.getStudentId(this),
                if (Build.MODEL.toLowerCase().startsWith(Build.MANUFACTURER.toLowerCase())) capitalize(Build.MODEL)
                else capitalize(Build.MANUFACTURER) + " " + Build.MODEL,
                ProfilePrefs.getStudentId(this),
                System.currentTimeMillis(),
                "1.0")
        ), scheduler)
            .subscribe({ response ->
                handleResponse(job, response)
            }, { error ->
                handleError(job, error)
            })
        ViewUtils2.addTo(disposable, disposables)
        return true
    }

    override fun onStopJob(job: JobParameters?): Boolean {
        val msg = StringBuilder().append("onStop: ").append(job).toString()
        Timber.v(msg)
        // Returning true asks the dispatcher to retry the job if it is stopped before finishing.
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.clear()
    }

    /**
     * Finish the job once the server has responded.
     */
    private fun handleResponse(job: JobParameters, sendResult: ResponseBody) {
        // string() reads and consumes the whole response body, so it cannot be read again
        // afterwards.
        Timber.d("Response received: ${sendResult.string()}")
        jobFinished(job, false)
        disposables.clear()
    }

    private fun handleError(job: JobParameters, error: Throwable) {
        Timber.e(error)
        jobFinished(job, false)
    }

    companion object {

        private const val EXTRA_KEY_TOKEN = "com.brasaren.vpsjangipur:EXTRA_KEY_TOKEN"

        fun scheduleTokenUpdate(context: Context, token: String) {
            val dispatcher = GooglePlayDriver(context)
            val validator = ValidationEnforcer(dispatcher.validator)
            val extras = bundleOf(EXTRA_KEY_TOKEN to token)
            val builder = Job.Builder(validator)
            builder.serviceClassName = TokenJobService::class.java.name
            // With this fixed tag and replaceCurrent, a newer token replaces any pending job for
            // an older one. If the dispatcher is unavailable, nothing is scheduled.
            builder.tag = "token-job-tag"
            builder.trigger = Trigger.NOW
            builder.replaceCurrent = true
            builder.extras = extras
            val job = builder.build()
            if (dispatcher.isAvailable) {
                dispatcher.schedule(job)
            }
        }
    }

    /**
     * Null or empty input gives an empty string; otherwise only the first character is
     * upper-cased, so abc 5 becomes Abc 5.
     */
    fun capitalize(str: String?): String {
        if (!str.isNullOrEmpty()) {
            if (!Character.isUpperCase(str[0])) {
                return Character.toUpperCase(str[0]) + str.substring(1)
            }
            return str
        }
        return ""
    }
}
