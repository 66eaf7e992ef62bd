/*
 * Shows one piece of assignment content, choosing a layout from the content type and loading the
 * path given at creation. newInstance stores the type and path as arguments, onCreate reads them
 * back, and onCreateView builds an image, video, text, document or audio view. Video loading
 * follows onStart and onStop, while audio uses a MediaPlayer that is created on tap and released
 * in onDestroyView.
 */
package app.assignment.detail2

import android.graphics.Color
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.MediaController
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.VideoView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.audio.AudioPlayer
import app.util.hide
import app.util.requestManager
import app.util.show
import com.brasaren.vpsjangipur.R
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.find

class ContentViewerFragment : Fragment(), MediaPlayer.OnPreparedListener,
    MediaPlayer.OnCompletionListener {
    /**
     * Set only in the video branch; the lifecycle calls on it are safe calls, so they do nothing
     * for other types.
     */
    private var videoView: VideoView? = null
    private var videoProgress: ProgressBar? = null
    var pdfProgress: ProgressBar? = null
    private var webView: WebView? = null
    var mediaPlayer: MediaPlayer? = null
    var audioView: AudioPlayer? = null
    var audioImage: ImageView? = null
    /**
     * Both lateinit fields are assigned in onCreate, before onCreateView and the lifecycle hooks
     * read them.
     */
    private lateinit var mContentType: String
    private lateinit var mContentPath: String
    val contentPath: String
        get() = mContentPath

    /**
     * Puts the audio controls back to the play image, so a new tap can start a fresh player.
     */
    override fun onCompletion(mp: MediaPlayer?) {
        mp?.stop()
        audioView!!.hide()
        audioImage!!.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments this throws the RuntimeException, and a missing key throws at the
        // non-null assertion.
        val arguments = arguments ?: throw RuntimeException("Invalid arguments")
        mContentType = arguments.getString(ARG_CONTENT_TYPE)!!
        mContentPath = arguments.getString(ARG_CONTENT_PATH)!!
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The branches match case-insensitive substrings in this order, and the first match wins,
        // so "image/video" gets the image layout. A type that matches none returns a null view.
        return when {

            mContentType.contains("image", true) -> {
                val v = inflater.inflate(R.layout.fragment_wod, container, false)
                // The reused layout also has title and description views, and these are hidden so
                // only the zoomable image is left.
                v.find<View>(R.id.tvDescription).hide()
                v.find<View>(R.id.tvWodSubTitle).hide()
                v.find<View>(R.id.tvWodTitle).hide()
                v.find<View>(R.id.wordOfTheDay).hide()

                val sivImage: SubsamplingScaleImageView = v.find(R.id.sivImage)
                requestManager.asBitmap()
                    .load(mContentPath)
                    .into(SubsamplingImageTarget(sivImage, sivImage))
                v
            }
            mContentType.contains("video", true) -> {
                val v = inflater.inflate(R.layout.activity_video_player, container, false)
                videoView = v.find<VideoView>(R.id.videoView)
                videoProgress = v.find<ProgressBar>(R.id.videoProgress)
                // Only the controller is attached here; the URI is set in onStart.
                val mediaController = MediaController(context!!)
                mediaController.setAnchorView(videoView)
                videoView?.setMediaController(mediaController)
                v
            }

            mContentType.contains("text", true) -> {
                // Built in code: a white TextView with a centered ProgressBar over it, both passed
                // to ContentLoader.
                return FrameLayout(context!!).also {
                    it.layoutParams = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    val text = TextView(context).apply {
                        setTextColor(Color.WHITE)
                    }
                    val progress = ProgressBar(context).apply {
                        layoutParams = FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            Gravity.CENTER
                        )
                    }
                    it.addView(text)
                    it.addView(progress)
                    progress.show()
                    // loads the text content in the background
                    doAsync(task = ContentLoader(this@ContentViewerFragment, progress, text))
                }
            }
            // Matches only types that contain the exact substring "pdf/doc".
            mContentType.contains("pdf/doc", true) -> {
                val v = inflater.inflate(R.layout.pdf_view_layout, container, false)
                webView = v.find<WebView>(R.id.webview)
                pdfProgress = v.find<ProgressBar>(R.id.pdf_loading)
                webView!!.settings.javaScriptEnabled = true
                webView!!.settings.useWideViewPort = true
                webView!!.isHorizontalScrollBarEnabled = false
                webView!!.settings.displayZoomControls = true
                webView!!.webChromeClient = WebProgressChromeClient(this@ContentViewerFragment)
                webView!!.webViewClient = ProgressWebViewClient(this@ContentViewerFragment)
                // The path is URI-encoded so its own query characters stay inside the url
                // parameter of the embedded document viewer page.
                webView!!.loadUrl("https://docs.google.com/viewerng/viewer?embedded=true&url=" + Uri.encode(mContentPath))
                v
            }

            mContentType.contains("audio", true) -> {
                val v = inflater.inflate(R.layout.uploadspeech_view, container, false)
                v.find<View>(R.id.tvRecordInstructions).hide()
                v.find<View>(R.id.instructionsTitle).show()
                audioImage = v.find<ImageView>(R.id.imgPlay)
                audioView = v.find<AudioPlayer>(R.id.audio_player)

                audioImage!!.show()

                // Each tap releases any earlier player and makes a new one. The play image is
                // swapped for the AudioPlayer only if setDataSource succeeds.
                audioImage!!.setOnClickListener {
                    mediaPlayer?.release()
                    mediaPlayer = MediaPlayer()
                    try {
                        mediaPlayer?.setDataSource(mContentPath)
                        audioImage!!.hide()
                        audioView!!.show()
                        audioView!!.initAudio(mediaPlayer!!)
                    } catch (e: Exception) {
                    }

                }
                v
            }
            else -> {
                null
            }
        }

    }

    override fun onPause() {
        super.onPause()
        // Below API 24, playback is paused here; on newer versions it keeps running until onStop
        // stops it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            videoView?.pause()
        }
    }

    /**
     * Called when the video is prepared: it hides the spinner, seeks to 1 ms and starts playback.
     */
    override fun onPrepared(mp: MediaPlayer?) {
        videoProgress?.hide()
        videoView?.requestFocus()
        videoView?.seekTo(1)
        mp?.start()
    }

    /**
     * The URI and the prepared listener are set on every start, so coming back to the fragment
     * loads the video again.
     */
    override fun onStart() {
        super.onStart()
        videoProgress?.show()
        videoView?.setVideoURI(
            Uri.parse(
                mContentPath
            )
        )
        videoView?.setOnPreparedListener(this)
    }

    override fun onStop() {
        super.onStop()
        // The listener is removed before stopping, so a late prepare callback cannot start
        // playback.
        videoView?.setOnPreparedListener(null)
        videoView?.stopPlayback()
    }

    override fun onDestroyView() {
        // The field is set to null after release, so the next tap's release call does nothing.
        mediaPlayer?.release()
        mediaPlayer = null
        super.onDestroyView()
    }
    companion object {
        const val ARG_CONTENT_TYPE = "content_type"
        const val ARG_CONTENT_PATH = "content_path"
        /**
         * Packs the type and path under the two argument keys that onCreate requires.
         */
        @JvmStatic
        fun newInstance(contentType: String, contentPath: String): ContentViewerFragment {
            return ContentViewerFragment().apply {
                arguments = bundleOf(
                    ARG_CONTENT_TYPE to contentType,
                    ARG_CONTENT_PATH to contentPath
                )
            }
        }
    }
}
