/*
 * Starts audio playback of the fragment's content when tapped. It hides the audio image, builds a
 * new MediaPlayer for the content path and prepares it synchronously. It then starts the player,
 * routes completion back to the fragment and passes the audio session to the audio view.
 */
package app.assignment.detail2

import android.media.AudioManager
import android.media.MediaPlayer
import android.view.View
import app.util.hide

class PlayButtonClickListener(private val player: ContentViewerFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        player.audioImage!!.hide()
        try {
            player.mediaPlayer = MediaPlayer()
            player.mediaPlayer?.setAudioStreamType(AudioManager.STREAM_MUSIC)
            player.mediaPlayer?.setDataSource(player.contentPath)
            player.mediaPlayer?.prepare()
        } catch (ex: Exception) {
            ex.printStackTrace()
            player.mediaPlayer?.release()
            return
        }

        // If any setup step threw, the player was released above and playback is not started.
        player.mediaPlayer?.start()
        // The fragment itself gets the completion callback, so it must implement
        // MediaPlayer.OnCompletionListener.
        player.mediaPlayer!!.setOnCompletionListener(player)
        player.audioView!!.p = true
        val id = player.mediaPlayer!!.audioSessionId
        // -1 means no valid audio session
        if (id != -1) {
            player.audioView!!.setAudioSessionId(id)
        }
    }
}
