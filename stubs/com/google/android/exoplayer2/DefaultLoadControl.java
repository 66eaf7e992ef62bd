// Plain stand-in for ExoPlayer 2.9-2.11 (no served version has this API): only the members this app
// calls; written from the callers. The buffering settings are taken and kept; nothing is buffered.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.upstream.DefaultAllocator;

public class DefaultLoadControl {
    public static final int DEFAULT_TARGET_BUFFER_BYTES = C.LENGTH_UNSET;

    private DefaultLoadControl() {
    }

    /**
     * Every setting here is dropped; the library's builder hands them to the load control it
     * creates.
     */
    public static final class Builder {
        public Builder setAllocator(DefaultAllocator allocator) {
            return this;
        }

        public Builder setBufferDurationsMs(int minBufferMs, int maxBufferMs, int bufferForPlaybackMs,
                int bufferForPlaybackAfterRebufferMs) {
            return this;
        }

        public Builder setTargetBufferBytes(int targetBufferBytes) {
            return this;
        }

        public Builder setPrioritizeTimeOverSizeThresholds(boolean prioritizeTimeOverSizeThresholds) {
            return this;
        }

        public DefaultLoadControl createDefaultLoadControl() {
            return new DefaultLoadControl();
        }
    }
}
