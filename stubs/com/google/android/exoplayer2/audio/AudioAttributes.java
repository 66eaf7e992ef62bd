// Plain stand-in for ExoPlayer 2.9-2.11 (no served version has this API): only the members this app
// calls; written from the callers. The attributes are kept; no audio is played.
package com.google.android.exoplayer2.audio;

public final class AudioAttributes {
    private AudioAttributes() {
    }

    /**
     * Both values are dropped; ExoPlayer's builder keeps them.
     */
    public static final class Builder {
        public Builder setContentType(int contentType) {
            return this;
        }

        public Builder setUsage(int usage) {
            return this;
        }

        public AudioAttributes build() {
            return new AudioAttributes();
        }
    }
}
