/*
 * Trims both the network log store and the Instabug log, on whatever thread runs the task.
 */
package app.lifecycle;

import app.networklogs.NetworkLogStore;
import com.instabug.library.logging.InstabugLog;

public class LogTrimTask implements Runnable {
    @Override
    public void run() {
        NetworkLogStore.trimLogs();
        InstabugLog.trimLogs();
    }

    public LogTrimTask(SessionController controller) {
    }
}
