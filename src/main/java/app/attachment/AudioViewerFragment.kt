/*
 * Plays one audio attachment whose location arrives as a fragment argument and is set on a
 * MediaPlayer when the view is created. A tap on the play button prepares and starts the player
 * and links the visualizer view to the player's audio session. When playback completes, the
 * listener brings the button back and stops the visualizer. The close button and onDestroy stop
 * playback; onDestroy also releases the player and drops the reference, so later calls through the
 * null-safe operator do nothing.
 */
package app.attachment

import android.media.AudioManager
import android.media.MediaPlayer
import android.media.MediaPlayer.OnCompletionListener
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import app.base2.BaseFragment2
import com.brasaren.vpsjangipur.R
import app.util.ViewUtils2
import kotlinx.android.synthetic.main.fragment_audio_viewer.*
import java.io.IOException

/**
 * Plays an audio attachment and drives the blob visualizer while it plays.
 */
class AudioViewerFragment : BaseFragment2(),OnCompletionListener {
    // Created eagerly with the fragment and released in onDestroy.
    var mediaPlayer: MediaPlayer? = MediaPlayer()
    override fun getLayout() = R.layout.fragment_audio_viewer
    override fun getMenu() = 0
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This only stops sound and the visualizer; it does not close or remove the fragment.
        imgBtnCloseImageViewer.setOnClickListener {
            if (mediaPlayer != null && mediaPlayer!!.isPlaying)
                mediaPlayer!!.stop()
            if (blast!=null){
                val promote = blast
                promote.isVisualizationEnabled = false}
        }
        mediaPlayer?.setAudioStreamType(AudioManager.STREAM_MUSIC)
        // The source is set once here, so each later play has to reuse this player state.
        mediaPlayer?.setDataSource(arguments?.getString("pdf_path"))
        ButtonTestPlayPause.setOnClickListener {
            // The button stays hidden until playback completes or preparation fails.
            ViewUtils2.hide(ButtonTestPlayPause)
            // A source that cannot be prepared resets the player and shows the play button again.
            try {
                mediaPlayer?.prepare()
            } catch (e: IOException) {
                e.printStackTrace()
                // reset returns the player to its idle state, which drops the source, so the
                // source has to be set again before the next prepare.
                mediaPlayer?.reset()
                mediaPlayer?.setDataSource(arguments?.getString("pdf_path"))
                ViewUtils2.show(ButtonTestPlayPause)
                return@setOnClickListener
            } catch (e: Exception) {
                e.printStackTrace()
            }
            mediaPlayer?.start()
            // Registering after start means a completion can only reach onCompletion once playback
            // has begun.
            mediaPlayer!!.setOnCompletionListener(this)
            blast.isVisualizationEnabled = true
            val sessionId = mediaPlayer!!.audioSessionId
            // A session id of -1 is skipped, so the visualizer keeps whatever session it had
            // before.
            if (sessionId != -1)
                blast.setAudioSessionId(sessionId)

        }

    }
    override fun onCompletion(player: MediaPlayer?) {
        ViewUtils2.show(ButtonTestPlayPause)
        if (blast!=null){
        val promote = blast
        promote.isVisualizationEnabled = false}
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    override fun onDestroy() {
        super.onDestroy()
        if (mediaPlayer != null && mediaPlayer!!.isPlaying)
            mediaPlayer!!.stop()
        mediaPlayer?.release()
        // Setting the reference to null makes every later mediaPlayer?. call in the click handlers
        // a no-op.
        mediaPlayer = null
        if (blast!=null){
        val promote = blast
        promote.isVisualizationEnabled = false}
    }
    companion object {
        /**
         * The url is stored under the same key that onViewCreated reads back for setDataSource.
         */
        fun newInstance(pdfUrl: String): AudioViewerFragment {
            val fragment = AudioViewerFragment()
            fragment.arguments = bundleOf(Pair("pdf_path", pdfUrl))
            return fragment
        }
    }

}
