/*
 * Process-wide holder of the app and device state captured at a crash. collect fills state, and
 * CrashReportSender later reads it from the same lazily created instance. state stays null until
 * collect runs.
 */
package app.lifecycle;

import android.content.Context;

import com.instabug.library.Feature;
import com.instabug.library.core.InstabugCore;
import com.instabug.library.model.State;

/**
 * What is known when the app crashes: the state of the app and device, and which features are on.
 */
public class CrashContextCollector {
    public static CrashContextCollector instance;
    public State state;

    public static CrashContextCollector getInstance() {
        if (instance == null) {
            instance = new CrashContextCollector();
        }
        return instance;
    }

    public Feature.State getFeatureState(Feature feature) {
        // Defers to the core's feature switches; nothing is cached here.
        return InstabugCore.getFeatureState(feature);
    }

    public void collect(Context context) {
        // Replaces any earlier snapshot, so only the latest collect is kept.
        state = State.collect(context);
    }
}
