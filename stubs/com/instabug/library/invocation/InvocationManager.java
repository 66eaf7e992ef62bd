// Stand-in for the Instabug SDK (com.instabug.*): the ways the SDK is invoked (shake, floating button) and their
// settings. start() sets the app's ShakeInvocationController and FloatingButtonPresenter going with this manager
// as their listener; an invocation runs the app's BugInvocationListener (the bug report prompt).
package com.instabug.library.invocation;

import android.content.Context;
import android.net.Uri;

import com.instabug.library.Instabug;
import com.instabug.library.invocation.util.InstabugFloatingButtonEdge;

import java.util.Arrays;

import app.invocation.InvocationListener;
import app.invocation.ui.FloatingButtonPresenter;
import app.invocation.ui.ShakeInvocationController;
import bug.reporting.BugInvocationListener;

public class InvocationManager implements InvocationListener {
    public static InvocationManager instance;
    public final InvocationSettings settings = new InvocationSettings();
    public InstabugInvocationEvent[] events = {InstabugInvocationEvent.SHAKE};
    public ShakeInvocationController shakeController;
    public FloatingButtonPresenter floatingButton;

    public static InvocationManager getInstance() {
        if (instance == null) {
            instance = new InvocationManager();
        }
        return instance;
    }

    public InvocationSettings getCurrentInvocationSettings() {
        return settings;
    }

    public InstabugInvocationEvent[] getCurrentInstabugInvocationEvents() {
        return events;
    }

    /** Starts listening to the invocation events that are set, once. */
    public void start(Context context) {
        if (shakeController == null && Arrays.asList(events).contains(InstabugInvocationEvent.SHAKE)) {
            shakeController = new ShakeInvocationController(context, this);
            shakeController.listen();
        }
        if (floatingButton == null && Arrays.asList(events).contains(InstabugInvocationEvent.FLOATING_BUTTON)) {
            floatingButton = new FloatingButtonPresenter(this);
            floatingButton.attach();
        }
    }

    @Override
    public void onInvocationRequested() {
        onInvocationRequested(null);
    }

    @Override
    public void onInvocationRequested(Uri screenshotUri) {
        new BugInvocationListener(Instabug.getApplicationContext()).onInvoke(screenshotUri);
    }

    public enum InstabugInvocationEvent {
        SHAKE,
        FLOATING_BUTTON
    }

    public static class InvocationSettings {
        public final FloatingButtonParams floatingButtonParams = new FloatingButtonParams();

        public FloatingButtonParams getFloatingButtonParams() {
            return floatingButtonParams;
        }
    }

    public static class FloatingButtonParams {
        public InstabugFloatingButtonEdge edge = InstabugFloatingButtonEdge.RIGHT;
        public int margin = 250;
    }
}
