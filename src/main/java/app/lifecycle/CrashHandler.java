/*
 * Acts as an uncaught-exception handler that records crash context and sends a crash report. It
 * then hands the exception on to the default handler that was set when this object was built.
 */
package app.lifecycle;

import com.instabug.library.Instabug;
import com.instabug.library.internal.video.InternalAutoScreenRecorderHelper;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Captured at construction and called last in every crash, so normal termination handling
     * still follows the reporting.
     */
    public Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    public CrashHandler() {
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (InternalAutoScreenRecorderHelper.getInstance().isEnabled()) {
            InternalAutoScreenRecorderHelper.getInstance().setCrashOccurred(true);
        }
        CrashContextCollector.getInstance().collect(Instabug.getApplicationContext());
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw, true);
        ex.printStackTrace(pw);
        // Crashes coming from React Native modules are not reported here
        if (!sw.getBuffer().toString().contains("com.facebook.react.modules")) {
            CrashReportSender.getInstance().send();
        }
        this.defaultHandler.uncaughtException(thread, ex);
    }
}
