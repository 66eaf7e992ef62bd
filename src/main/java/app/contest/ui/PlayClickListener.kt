/*
 * Starts the fragment's media player, hides the play button and turns on the bar visualizer. It
 * then attaches the visualizer to the player's audio session.
 */
package app.contest.ui

import android.view.View
import android.widget.ImageView
import app.util.ViewUtils2
import com.brasaren.vpsjangipur.R
import com.gauravk.audiovisualizer.visualizer.BarVisualizer

class PlayClickListener(private val fragment: UploadFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Throws if mediaPlayer is null.
        fragment.mediaPlayer!!.start()

        val playButton = fragment.requireView().findViewById<ImageView>(R.id.ButtonTestPlayPause)
        ViewUtils2.hide(playButton)
        (fragment.requireView().findViewById<View>(R.id.blast) as BarVisualizer).isVisualizationEnabled = true

        // The session id is read after start; when it is -1, the visualizer is enabled but is
        // given no session.
        val audioSessionId = fragment.mediaPlayer!!.audioSessionId
        if (audioSessionId != -1) (fragment.requireView().findViewById<View>(R.id.blast) as BarVisualizer).setAudioSessionId(
            audioSessionId
        )
    }
}
