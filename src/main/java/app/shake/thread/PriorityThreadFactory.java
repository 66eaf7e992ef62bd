/*
 * Creates threads whose task first sets the thread's own Android priority and then runs the given
 * task.
 */
package app.shake.thread;

import android.os.Process;

import com.instabug.library.util.InstabugSDKLogger;

import java.util.concurrent.ThreadFactory;

public class PriorityThreadFactory implements ThreadFactory {

    public final int priority;

    public PriorityThreadFactory(final int priority) {
        this.priority = priority;
    }

    @Override
    public Thread newThread(final Runnable r) {
        final Runnable wrapperRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // setThreadPriority acts on the calling thread, so it is called inside the
                    // wrapper that runs on the new thread. If it fails, the error is logged and
                    // the task still runs.
                    Process.setThreadPriority(priority);
                } catch (Throwable t) {
                    InstabugSDKLogger.e(this, new StringBuilder().append("new thread threw an exception").append(t.getMessage()).toString());
                }
                r.run();
            }
        };
        return new Thread(wrapperRunnable);
    }
}
