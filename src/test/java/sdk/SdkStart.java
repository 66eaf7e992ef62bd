/*
 * Resets SDK classes' static singletons to null and empties their static collections, then creates
 * InstabugStartProvider through Robolectric so its onCreate starts the SDK as the app's process
 * would at launch. The provider runs last on purpose: started earlier, the SDK would pick up the
 * previous test's instances and cached plugins, surveys and announcements.
 */
package sdk;

import com.instabug.library.InstabugStartProvider;
import com.instabug.library.PresentationManager;
import com.instabug.library.core.InstabugCore;
import com.instabug.library.core.eventbus.SessionStateEventBus;
import com.instabug.library.internal.storage.cache.db.DatabaseManager;
import com.instabug.library.invocation.InvocationManager;
import com.instabug.library.settings.SettingsManager;
import com.instabug.library.tracking.InstabugInternalTrackingDelegate;
import com.instabug.survey.SurveyPlugin;

import org.robolectric.Robolectric;

/**
 * Starts the SDK's stand-in as the app's process does (its manifest provider), after dropping what an earlier test
 * left in its singletons (Robolectric keeps static fields from test to test).
 */
public class SdkStart {
    public static void start() {
        SettingsManager.instance = null;
        InvocationManager.instance = null;
        InstabugInternalTrackingDelegate.instance = null;
        SessionStateEventBus.instance = null;
        PresentationManager.instance = null;
        InstabugCore.plugins.clear();
        InstabugCore.featureStates.clear();
        SurveyPlugin.surveys.clear();
        SurveyPlugin.announcements.clear();
        DatabaseManager.instance = null;
        // Robolectric starts no providers itself; this call creates the provider and runs its
        // onCreate.
        Robolectric.setupContentProvider(InstabugStartProvider.class);
    }
}
