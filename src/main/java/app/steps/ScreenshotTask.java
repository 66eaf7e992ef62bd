/*
 * Works on the newest group in the manager's step queue. It asks ScreenshotEngine for a bitmap of
 * the activity and writes it as a JPEG named after the group's id in the visual user steps
 * directory. Only after that does it set the group's screen info to the file's path, with the
 * group's name as title. A failure at capture or at saving is logged and leaves screenInfo as it
 * was.
 */
package app.steps;

import android.app.Activity;
import android.graphics.Bitmap;

import com.instabug.library.Instabug;
import com.instabug.library.util.InstabugSDKLogger;
import com.instabug.library.visualusersteps.VisualUserStepsHelper;

import java.io.File;
import java.io.FileOutputStream;

import app.capture.ScreenshotEngine;
import app.capture.listener.ScreenshotListener;

/**
 * Takes the screenshot of the screen group being recorded and keeps it as the group's screen info.
 */
public class ScreenshotTask implements Runnable {
    public final VisualUserStepsManager manager;
    public final Activity activity;

    public ScreenshotTask(VisualUserStepsManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void run() {
        // Read once, before capturing, so the bitmap is saved to this group even if another group
        // is queued while the capture runs.
        final StepGroup group = manager.stepQueue.lastStep();
        if (activity == null || group == null) {
            return;
        }
        ScreenshotEngine.getInstance(activity).captureScreenshot(new ScreenshotListener() {
            @Override
            public void onBitmap(Bitmap bitmap) {
                File file = new File(VisualUserStepsHelper.getVisualUserStepsDirectory(Instabug.getApplicationContext()),
                        "step_" + group.id + ".jpg");
                try (FileOutputStream output = new FileOutputStream(file)) {
                    // Quality 60 of 100 trades detail for file size. Try-with-resources closes the
                    // stream even when compress or the assignments below throw.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 60, output);
                    // Reached only after the file opened and compress returned, so a file that
                    // failed to open never becomes the group's screen info.
                    group.screenInfo = new StepGroup.ScreenInfo(file.getPath());
                    group.screenInfo.title = group.name;
                } catch (Exception e) {
                    InstabugSDKLogger.e(ScreenshotTask.class, "saving the step screenshot failed", e);
                }
            }

            @Override
            public void onError(Throwable th) {
                InstabugSDKLogger.e(ScreenshotTask.class, "capturing the step screenshot failed", th);
            }
        });
    }
}
