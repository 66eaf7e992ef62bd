/*
 * Checks whether the surveys feature is enabled in InstabugCore, and runs the stored show or
 * dismiss callback on the main thread. Each notify method returns at once when no callback is set.
 * Otherwise it posts a runnable to the main looper, so the callback runs on the UI thread whatever
 * thread calls it. Exceptions from posting or from the callback are logged, not thrown.
 */
package survey.util;

import android.os.Handler;
import android.os.Looper;

import com.instabug.library.Feature;
import com.instabug.library.core.InstabugCore;
import com.instabug.library.util.InstabugSDKLogger;

import survey.state.SurveyStore;

public class SurveyUtils {

    public static boolean isSurveysEnabled() {
        return InstabugCore.getFeatureState(Feature.SURVEYS) == Feature.State.ENABLED;
    }

    public static void notifySurveyShown() {
        // The callback is read again inside the runnable, so one cleared between post and run
        // raises an exception that the inner catch logs.
        if (SurveyStore.getShowCallback() == null) return;

        try {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // An exception from the user's callback is logged here, so it does not crash
                    // the main thread.
                    try {
                        SurveyStore.getShowCallback().onShow();
                    } catch (Exception e) {
                        InstabugSDKLogger.e(SurveyUtils.class,
                                "AfterShowingSurveyRunnable has been failed to run.", e);
                    }
                }
            });
        } catch (Exception e) {
            // Covers failures while creating the handler or posting the runnable.
            InstabugSDKLogger.e(SurveyUtils.class, "AfterShowingSurveyRunnable has been failed to run.", e);
        }
    }

    /**
     * Mirrors notifySurveyShown for the dismiss callback and logs the same message on failure.
     */
    public static void notifySurveyDismissed() {
        if (SurveyStore.getDismissCallback() == null) return;

        try {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        SurveyStore.getDismissCallback().onDismiss();
                    } catch (Exception e) {
                        InstabugSDKLogger.e(SurveyUtils.class,
                                "AfterShowingSurveyRunnable has been failed to run.", e);
                    }
                }
            });
        } catch (Exception e) {
            InstabugSDKLogger.e(SurveyUtils.class, "AfterShowingSurveyRunnable has been failed to run.", e);
        }
    }

}
