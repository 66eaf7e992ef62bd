// Stand-in for the Instabug SDK (com.instabug.*): saves a bitmap as a PNG in the activity's files, on a background
// thread, and tells the callback on the main thread.
package com.instabug.library.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;

public class BitmapUtils {
    public static void saveBitmap(final Bitmap bitmap, final Activity activity, final OnSaveBitmapCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File file = new File(activity.getFilesDir(), "bug_" + System.currentTimeMillis() + "_.png");
                try (FileOutputStream output = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(Uri.fromFile(file));
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e);
                        }
                    });
                }
            }
        }).start();
    }

    public interface OnSaveBitmapCallback {
        void onSuccess(Uri uri);

        void onError(Throwable throwable);
    }
}
