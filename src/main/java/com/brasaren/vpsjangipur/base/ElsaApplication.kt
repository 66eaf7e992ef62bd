/*
 * Keeps the shared repositories and the database reachable through getters, restarts at the splash
 * screen on logout, and watches the whole process move between foreground and background.
 * onEnterForeground stores a timestamp in startTime, and onEnterBackground hands that timestamp
 * with the student id to a usage worker. The background report therefore uses the time of the
 * latest foreground start.
 */
package com.brasaren.vpsjangipur.base

import android.content.Intent
import android.preference.PreferenceManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.work.WorkManager
import app.account.ProfilePrefs
import app.account.SessionPrefs
import app.activity.model2.CurriculumDataSource
import app.activity.model2.CurriculumRepository2
import app.core.MainApplication
import app.dashboard2.DashboardRepository2
import app.subscription.SubscriptionRepository
import app.subscription.SubscriptionRepository2
import app.util.DateFormatter
import com.brasaren.myelsalib.analytics.AppUsageWorker
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.ui.downloads.AppDatabase
import com.brasaren.vpsjangipur.ui.splash.SplashScreenActivity

class ElsaApplication : MainApplication(), LifecycleObserver {

    var startTime: String = ""

    /**
     * Calls the reset method of each repository, and of the database, that the getters below
     * obtain through getInstance.
     */
    fun initComponents() {
        CurriculumRepository2.clearInstance()
        AppDatabase.destroyInstance()
        DashboardRepository2.clearInstance()
        SubscriptionRepository.resetInstance()
    }

    /** Ends the signed-in use: every screen of the task closes and the app starts again at its launcher. */
    fun logout() {
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
        // context rather than from an activity.
        startActivity(Intent(this, SplashScreenActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
    }

    fun getRepository(): CurriculumDataSource {
        return CurriculumRepository2.getInstance(this)
    }

    fun getDatabase(): AppDatabase {
        return AppDatabase.getInstance(this)
    }

    val tracker: SubscriptionRepository2
        get() = SubscriptionRepository.getInstance(this)

    override fun onCreate() {
        super.onCreate()

        // Local server settings are read but not applied.
        val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this)
        val localServerUrl =
            sharedPrefs.getString(getString(R.string.pref_key_local_server_endpoint), "")
        val useLocalServer =
            sharedPrefs.getBoolean(getString(R.string.pref_key_enable_local_server), false)
        // Background or Foreground app
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    /**
     * ProcessLifecycleOwner, registered in onCreate, delivers ON_START when the first activity
     * starts and ON_STOP shortly after the last one stops. These handlers therefore fire once for
     * the app, not once per screen.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onEnterBackground() {
        // Only signed-in sessions are reported, and the request carries the startTime set by the
        // most recent onEnterForeground.
        if (SessionPrefs.isLoggedIn(this)) {
            timber.log.Timber.d("App in background, update tracking activity")
            val studentId = ProfilePrefs.getStudentId(this)
            val request = AppUsageWorker.createRequest(studentId.toString(), startTime)
            WorkManager.getInstance().enqueue(request)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onEnterForeground() {
        timber.log.Timber.d("App in foreground, register start time")
        startTime = DateFormatter.formatIsoDateTime()
    }
}
