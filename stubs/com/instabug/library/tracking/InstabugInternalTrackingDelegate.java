// Stand-in for the Instabug SDK (com.instabug.*): tracks the activity on screen (current) and the app's activity
// the SDK was invoked from (target); it follows the application's activities once track(Application) is called,
// posting their lifecycle events, the session's start (first activity started) and finish (last one stopped),
// recording the app's screens as repro steps, and handing their touches to the app's GestureTracker.
package com.instabug.library.tracking;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.instabug.library.Feature;
import com.instabug.library.Instabug;
import com.instabug.library.PresentationManager;
import com.instabug.library.core.InstabugCore;
import com.instabug.library.core.eventbus.CurrentActivityLifeCycleEventBus;
import com.instabug.library.core.eventbus.SessionStateEventBus;

import app.lifecycle.gesture.GestureType;
import app.lifecycle.session.state.SessionState;
import app.steps.VisualUserStepsManager;

public class InstabugInternalTrackingDelegate implements Application.ActivityLifecycleCallbacks {
    public static InstabugInternalTrackingDelegate instance;
    public Activity currentActivity;
    public Activity targetActivity;
    public int startedActivities;

    public static InstabugInternalTrackingDelegate getInstance() {
        if (instance == null) {
            instance = new InstabugInternalTrackingDelegate();
        }
        return instance;
    }

    public static void track(Application application) {
        Instabug.applicationContext = application;
        application.registerActivityLifecycleCallbacks(getInstance());
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public Activity getTargetActivity() {
        return targetActivity;
    }

    /** An activity of the SDK's own screens is not a target. */
    public static boolean isSdkActivity(Activity activity) {
        return activity.getClass().getName().startsWith("com.instabug.");
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        recordStep(GestureType.ACTIVITY_CREATED, activity);
        CurrentActivityLifeCycleEventBus.getInstance().post(ActivityLifeCycleEvent.CREATED);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedActivities++ == 0) {
            SessionStateEventBus.getInstance().post(SessionState.START);
        }
        CurrentActivityLifeCycleEventBus.getInstance().post(ActivityLifeCycleEvent.STARTED);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
        if (!isSdkActivity(activity)) {
            targetActivity = activity;
            if (!(activity.getWindow().getCallback() instanceof TouchTrackingCallback)) {
                activity.getWindow().setCallback(new TouchTrackingCallback(activity.getWindow().getCallback()));
            }
        }
        recordStep(GestureType.ACTIVITY_RESUMED, activity);
        CurrentActivityLifeCycleEventBus.getInstance().post(ActivityLifeCycleEvent.RESUMED);
        PresentationManager.getInstance().notifyActivityChanged();
    }

    /** The app's screens are recorded as repro steps (the app's VisualUserStepsManager) while that feature is on. */
    public static void recordStep(GestureType type, Activity activity) {
        if (!isSdkActivity(activity) && InstabugCore.getFeatureState(Feature.REPRO_STEPS) == Feature.State.ENABLED) {
            VisualUserStepsManager.getInstance().recordEvent(type, activity.getClass().getSimpleName(), null);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        CurrentActivityLifeCycleEventBus.getInstance().post(ActivityLifeCycleEvent.PAUSED);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--startedActivities == 0) {
            SessionStateEventBus.getInstance().post(SessionState.FINISH);
        }
        CurrentActivityLifeCycleEventBus.getInstance().post(ActivityLifeCycleEvent.STOPPED);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (currentActivity == activity) {
            currentActivity = null;
        }
        if (targetActivity == activity) {
            targetActivity = null;
        }
        CurrentActivityLifeCycleEventBus.getInstance().post(ActivityLifeCycleEvent.DESTROYED);
    }
}
