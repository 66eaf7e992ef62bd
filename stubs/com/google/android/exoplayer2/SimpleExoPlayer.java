// Plain stand-in for ExoPlayer 2.9-2.11 (no served version has this API): only the members this app
// calls; written from the callers. A plain player: it renders nothing. It keeps the playlist position
// (window index, position, play-when-ready) that seeks set, and tells its listeners what a real player
// would: prepare goes through BUFFERING to READY with the tracks of the current window, a seek to
// another window is a position discontinuity with new tracks, release goes back to IDLE. The position
// does not advance, and playback never ends by itself.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import java.util.concurrent.CopyOnWriteArraySet;

public class SimpleExoPlayer implements Player {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();
    private MediaSource mediaSource;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private int windowIndex;
    private long positionMs;

    SimpleExoPlayer() {
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    /**
     * Ignored here; ExoPlayer applies the attributes and, when asked, manages audio focus.
     */
    public void setAudioAttributes(AudioAttributes audioAttributes, boolean handleAudioFocus) {
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) return;
        this.playWhenReady = playWhenReady;
        notifyState();
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        this.mediaSource = mediaSource;
        if (resetPosition) {
            windowIndex = 0;
            positionMs = 0;
        }
        setState(STATE_BUFFERING);
        notifyTracks();
        setState(STATE_READY);
    }

    /**
     * No range check here; ExoPlayer throws IllegalSeekPositionException for a negative index or
     * one past the playlist.
     */
    public void seekTo(int windowIndex, long positionMs) {
        boolean newWindow = windowIndex != this.windowIndex;
        this.windowIndex = windowIndex;
        this.positionMs = positionMs == C.TIME_UNSET ? 0 : positionMs;
        if (mediaSource == null) return;
        post(listener -> listener.onPositionDiscontinuity(DISCONTINUITY_REASON_SEEK));
        if (newWindow) notifyTracks();
    }

    public int getCurrentWindowIndex() {
        return windowIndex;
    }

    public int getNextWindowIndex() {
        return windowIndex + 1 < windowCount() ? windowIndex + 1 : C.INDEX_UNSET;
    }

    public int getPreviousWindowIndex() {
        return windowIndex > 0 ? windowIndex - 1 : C.INDEX_UNSET;
    }

    public long getCurrentPosition() {
        return positionMs;
    }

    public long getContentPosition() {
        return positionMs;
    }

    public long getDuration() {
        // Always unset here; ExoPlayer gives the current window's duration once it is known.
        return C.TIME_UNSET;
    }

    public void release() {
        mediaSource = null;
        listeners.clear();
        handler.removeCallbacksAndMessages(null);
        playbackState = STATE_IDLE;
    }

    private int windowCount() {
        if (mediaSource == null) return 0;
        if (mediaSource instanceof ConcatenatingMediaSource) return ((ConcatenatingMediaSource) mediaSource).getSize();
        return 1;
    }

    private void setState(int state) {
        playbackState = state;
        notifyState();
    }

    private void notifyState() {
        final boolean playWhenReady = this.playWhenReady;
        final int state = playbackState;
        post(listener -> listener.onPlayerStateChanged(playWhenReady, state));
    }

    private void notifyTracks() {
        post(listener -> listener.onTracksChanged(new TrackGroupArray(), new TrackSelectionArray()));
    }

    private interface Event {
        void sendTo(EventListener listener);
    }

    private void post(Event event) {
        handler.post(() -> {
            for (EventListener listener : listeners) event.sendTo(listener);
        });
    }
}
