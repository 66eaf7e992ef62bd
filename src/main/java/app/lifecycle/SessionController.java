/*
 * Drives the one-time welcome dialog. syncFeatures posts an OnboardingTask to the main handler.
 * showOnboarding subscribes a CoreEventListener, which reposts core events as ForegroundEventTasks
 * on that same handler. displayOnboarding builds the dialog on the core's target activity.
 * onOnboardingDisplayed then latches the flag and ends the subscription, so the order is:
 * subscribe, display, mark as displayed.
 */
package app.lifecycle;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brasaren.vpsjangipur.R;
import com.instabug.library.core.InstabugCore;
import com.instabug.library.core.eventbus.coreeventbus.SDKCoreEventSubscriber;
import com.instabug.library.ui.onboarding.WelcomeMessage;

import java.lang.ref.WeakReference;

import io.reactivex.disposables.Disposable;

/**
 * The SDK session of the app: its start and finish (LifecycleConsumer), the features synced at its start, and
 * the welcome message shown once the screen is free for it.
 */
public class SessionController {
    /**
     * Weak, so the controller does not keep a context from being collected.
     */
    public WeakReference<Context> contextRef;
    public Disposable coreEventSubscription;
    public Disposable onboardingSubscription;
    /**
     * Every task, including those posted by CoreEventListener through controller.handler, runs on
     * this main-looper handler.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Becomes true only in onOnboardingDisplayed, and nothing here resets it.
     */
    public boolean onboardingDisplayed;

    public SessionController(Context context) {
        contextRef = new WeakReference<>(context);
    }

    /** The features are in: the welcome message may be due. */
    public void syncFeatures() {
        handler.post(new OnboardingTask(this));
    }

    public boolean canShowOnboarding() {
        return !onboardingDisplayed;
    }

    /** Waits for the screen to be free (the core's foreground and invocation events) to show the welcome message. */
    public void showOnboarding(WelcomeMessage.State state) {
        // The null check allows only one listener, so repeated calls keep the state of the first
        // call until the subscription is cleared.
        if (onboardingSubscription == null) {
            onboardingSubscription = SDKCoreEventSubscriber.subscribe(new CoreEventListener(this, state));
        }
    }

    public void displayOnboarding(WelcomeMessage.State state) {
        Activity activity = InstabugCore.getTargetActivity();
        // With no target activity, or once the dialog has been shown, this returns quietly; a
        // later event can try again while the subscription lives.
        if (activity == null || onboardingDisplayed) {
            return;
        }
        // The OK button has no listener, and this method does not set onboardingDisplayed; that
        // happens only in onOnboardingDisplayed.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.onboarding_title)
                .setMessage(state == WelcomeMessage.State.BETA ? R.string.onboarding_beta_message : R.string.onboarding_live_message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public void onOnboardingDisplayed() {
        onboardingDisplayed = true;
        if (onboardingSubscription != null) {
            // Nulling the field after dispose lets a later showOnboarding subscribe again, though
            // onboardingDisplayed still blocks the dialog.
            onboardingSubscription.dispose();
            onboardingSubscription = null;
        }
    }
}
