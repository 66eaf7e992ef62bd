// Stand-in for the Instabug SDK (com.instabug.*): a plugin of the SDK (bug reporting ...), woken with a session and
// put to sleep at its end.
package com.instabug.library.core.plugin;

import android.content.Context;

public abstract class Plugin {
    public Context appContext;

    public Plugin(Context appContext) {
        this.appContext = appContext;
    }

    public Context getAppContext() {
        return appContext;
    }

    public abstract void wake();

    public abstract void sleep();
}
