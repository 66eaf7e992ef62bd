/*
 * Shared holder for the screen capture permission Intent that ScreenshotCaptureTask reads, plus
 * the direct delivery path for a captured bitmap.
 */
package app.screenshot;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;

import com.instabug.library.settings.SettingsManager;

@TargetApi(21)
public class ScreenshotHelper {

	public static final ScreenshotHelper instance = new ScreenshotHelper();

	public Intent permissionIntent;

	public static void deliverBitmap(ScreenshotHelper instance, Bitmap bitmap, Handler handler, ScreenshotController.ScreenshotCallback screenshotCallback) {
		// With a null callback the bitmap is dropped, and neither the flag nor the handler is
		// touched.
		if (screenshotCallback != null) {
			screenshotCallback.onBitmap(bitmap);
			SettingsManager.getInstance().setProcessingForeground(false);
			handler.removeCallbacksAndMessages(null);
		}
	}
}
