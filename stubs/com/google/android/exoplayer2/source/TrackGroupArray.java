// Plain stand-in for ExoPlayer 2.9-2.11 (no served version has this API): only the members this app
// calls; written from the callers. The tracks of the current window (this stand-in has none to list).
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
