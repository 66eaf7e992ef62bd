/*
 * A LinearLayout holding one ImageButton, created in code, that controls a MediaPlayer the caller
 * supplies. initAudio prepares the player asynchronously and starts it once it is ready. After
 * that, the button pauses and resumes playback and swaps its icon to match.
 */
package app.audio

import android.content.Context
import android.media.MediaPlayer
import android.util.AttributeSet
import android.widget.ImageButton
import android.widget.LinearLayout

/**
 * Plays the clip of the MediaPlayer handed to [initAudio], with one button that pauses and resumes
 * it.
 */
class AudioPlayer(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /**
     * The button has no icon until the player first starts or is toggled.
     */
    private val playPauseButton = ImageButton(context)

    private var mediaPlayer: MediaPlayer? = null

    init {
        addView(playPauseButton)
        playPauseButton.setOnClickListener {
            mediaPlayer?.run {
                if (isPlaying) pause() else start()
                // isPlaying is read after the toggle, so the icon shows the new state.
                showState(isPlaying)
            }
        }
    }

    /**
     * Prepares the player, whose data source is already set, and starts it once it is ready.
     */
    fun initAudio(player: MediaPlayer) {
        // The player is kept but never released in this class.
        mediaPlayer = player
        player.setOnPreparedListener {
            it.start()
            showState(true)
        }
        player.prepareAsync()
    }

    private fun showState(isPlaying: Boolean) {
        playPauseButton.setImageResource(if (isPlaying) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play)
    }
}
