/*
 * Session states arrive one at a time from a stream, and START and FINISH each run their own
 * branch. Every state, including any other value, ends with the sync and upload step. The
 * controller's coreEventSubscription is shared state: START creates it only when it is null, and
 * FINISH disposes it and resets it to null. So a START after a FINISH subscribes again, while two
 * STARTs in a row keep a single subscription. The cleanup work goes to short-lived handler threads
 * so that it does not run on the consumer's thread.
 */
package app.lifecycle;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;

import app.lifecycle.core.plugins.PluginRegistry;
import app.network.task.BackgroundSyncTask;
import app.lifecycle.session.state.SessionState;
import com.instabug.library.core.eventbus.coreeventbus.SDKCoreEventSubscriber;
import com.instabug.library.core.plugin.Plugin;
import com.instabug.library.network.worker.uploader.InstabugSessionUploaderService;
import com.instabug.library.util.InstabugSDKLogger;

import java.lang.ref.WeakReference;

// Reacts to session start/finish: wakes or sleeps plugins and schedules background cleanup.
public class LifecycleConsumer implements io.reactivex.functions.Consumer {

    public final SessionController controller;

    public LifecycleConsumer(SessionController controller) {
        this.controller = controller;
    }

    @Override
    public void accept(Object value) throws Exception {
        SessionState event = (SessionState) value;
        if (event.equals(SessionState.START)) {
            if (this.controller.coreEventSubscription == null) {
                // Only a START with no active subscription subscribes, and that consumer forwards
                // fetched-feature events to syncFeatures.
                this.controller.coreEventSubscription = SDKCoreEventSubscriber.subscribe(new FeaturesFetchedConsumer(this.controller));
            }
            // Features are synced right away as well, not only when a later fetched event arrives.
            this.controller.syncFeatures();
            SessionController sessionController = this.controller;
            if (sessionController != null) {
                // Each START starts a thread for the trim task, which quits once the task has run.
                HandlerThread logsCleaningThread = new HandlerThread("trimDbTablesThread");
                logsCleaningThread.start();
                new Handler(logsCleaningThread.getLooper()).post(new LogTrimTask(sessionController));
                logsCleaningThread.quitSafely();
                // A null plugin list means the registry was never initialized. This is logged and
                // no plugin is woken, but the session work still goes on.
                if (PluginRegistry.plugins == null) {
                    InstabugSDKLogger.e(PluginRegistry.class,
                            "PluginsManager.wake() was called before PluginsManager.init() was called");
                } else {
                    for (Plugin plugin : PluginRegistry.plugins) {
                        plugin.wake();
                    }
                }
            } else {
                throw null;
            }
        } else if (event.equals(SessionState.FINISH)) {
            SessionController sessionController = this.controller;
            if (sessionController != null) {
                HandlerThread cachesRemovingThread = new HandlerThread("dumpingCachesThread");
                cachesRemovingThread.start();
                new Handler(cachesRemovingThread.getLooper()).post(new CacheDumpTask(sessionController));
                // quitSafely lets the cache dump that was already posted finish before the thread
                // ends.
                cachesRemovingThread.quitSafely();
                SessionController subscriptionOwner = this.controller;
                io.reactivex.disposables.Disposable subscription = subscriptionOwner.coreEventSubscription;
                if (subscription != null) {
                    subscription.dispose();
                    // Resetting to null lets the next START create a fresh subscription.
                    subscriptionOwner.coreEventSubscription = null;
                }
                if (PluginRegistry.plugins == null) {
                    InstabugSDKLogger.e(PluginRegistry.class,
                            "PluginsManager.sleep() was called before PluginsManager.init() was called");
                } else {
                    for (Plugin plugin : PluginRegistry.plugins) {
                        plugin.sleep();
                    }
                }
            } else {
                throw null;
            }
        }
        // Reached for START, FINISH and any other state, and skipped silently when the weak
        // context is missing or already cleared.
        WeakReference<Context> contextRef = this.controller.contextRef;
        if (contextRef != null) {
            Context context = contextRef.get();
            if (context != null) {
                new BackgroundSyncTask(context);
                InstabugSessionUploaderService.a(context, new Intent(context, InstabugSessionUploaderService.class));
            }
        }
    }
}
