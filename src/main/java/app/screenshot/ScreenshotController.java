/*
 * Entry point for screenshot capture, with two routes chosen by capturePermission. Without it, the
 * activity's views are captured by ScreenshotEngine, which is given a set of view ids, and the
 * result is relayed to the callback. With it, any ongoing screen recording is sent a stop action,
 * and the activity, saveToFile and callback are handed to RequestPermissionActivity. The method is
 * synchronized on the class, so concurrent calls run one at a time.
 */
package app.screenshot;

import android.app.Activity;
import android.graphics.Bitmap;

import com.instabug.library.R;
import com.instabug.library.core.eventbus.AutoScreenRecordingEventBus;
import com.instabug.library.internal.video.RequestPermissionActivity;
import com.instabug.library.internal.video.ScreenRecordingService;
import com.instabug.library.settings.SettingsManager;
import com.instabug.library.util.InstabugSDKLogger;

import app.capture.ScreenshotEngine;
import app.capture.listener.ScreenshotListener;

public class ScreenshotController {
	/**
	 * Captures a screenshot of the activity, either straight from its views or through the
	 * screen capture permission flow.
	 */
	public synchronized static void capture(boolean saveToFile, boolean capturePermission, Activity activity, ScreenshotCallback callback) {
		long currentTimeMillis = System.currentTimeMillis();
		InstabugSDKLogger.v(ScreenshotController.class, "start capture screenshot, time in MS: " + currentTimeMillis);

		// A null or finishing activity returns without calling the callback.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		if (!capturePermission) {
			ScreenshotEngine.getInstance(activity).captureScreenshot(new ScreenshotListener() {
                @Override
                public void onBitmap(Bitmap bitmap) {
					callback.onBitmap(bitmap);
                }

                @Override public void onError(Throwable th) {
					callback.onError(th);
                }
            }, R.id.instabug_decor_view, R.id.instabug_extra_screenshot_button, R.id.instabug_floating_button, R.id.instabug_in_app_notification, R.id.instabug_intro_dialog);
		} else {
			if (SettingsManager.getInstance().isScreenCurrentlyRecorded()) {
				// An active recording gets this action before the permission route continues.
				AutoScreenRecordingEventBus.getInstance().post(ScreenRecordingService.Action.STOP_TRIM_KEEP);
			}
			RequestPermissionActivity.a(activity, false, saveToFile, callback);
		}
	}

	/**
	 * Receives either a bitmap or an error for one capture request.
	 */
	public interface ScreenshotCallback {
		void onBitmap(Bitmap bitmap);

        void onError(Throwable th);
	}

}
