// Plain stand-in for ExoPlayer 2.9-2.11 (no served version has this API): only the members this app
// calls; written from the callers. A playback error (this stand-in raises none).
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {
    private ExoPlaybackException() {
    }
}
