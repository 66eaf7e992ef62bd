/*
 * Runs each task later on the main thread by posting it to a Handler bound to the main Looper.
 */
package app.shake.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class MainThreadExecutor implements Executor {

    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(final Runnable runnable) {
        mainHandler.post(runnable);
    }
}
