// Stand-in for the Instabug SDK (com.instabug.*): the feature states, the invocation callback, the plugins and
// the busy flag, as they are put in.
package com.instabug.library.core;

import android.app.Activity;

import com.instabug.library.Feature;
import com.instabug.library.OnSdkInvokedCallback;
import com.instabug.library.core.plugin.Plugin;
import com.instabug.library.tracking.InstabugInternalTrackingDelegate;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public class InstabugCore {
    public static final Map<Feature, Feature.State> featureStates = new EnumMap<>(Feature.class);
    public static final Map<Class<?>, Plugin> plugins = new HashMap<>();
    public static OnSdkInvokedCallback onSdkInvokedCallback;
    public static boolean foregroundBusy;

    /** A feature is enabled until it is set otherwise. */
    public static Feature.State getFeatureState(Feature feature) {
        Feature.State state = featureStates.get(feature);
        return state == null ? Feature.State.ENABLED : state;
    }

    public static OnSdkInvokedCallback getOnSdkInvokedCallback() {
        return onSdkInvokedCallback;
    }

    public static Activity getTargetActivity() {
        return InstabugInternalTrackingDelegate.getInstance().getTargetActivity();
    }

    public static Plugin getXPlugin(Class<?> pluginClass) {
        return plugins.get(pluginClass);
    }

    public static boolean isForegroundBusy() {
        return foregroundBusy;
    }
}
