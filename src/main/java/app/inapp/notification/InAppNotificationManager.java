/*
 * Shows an in-app chat notification card at the bottom of the current activity, either reusing a
 * view already in its layout or inflating one and attaching it to the decor view. For a new view,
 * show leads to AddViewRunnable, then DelayedShow, then bindContent, which fills the card through
 * NotificationUpdater and AssetLoadedCallback. The public fields are state shared with the helper
 * classes: keyboardVisible and pendingShow hold back tryShow's slide-in while the keyboard is
 * open, shown records whether the card is on screen, and notificationData and callback let a
 * resume show the card again.
 */
package app.inapp.notification;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.instabug.chat.R;
import com.instabug.library.core.eventbus.CurrentActivityLifeCycleEventBus;
import com.instabug.library.internal.storage.cache.AssetsCacheManager;
import com.instabug.library.model.AssetEntity;
import com.instabug.library.ui.custom.CircularImageView;
import com.instabug.library.util.ScreenUtility;

import app.support.chat.model.NotificationData;
import app.support.chat.settings.storage.Prefs;

public class InAppNotificationManager {
    public boolean keyboardVisible;
    public boolean pendingShow;
    public ShowCallback callback;
    public View notificationView;
    public NotificationData notificationData;
    public boolean shown = false;

    public InAppNotificationManager() {
        CurrentActivityLifeCycleEventBus.getInstance().subscribe(new LifecycleEventConsumer(this));
    }

    public void show(Activity activity, NotificationData notificationData2, ShowCallback showCallback) {
        // These are stored first so that DelayedShow, the click listeners and a later resume all
        // read the same values.
        this.notificationData = notificationData2;
        this.callback = showCallback;
        // DelayedShow is abstract but has no abstract methods left, so an empty anonymous subclass
        // is enough to create one.
        DelayedShow delayedShow = new DelayedShow(this, activity, notificationData2) {
        };
        View findViewById = activity.findViewById(R.id.instabug_in_app_notification);
        // If the activity's layout already contains the notification view, it is reused and only
        // its content is bound again. No attachment or keyboard listener is added in that case.
        if (findViewById != null) {
            this.notificationView = findViewById;
            bindContent(this, activity, notificationData2);
        } else {
            // Hides any card still shown from an earlier view without animation, before the field
            // is replaced by the newly inflated view.
            hide(false);
            this.notificationView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.instabug_lyt_notification, null);
            this.notificationView.setVisibility(View.INVISIBLE);
            // An empty click listener makes the card clickable, so taps on it do not reach the
            // views underneath.
            this.notificationView.setOnClickListener(new NoOpClickListener(this));
            // The card sits at the bottom of the decor view.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.BOTTOM;
            Resources resources = activity.getResources();
            // Keep the notification clear of the navigation bar in landscape.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && ScreenUtility.isLandscape(activity) && ScreenUtility.hasNavBar(resources)) {
                int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
                if (rotation == Surface.ROTATION_90) {
                    layoutParams.rightMargin = ScreenUtility.getNavigationBarWidth(resources);
                } else if (rotation == Surface.ROTATION_270) {
                    // For a rotation of 270 degrees, the navigation bar sits on the left from API 24 on and on
                    // the right before that, so the margin goes on the matching side.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        layoutParams.leftMargin = ScreenUtility.getNavigationBarWidth(resources);
                    } else {
                        layoutParams.rightMargin = ScreenUtility.getNavigationBarWidth(resources);
                    }
                }
            }
            this.notificationView.setLayoutParams(layoutParams);
            // The same layoutParams are passed on, so the margins set above apply when the view is
            // added.
            activity.runOnUiThread(new AddViewRunnable(this, activity, layoutParams, delayedShow));
            // Each inflation adds another global layout listener, which tracks keyboard visibility
            // for tryShow.
            activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(this, activity));
        }
        Button button = (Button) this.notificationView.findViewById(R.id.replyButton);
        Button button2 = (Button) this.notificationView.findViewById(R.id.dismissButton);
        button.setOnClickListener(new ReplyClickListener(this));
        button2.setOnClickListener(new DismissClickListener(this));
    }

    /**
     * Requires notificationView to be set. The text and colors are applied on the UI thread by
     * NotificationUpdater, while the avatar is requested from the assets cache and handed to
     * AssetLoadedCallback.
     */
    public static void bindContent(final InAppNotificationManager inAppNotificationManager, final Activity activity, NotificationData notificationData2) {
        CircularImageView circularImageView = (CircularImageView) inAppNotificationManager.notificationView.findViewById(R.id.senderAvatarImageView);
        activity.runOnUiThread(new NotificationUpdater(inAppNotificationManager, activity, circularImageView, notificationData2));
        AssetsCacheManager.getAssetEntity(activity, AssetsCacheManager.createEmptyEntity(activity, notificationData2.avatarUrl, AssetEntity.AssetType.IMAGE), new AssetLoadedCallback(inAppNotificationManager, activity, circularImageView));
    }

    /**
     * Does nothing unless the card is shown and a view exists. It moves the card to the screen
     * height, just below the bottom edge, and makes it invisible; the animated path waits for the
     * animation to end before hiding it. Clearing pendingShow cancels a slide-in that is waiting
     * for the keyboard to close.
     */
    public final void hide(boolean animated) {
        if (this.shown && this.notificationView != null) {
            int screenHeight = ScreenUtility.getScreenHeight((Activity) this.notificationView.getContext());
            if (animated) {
                this.notificationView.animate().y((float) screenHeight).setListener(new NoOpAnimatorListener(null) {
                    public void onAnimationEnd(Animator animator) {
                        InAppNotificationManager.this.notificationView.setVisibility(View.INVISIBLE);
                    }
                }).start();
            } else {
                this.notificationView.setY((float) screenHeight);
                this.notificationView.setVisibility(View.INVISIBLE);
            }
            this.shown = false;
            this.pendingShow = false;
        }
    }

    /**
     * While the keyboard is open, the request is only recorded in pendingShow, and
     * KeyboardLayoutListener calls this again once the keyboard closes. Otherwise the card slides
     * in on the UI thread, and a sound plays if the stored preference is true (it defaults to
     * false).
     */
    public static void tryShow(InAppNotificationManager inAppNotificationManager, Activity activity) {
        if (inAppNotificationManager.keyboardVisible) {
            inAppNotificationManager.pendingShow = true;
            return;
        }
        activity.runOnUiThread(new SlideInRunnable(inAppNotificationManager, activity));
        if (Prefs.preferences.getBoolean("ibc_in_app_notification_sound", false)) {
            ChatNotifier.getInstance().play(activity);
        }
    }

    /**
     * Has no methods; the click listeners cast it to ActivityCallback to reach the notifier and
     * the activity.
     */
    public interface ShowCallback {
    }

    public static abstract class NoOpAnimatorListener implements Animator.AnimatorListener {
        public void onAnimationCancel(Animator animator) {
        }

        public void onAnimationRepeat(Animator animator) {
        }

        public void onAnimationStart(Animator animator) {
        }

        public NoOpAnimatorListener(NoOpClickListener noOpClickListener) {
        }
    }

    /**
     * Places the card at the screen height, out of sight below the bottom edge, before binding its
     * content, so a later slide-in starts from there.
     */
    public static abstract class DelayedShow implements Runnable {
        public final InAppNotificationManager manager;
        public final Activity activity;
        public final NotificationData notificationData;

        public DelayedShow(InAppNotificationManager inAppNotificationManager, Activity activity, NotificationData notificationData) {
            this.manager = inAppNotificationManager;
            this.activity = activity;
            this.notificationData = notificationData;
        }

        public void run() {
            this.manager.notificationView.setY((float) ScreenUtility.getScreenHeight(this.activity));
            InAppNotificationManager.bindContent(this.manager, this.activity, this.notificationData);
        }
    }
}
