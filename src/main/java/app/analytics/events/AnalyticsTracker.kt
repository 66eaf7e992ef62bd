/*
 * Sends curriculum content events to Firebase Analytics through a process-wide tracker that wraps
 * a Context. getInstance creates the tracker on its first call and returns that same tracker
 * afterwards, ignoring any later context passed in. logContentEvent then hands the tracker itself
 * to Firebase as the Context it needs.
 */
package app.analytics.events

import android.content.Context
import android.content.ContextWrapper
import androidx.core.os.bundleOf
import app.activity.model2.Activity2
import com.google.firebase.analytics.FirebaseAnalytics

class AnalyticsTracker private constructor(base: Context) : ContextWrapper(base) {
    enum class ContentType(val tag: String) {
        DAILY_CONTEST("daily_contest"),
        ASSESSMENT("assessment"),
        VIDEO_SESSION("video_session"),
        MOCKTEST("mocktest")
    }

    companion object {

        private var sInstance: AnalyticsTracker? = null

        /**
         * The unlocked check skips synchronization once the tracker exists; the second check
         * inside the lock stops two threads that both saw null from each creating one.
         */
        fun getInstance(context: Context): AnalyticsTracker = sInstance ?: synchronized(AnalyticsTracker::class.java) {
            sInstance ?: AnalyticsTracker(context).also { sInstance = it }
        }
    }

    fun logContentEvent(activityName: String, content: Activity2.Content) {
        // Content is always logged as a video session event
        FirebaseAnalytics.getInstance(this).logEvent(
            ContentType.VIDEO_SESSION.tag,
            bundleOf(
                Pair(FirebaseAnalytics.Param.ITEM_ID, content.id),
                Pair(FirebaseAnalytics.Param.ITEM_NAME, content.name),
                Pair(FirebaseAnalytics.Param.ITEM_VARIANT, activityName),
                Pair(FirebaseAnalytics.Param.ITEM_CATEGORY, "curriculum")
            )
        )
    }
}
