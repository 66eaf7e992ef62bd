// Stand-in for the Instabug SDK (com.instabug.*): an option of the invocation prompt.
package com.instabug.library.core.plugin;

import android.net.Uri;

public class PluginPromptOption {
    public interface OnInvocationListener {
        void onInvoke(Uri screenshotUri);
    }
}
