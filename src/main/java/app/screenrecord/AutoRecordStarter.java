/*
 * Runnable that, when run, starts auto screen recording through the helper's shared instance, on
 * whichever thread runs it.
 */
package app.screenrecord;

import com.instabug.library.internal.video.InternalAutoScreenRecorderHelper;

/**
 * Starts auto screen recording through {@link InternalAutoScreenRecorderHelper}.
 */
public class AutoRecordStarter implements Runnable {
    public AutoRecordStarter(InternalAutoScreenRecorderHelper.b callback) {
    }

    @Override
    public void run() {
        InternalAutoScreenRecorderHelper.getInstance().start();
    }
}
