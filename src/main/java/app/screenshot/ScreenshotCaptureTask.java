/*
 * Captures one screenshot through MediaProjection, using the permission Intent stored on the
 * ScreenshotHelper. It builds an ImageReader sized to the default display and points a virtual
 * display at the reader's surface. The first frame is handed to ScreenshotImageListener. The
 * resulting bitmap goes through an inner callback that either saves it via BitmapSaveCallback or
 * delivers it directly through ScreenshotHelper.deliverBitmap. A ProjectionStopListener is
 * registered so the display and the reader's listener are torn down when the projection stops.
 */
package app.screenshot;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.view.Display;
import android.view.WindowManager;

import com.instabug.library.Instabug;
import com.instabug.library.internal.video.RequestPermissionActivity;
import com.instabug.library.settings.SettingsManager;
import com.instabug.library.tracking.InstabugInternalTrackingDelegate;
import com.instabug.library.util.BitmapUtils;
import com.instabug.library.util.InstabugSDKLogger;

public class ScreenshotCaptureTask implements Runnable {
    public final ScreenshotHelper captureConfig;
    public final boolean saveToFile;
    public final Handler handler;
    public final ScreenshotController.ScreenshotCallback callback;

	public ScreenshotCaptureTask(ScreenshotHelper instance, boolean saveToFile, Handler handler, ScreenshotController.ScreenshotCallback screenshotCallback) {
        this.captureConfig = instance;
        this.saveToFile = saveToFile;
        this.handler = handler;
        this.callback = screenshotCallback;
    }

    @Override
    public void run() {
        final ScreenshotHelper captureConfig = this.captureConfig;
        Context context = Instabug.getApplicationContext();
        // Adapter between the capture pipeline and the caller's callback; saveToFile decides
        // whether the bitmap is written to a file before anyone sees it.
        ScreenshotController.ScreenshotCallback listener = new ScreenshotController.ScreenshotCallback() {
            @Override
            public void onBitmap(Bitmap bitmap) {
                if (saveToFile) {
                    BitmapUtils.saveBitmap(bitmap, InstabugInternalTrackingDelegate.getInstance().getTargetActivity(),
                            new BitmapSaveCallback(captureConfig, handler, callback));
                } else {
                    ScreenshotHelper.deliverBitmap(captureConfig, bitmap, handler, callback);
                }
            }

            @Override
            public void onError(Throwable th) {
                InstabugSDKLogger.e(RequestPermissionActivity.class, "initial screenshot capturing got error: " + th.getMessage() + ", time in MS: " + System.currentTimeMillis(), th);
                if (callback != null) {
                    callback.onError(th);
                    // The foreground-processing flag is reset only when there is a callback to
                    // notify.
                    SettingsManager.getInstance().setProcessingForeground(false);
                }
            }
        };
        // Without a stored permission Intent nothing is captured and no callback fires.
        if (captureConfig.permissionIntent != null) {
            Intent intent = captureConfig.permissionIntent;
            MediaProjectionManager projectionManager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            // -1 equals Activity.RESULT_OK and is passed with the stored Intent; a null projection
            // likewise ends the run without notifying anyone.
            MediaProjection projection = projectionManager.getMediaProjection(-1, intent);
            if (projection != null) {
                int density = context.getResources().getDisplayMetrics().densityDpi;
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                Display defaultdisplay = windowManager.getDefaultDisplay();
                Point point = new Point();
                defaultdisplay.getSize(point);
                // The reader and the virtual display share this width and height, and
                // ScreenshotImageListener uses the same width to crop row padding.
                int width = point.x;
                int height = point.y;
                @SuppressLint("WrongConstant") @SuppressWarnings("WrongConstant")
                ImageReader imageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 1);
                VirtualDisplay virtualDisplay = projection.createVirtualDisplay("screencap", width, height, density, DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC | DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY, imageReader.getSurface(), null, null);
                // A null Handler delivers the listener on the looper of the thread running this
                // task.
                imageReader.setOnImageAvailableListener(new ScreenshotImageListener(captureConfig, projection, width, height, listener, virtualDisplay, imageReader), null);
                projection.registerCallback(new ProjectionStopListener(captureConfig, virtualDisplay, imageReader, projection), null);
            }
        }
    }
}
