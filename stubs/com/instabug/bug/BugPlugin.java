// Stand-in for the Instabug SDK (com.instabug.*): the bug reporting plugin; woken with a session, it sets the SDK's
// invocation (shake, floating button) going.
package com.instabug.bug;

import android.content.Context;

import com.instabug.library.core.plugin.Plugin;
import com.instabug.library.invocation.InvocationManager;

public class BugPlugin extends Plugin {
    public BugPlugin(Context appContext) {
        super(appContext);
    }

    @Override
    public void wake() {
        InvocationManager.getInstance().start(getAppContext());
    }

    @Override
    public void sleep() {
    }
}
