// Stand-in for the Instabug SDK (com.instabug.*): runs what is to be shown, holding it back while an in-app
// notification is on screen and running the held ones once it is gone or the activity changes.
package com.instabug.library;

import java.util.ArrayList;
import java.util.List;

public class PresentationManager {
    public static PresentationManager instance;
    public boolean notificationShowing;
    public final List<Runnable> pending = new ArrayList<>();

    public static PresentationManager getInstance() {
        if (instance == null) {
            instance = new PresentationManager();
        }
        return instance;
    }

    public void setNotificationShowing(boolean showing) {
        notificationShowing = showing;
        if (!showing) {
            runPending();
        }
    }

    public void notifyActivityChanged() {
        if (!notificationShowing) {
            runPending();
        }
    }

    public void show(Runnable runnable) {
        if (notificationShowing) {
            pending.add(runnable);
        } else {
            runnable.run();
        }
    }

    private void runPending() {
        List<Runnable> runnables = new ArrayList<>(pending);
        pending.clear();
        for (Runnable runnable : runnables) {
            runnable.run();
        }
    }
}
