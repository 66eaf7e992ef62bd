// Stand-in for the Instabug SDK (com.instabug.*; the served 9.1.4 does not fit this code): only what this app
// calls, written from the callers. Holds the SDK-wide values: the application context (recorded by the stand-in's
// hosting screens, or start()), the locale, the primary colour and the colour theme.
package com.instabug.library;

import android.app.Application;
import android.content.Context;

import com.instabug.bug.BugPlugin;
import com.instabug.library.core.InstabugCore;
import com.instabug.library.core.eventbus.SessionStateEventBus;
import com.instabug.library.core.plugin.Plugin;
import com.instabug.library.tracking.InstabugInternalTrackingDelegate;
import com.instabug.survey.SurveyPlugin;

import java.util.ArrayList;
import java.util.Locale;

import app.lifecycle.CrashHandler;
import app.lifecycle.LifecycleConsumer;
import app.lifecycle.SessionController;
import app.lifecycle.core.plugins.PluginRegistry;

public class Instabug {
    public static Context applicationContext;
    public static Locale locale;
    public static int primaryColor = 0xFF1D82DC;
    public static InstabugColorTheme theme = InstabugColorTheme.InstabugColorThemeLight;

    /**
     * Starts the SDK for the app (InstabugStartProvider): its crash handler, its plugins (bug reporting, surveys),
     * its session (the app's LifecycleConsumer and SessionController, which wake and put to sleep the plugins), the
     * tracking of its activities, and the bug reporting plugin (its invocation), woken at once.
     */
    public static void start(Application application) {
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
        BugPlugin bugPlugin = new BugPlugin(application);
        InstabugCore.plugins.put(BugPlugin.class, bugPlugin);
        InstabugCore.plugins.put(SurveyPlugin.class, new SurveyPlugin(application));
        PluginRegistry.plugins = new ArrayList<Plugin>(InstabugCore.plugins.values());
        SessionStateEventBus.getInstance().subscribe(new LifecycleConsumer(new SessionController(application)));
        InstabugInternalTrackingDelegate.track(application);
        bugPlugin.wake();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    /** The locale set for the SDK, else the one of the context. */
    public static Locale getLocale(Context context) {
        if (locale != null) {
            return locale;
        }
        return context.getResources().getConfiguration().locale;
    }

    public static int getPrimaryColor() {
        return primaryColor;
    }

    public static InstabugColorTheme getTheme() {
        return theme;
    }
}
