// Stand-in for the Instabug SDK (com.instabug.*): the screen that asks for the screen capture permission and then
// takes the screenshot with the app's ScreenshotCaptureTask; a() starts it for an activity and keeps the callback that gets the result.
package com.instabug.library.internal.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import app.screenshot.ScreenshotCaptureTask;
import app.screenshot.ScreenshotController;
import app.screenshot.ScreenshotHelper;

public class RequestPermissionActivity extends Activity {
    public static ScreenshotController.ScreenshotCallback callback;

    public static void a(Activity activity, boolean isVideo, boolean saveToFile,
                         ScreenshotController.ScreenshotCallback screenshotCallback) {
        callback = screenshotCallback;
        Intent intent = new Intent(activity, RequestPermissionActivity.class);
        intent.putExtra("isVideo", isVideo);
        intent.putExtra("saveToFile", saveToFile);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MediaProjectionManager manager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        startActivityForResult(manager.createScreenCaptureIntent(), 2020);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            ScreenshotHelper.instance.permissionIntent = data;
            new ScreenshotCaptureTask(ScreenshotHelper.instance, getIntent().getBooleanExtra("saveToFile", false),
                    new Handler(Looper.getMainLooper()), callback).run();
        } else if (callback != null) {
            callback.onError(new SecurityException("screen capture permission was not granted"));
        }
        finish();
    }
}
