/*
 * Lazily created singleton whose sync fetches nothing. It only posts a features/fetched core
 * event, so subscribers carry on as if a fetch had finished with the features already set.
 */
package app.lifecycle;

import android.content.Context;

import com.instabug.library.core.eventbus.coreeventbus.SDKCoreEvent;
import com.instabug.library.core.eventbus.coreeventbus.SDKCoreEventSubscriber;

/**
 * The SDK features of the app; with no features server to ask, the ones set stand, and the core is told they are
 * fetched.
 */
public class FeatureManager {
    public static FeatureManager instance;

    public static FeatureManager getInstance() {
        if (instance == null) {
            instance = new FeatureManager();
        }
        return instance;
    }

    public void syncFeatures(Context context) {
        // context is not used.
        SDKCoreEventSubscriber.post(new SDKCoreEvent("features", "fetched"));
    }
}
