/*
 * Takes a synchronous snapshot of an activity window: the listed views are hidden, the decor view
 * is drawn into a new ARGB_8888 bitmap, the listener gets the bitmap or the error, and the hidden
 * views come back. Because it changes view visibility, it has to run on the UI thread.
 */
package app.capture;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.capture.listener.ScreenshotListener;

/**
 * Captures an activity's screen from its views: the decor view drawn into a bitmap, leaving out the views with
 * the given ids (the SDK's own buttons and banners).
 */
public class ScreenshotEngine {
    public final Activity activity;

    public ScreenshotEngine(Activity activity) {
        this.activity = activity;
    }

    public static ScreenshotEngine getInstance(Activity activity) {
        return new ScreenshotEngine(activity);
    }

    public void captureScreenshot(ScreenshotListener listener, int... ignoredViewIds) {
        View decorView = activity.getWindow().getDecorView();
        List<View> hidden = new ArrayList<>();
        for (int id : ignoredViewIds) {
            View view = decorView.findViewById(id);
            // Only views that were VISIBLE are hidden and remembered, so views already INVISIBLE
            // or GONE keep their state afterwards.
            if (view != null && view.getVisibility() == View.VISIBLE) {
                view.setVisibility(View.INVISIBLE);
                hidden.add(view);
            }
        }
        try {
            // createBitmap rejects a zero size, so a decor view that has not been laid out gives a
            // 1×1 bitmap instead of an exception.
            int width = Math.max(decorView.getWidth(), 1);
            int height = Math.max(decorView.getHeight(), 1);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            decorView.draw(new Canvas(bitmap));
            listener.onBitmap(bitmap);
        } catch (RuntimeException | OutOfMemoryError e) {
            // Also reached when onBitmap itself throws a RuntimeException. OutOfMemoryError is
            // caught because a full-screen bitmap takes 4 bytes a pixel; for example, 1080×2400 is
            // about 10 MB.
            listener.onError(e);
        } finally {
            // Runs after an error too, so the hidden views come back either way.
            for (View view : hidden) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }
}
