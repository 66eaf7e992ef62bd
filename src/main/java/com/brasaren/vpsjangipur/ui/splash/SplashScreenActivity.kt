/*
 * Uploads a single file in background work and reports the result to the app through a local
 * broadcast. `enqueueUpload` puts the path into an intent and queues it. `onHandleWork` later
 * posts the file as the multipart part "files" under the current student id and parses the JSON
 * reply. If the reply's status is "success", it broadcasts status 1 with the server's path, name
 * and size. Otherwise, or on any exception, it broadcasts status 2 with a message chosen by the
 * exception type. The nested listener declares success and failure callbacks whose parameters
 * mirror those broadcast extras.
 */
package com.brasaren.vpsjangipur.ui.splash

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import app.account.ProfilePrefs
import app.account.SessionPrefs
import app.auth.Institute
import com.brasaren.vpsjangipur.ui.dashboard.DashboardActivity
import com.brasaren.vpsjangipur.ui.intro.IntroActivity
import com.brasaren.vpsjangipur.ui.notification.NotificationReadReceiptService
import com.brasaren.vpsjangipur.ui.register.board.BoardActivity
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.startActivity
import timber.log.Timber

class SplashScreenActivity : AppCompatActivity(){

    private var handler: Handler? = null


    private fun routeToNextScreen(activity: SplashScreenActivity) {
        // Picks one of three screens. A user who is not logged in goes to IntroActivity. A
        // logged-in student whose profile is incomplete goes to BoardActivity. Every other
        // logged-in user gets DashboardActivity, with flags that clear activities above an
        // existing dashboard and start it in a new task.
        if (SessionPrefs.isLoggedIn(activity)) {
            if (ProfilePrefs.getUserRole(activity) == Institute.Role.STUDENT.id && !ProfilePrefs.isProfileComplete(activity)) {
                activity.startActivity<BoardActivity>()
            } else {
                val intent = activity.intentFor<DashboardActivity>()
                with(intent) {
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                }
                activity.startActivity(intent)
            }
        } else
            activity.startActivity<IntroActivity>()
        // Runs after whichever start was chosen, so the splash and the activities of its affinity
        // below it are removed, and back does not return here.
        activity.finishAffinity()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A read receipt is considered only for a logged-in user whose stored student id, as a
        // string, equals the "user_id" extra. A missing extra is null and never equals, so no
        // receipt is sent.
        if (SessionPrefs.isLoggedIn(this)) {
            // Generate read receipt from notification
            val studentId = intent.getStringExtra("user_id")
            val matches = ProfilePrefs.getStudentId(this).toString().equals(studentId)
            if (matches) {
                val appSource = intent.getStringExtra("app_source_id")
                val notificationId = intent.getStringExtra("notification_id")
                // All three extras must be non-empty before the receipt service is enqueued; a
                // partial notification payload is only logged.
                if (!appSource.isNullOrEmpty() && !notificationId.isNullOrEmpty() && !studentId.isNullOrEmpty())
                    NotificationReadReceiptService.enqueueReadReceipt(this, appSource, notificationId, studentId)

                // This is logged whenever the ids match, even when no receipt was enqueued.
                val str = "Notification [appSource: $appSource,notificationId:$notificationId,userId:$studentId]"
                Timber.d(str)
            }
        }

        // The no-argument Handler binds to the current thread's looper, here the main thread, so
        // routing runs on the UI thread 1500 ms later.
        handler = Handler()
        handler!!.postDelayed({ routeToNextScreen(this@SplashScreenActivity) }, 1500L)
    }


    override fun onDestroy() {
        super.onDestroy()
        // A null token removes every callback posted to this handler, so a splash destroyed within
        // the delay never starts the next screen.
        handler?.removeCallbacksAndMessages(null)
        handler = null
    }
}
