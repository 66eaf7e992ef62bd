/*
 * ScreenshotEngine calls these on the same thread that started the capture.
 */
package app.capture.listener;

import android.graphics.Bitmap;

/**
 * Gets the captured screenshot, or what went wrong.
 */
public interface ScreenshotListener {
    void onBitmap(Bitmap bitmap);

    void onError(Throwable th);
}
