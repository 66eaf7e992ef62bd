/*
 * Runs at session finish to clear the Instabug assets cache, reading the context through the
 * controller's weak reference.
 */
package app.lifecycle;

import android.content.Context;

import com.instabug.library.internal.storage.cache.AssetsCacheManager;
import com.instabug.library.util.InstabugSDKLogger;

import java.lang.ref.WeakReference;

public class CacheDumpTask implements Runnable {

    public final SessionController controller;

    @Override
    public void run() {
        InstabugSDKLogger.d(this, "Dumping caches");
        // Either the reference or the context it holds may be null, and both cases end the run
        // without cleaning anything.
        WeakReference<Context> contextRef = this.controller.contextRef;
        if (contextRef != null) {
            Context context = contextRef.get();
            if (context != null) {
                AssetsCacheManager.cleanUpCache(context);
            }
        }
    }

    public CacheDumpTask(SessionController sessionController) {
        this.controller = sessionController;
    }
}
