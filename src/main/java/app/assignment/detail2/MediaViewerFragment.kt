/*
 * Shows one attachment full screen, choosing the view by a case-insensitive substring test on the
 * content type. Images load through Glide into a zoomable subsampling view, videos play in a
 * VideoView with a MediaController, and text is fetched in the background into a TextView. For
 * video, onStart sets the URI and registers the fragment as the prepared listener. onPrepared then
 * hides the spinner and starts playback, and onStop unregisters the listener and stops playback,
 * so each start/stop cycle reloads the video.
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
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.MediaController
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.VideoView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.util.ViewUtils2
import com.brasaren.vpsjangipur.R
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import org.jetbrains.anko.doAsync

class MediaViewerFragment : Fragment(), MediaPlayer.OnPreparedListener {

  lateinit var contentType: String
  lateinit var contentPath: String

  var videoView: VideoView? = null
  var progressBar: ProgressBar? = null

  companion object {

    /**
     * Values travel in the arguments Bundle, which the framework keeps when it recreates the
     * fragment. The keys must match the ones read in onCreate.
     */
    fun newInstance(contentType: String, contentPath: String): MediaViewerFragment {
      val fragment = MediaViewerFragment()
      val bundle = bundleOf(
        "content_type" to contentType,
        "content_path" to contentPath
      )
      fragment.arguments = bundle
      return fragment
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Throws if there are no arguments, and the !! calls throw if either key is missing, so
    // instances must be built with newInstance.
    val arguments = arguments ?: throw RuntimeException("Invalid arguments")
    this.contentType = arguments.getString("content_type")!!
    this.contentPath = arguments.getString("content_path")!!
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    // Branches are tried in order and match anywhere in the string, so "image/png" and "IMAGE"
    // both take the image branch. A type containing none of the three words returns null, and the
    // fragment then has no UI.
    return if (contentType.contains("image", true)) {
      val imageView = inflater.inflate(R.layout.fragment_wod, container, false)

      val visitWebsite = imageView.findViewById<View>(R.id.visitWebsite)
      ViewUtils2.hide(visitWebsite)

      val viewMore = imageView.findViewById<View>(R.id.viewMore)
      ViewUtils2.hide(viewMore)

      val date = imageView.findViewById<View>(R.id.date)
      ViewUtils2.hide(date)

      val wordOfTheDay = imageView.findViewById<View>(R.id.wordOfTheDay)
      ViewUtils2.hide(wordOfTheDay)

      val currentWord = imageView.findViewById<SubsamplingScaleImageView>(R.id.currentWord)
      val request = ViewUtils2.glideWith(this).asBitmap()
      request.load(contentPath)
      // The same view is both the image to fill and the view Glide binds the request to.
      request.into(SubsamplingImageTarget2(currentWord, currentWord))

      return imageView
    } else if (contentType.contains("video", true)) {
      val videoView = inflater.inflate(R.layout.activity_video_player, container, false)
      // These fields are kept because onStart, onPrepared, onPause and onStop drive playback after
      // the view is built. They stay null for image and text content, so those callbacks then do
      // nothing.
      this.videoView = videoView.findViewById(R.id.videoView)
      this.progressBar = videoView.findViewById(R.id.progressBar)

      val mediaController = MediaController(context!!)
      mediaController.setAnchorView(this.videoView)
      this.videoView?.setMediaController(mediaController)

      return videoView
    } else if (contentType.contains("text", true)) {
      val rootView = FrameLayout(context!!)
      rootView.layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)

      val textView = TextView(context)
      textView.setTextColor(Color.WHITE)

      val progressBar = ProgressBar(context)
      progressBar.layoutParams = FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER)

      // Add to root
      rootView.addView(textView)
      rootView.addView(progressBar)

      // Show progress bar until text is loaded
      ViewUtils2.showHide(progressBar)

      // Load text from background thread
      doAsync(task = LoadTextLambda(this, progressBar, textView))

      return rootView
    } else {
      return null
    }
  }

  override fun onPause() {
    super.onPause()
    // The video is paused in onPause only below Android N (API 24). onStop stops playback on every
    // version.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
      this.videoView?.pause()
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  override fun onPrepared(mp: MediaPlayer?) {
    progressBar?.let { ViewUtils2.hide(it) }
    this.videoView?.requestFocus()
    this.videoView?.seekTo(1)
    mp?.start()
  }

  override fun onStart() {
    super.onStart()

    progressBar?.let { ViewUtils2.showHide(it) }
    this.videoView?.let {
      val uri = Uri.parse(this.contentPath)
      it.setVideoURI(uri)
    }
    this.videoView?.setOnPreparedListener(this)
  }

  override fun onStop() {
    super.onStop()
    this.videoView?.setOnPreparedListener(null)
    this.videoView?.stopPlayback()
  }
}
