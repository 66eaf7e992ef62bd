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
import d.k.a.f
import d.k.a.m
import d.k.a.q_2
import d.k.a.r_2
import d.k.a.w_2
import d.k.a.z_2
import io.reactivex.disposables.CompositeDisposable
import okhttp3.ResponseBody
import timber.log.Timber

class TokenJobService : r_2() {

    val disposables = CompositeDisposable()
    val scheduler = AppSchedulerProvider()
    val loginService = LoginApi.getService()
    private val userRepository = UserApi.getService()


    /**
     * Returns false to end the job at once when there is no token; true means the work continues
     * asynchronously until finished.
     */
    override fun a(job: q_2?): Boolean {
        if (job == null || job.g() == null)
            return false
        val extras = job.g()
        val token = extras?.getString(EXTRA_KEY_TOKEN)
        if (token == null)
            return false
        val service = loginService
        val disposable = ViewUtils2.applySchedulers(service.updateFirebaseToken(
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
        // The subscription is kept so it can be disposed of when the service is destroyed.
        ViewUtils2.addTo(disposable, disposables)
        return true
    }

    override fun b(job: q_2?): Boolean {
        val msg = StringBuilder().append("onStop: ").append(job).toString()
        Timber.v(msg)
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.clear()
    }

    /**
     * Finish the job once the server has responded.
     */
    private fun handleResponse(job: q_2, sendResult: ResponseBody) {
        Timber.d("Response received: ${sendResult.string()}")
        // Passing false finishes the job without asking for a reschedule, on both success and
        // error.
        a(job, false)
        disposables.clear()
    }

    private fun handleError(job: q_2, error: Throwable) {
        Timber.e(error)
        a(job, false)
    }

    companion object {

        private const val EXTRA_KEY_TOKEN = "com.brasaren.vpsjangipur:EXTRA_KEY_TOKEN"

        fun scheduleTokenUpdate(context: Context, token: String) {
            val dispatcher = f(context)
            val validator = z_2(dispatcher.a())
            val extras = bundleOf(EXTRA_KEY_TOKEN to token)
            val builder = m.b(validator)
            builder.b = TokenJobService::class.java.name
            builder.d_4 = "token-job-tag"
            builder.h = w_2.d
            // Scheduling happens only if the dispatcher reports it can schedule.
            builder.i = true
            builder.c = extras
            val job = builder.j()
            if (dispatcher.b()) {
                dispatcher.a(job)
            }
        }
    }

    /**
     * Uppercases only the first character; null or empty gives "".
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
