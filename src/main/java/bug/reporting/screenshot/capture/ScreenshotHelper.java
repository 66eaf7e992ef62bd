/*
 * Captures the given activity, writes the bitmap to storage and records the saved file's path on
 * the current BugSession draft. Both steps are asynchronous callbacks, one nested inside the
 * other, so the path reaches the draft only some time after captureScreenshot returns. A failure
 * at either step is only logged and leaves screenshotPath as it was.
 */
package bug.reporting.screenshot.capture;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;

import com.instabug.library.util.BitmapUtils;
import com.instabug.library.util.InstabugSDKLogger;

import app.screenshot.ScreenshotController;
import bug.reporting.BugSession;

/**
 * Takes the screenshot of a report: captures the activity, saves it and keeps its path on the draft.
 */
public class ScreenshotHelper {
    public static void captureScreenshot(final Activity activity) {
        ScreenshotController.capture(true, false, activity, new ScreenshotController.ScreenshotCallback() {
            @Override
            public void onBitmap(Bitmap bitmap) {
                BitmapUtils.saveBitmap(bitmap, activity, new BitmapUtils.OnSaveBitmapCallback() {
                    @Override
                    public void onSuccess(Uri uri) {
                        // The draft may have been cleared while the capture and save ran; in that
                        // case the saved path is dropped.
                        if (BugSession.instance.draft != null) {
                            BugSession.instance.draft.screenshotPath = uri.getPath();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        InstabugSDKLogger.e(ScreenshotHelper.class, "saving the screenshot failed", throwable);
                    }
                });
            }

            @Override
            public void onError(Throwable th) {
                InstabugSDKLogger.e(ScreenshotHelper.class, "capturing the screenshot failed", th);
            }
        });
    }
}
