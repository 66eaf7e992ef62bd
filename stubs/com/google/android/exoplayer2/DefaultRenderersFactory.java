// Plain stand-in for ExoPlayer 2.9-2.11 (no served version has this API): only the members this app
// calls; written from the callers. No renderer is built: nothing is decoded or shown.
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory {
    public DefaultRenderersFactory(Context context) {
    }
}
