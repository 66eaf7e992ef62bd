/*
 * Receives the outcome of saving a captured screenshot bitmap to a file. On success it adds the
 * saved file's Uri as an attachment for the current activity. On failure it logs the error,
 * forwards it to the screenshot callback and clears the foreground-processing flag. Both paths
 * clear every pending callback and message on the handler.
 */
package app.screenshot;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;

import com.instabug.library.internal.video.RequestPermissionActivity;
import com.instabug.library.settings.SettingsManager;
import com.instabug.library.tracking.InstabugInternalTrackingDelegate;
import com.instabug.library.util.BitmapUtils;
import com.instabug.library.util.InstabugSDKLogger;

import app.attachment.storage.AttachmentStorage;

public class BitmapSaveCallback implements BitmapUtils.OnSaveBitmapCallback {
	public final ScreenshotController.ScreenshotCallback listener;
	public final Handler handler;

	public BitmapSaveCallback(ScreenshotHelper instance, Handler handler, ScreenshotController.ScreenshotCallback screenshotCallback) {
		this.handler = handler;
		this.listener = screenshotCallback;
	}

	@Override
	public void onError(Throwable th) {
		InstabugSDKLogger.e(RequestPermissionActivity.class, "initial screenshot capturing got error: " + th.getMessage() + ", time in MS: " + System.currentTimeMillis(), th);
		if (this.listener != null) {
			this.listener.onError(th);
			// The flag is reset only when a listener exists to be told, the same rule
			// ScreenshotHelper.deliverBitmap follows.
			SettingsManager.getInstance().setProcessingForeground(false);
		}
		this.handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onSuccess(Uri uri) {
		Activity currentActivity = InstabugInternalTrackingDelegate.getInstance().getCurrentActivity();
		// With no current activity the saved Uri is not attached, but the handler is still
		// cleared.
		if (currentActivity != null) {
			AttachmentStorage.getInstance().addAttachment(currentActivity, uri);
		}
		this.handler.removeCallbacksAndMessages(null);
	}
}
