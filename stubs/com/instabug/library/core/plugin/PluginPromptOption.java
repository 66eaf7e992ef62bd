// Stand-in for the Instabug SDK (com.instabug.*): an option of the invocation prompt: its title and what choosing
// it runs.
package com.instabug.library.core.plugin;

import android.net.Uri;

public class PluginPromptOption {
    public final int title;
    public final OnInvocationListener listener;

    public PluginPromptOption(int title, OnInvocationListener listener) {
        this.title = title;
        this.listener = listener;
    }

    public interface OnInvocationListener {
        void onInvoke(Uri screenshotUri);
    }
}
