/*
 * Hosts a video player fragment that either streams the URL it was created with or, for a user
 * with role "S1" and a content id, looks the id up in downloaded content and plays the stored
 * path. The ProgressViewModel it uses is scoped to the host activity. onViewCreated reads the
 * arguments, onActivityCreated attaches itemsObserver, and onStart triggers loadData and builds
 * the player. The observer then either re-prepares the player or queues a FavoriteAction work
 * request and a LiveClassDownloadService download and finishes the activity. The player is created
 * and released with start/stop on API 24 and above and with resume/pause below that, and
 * releasePlayer keeps playback state in fields for the next preparePlayer.
 */
package app.attachment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.account.ProfilePrefs
import app.activity.model2.ProgressViewModel
import app.base2.MvvmFragment
import app.data.download.ContentItem
import app.result.Result
import api.favorite.FavoriteAction
import com.brasaren.myelsalib.content.ActionWorker
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.ui.downloads.LiveClassDownloadService
import com.google.android.exoplayer2.ui.PlayerView
import app.util.ViewUtils2
import app.util.getElsaApplication
import app.util.hasRole
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelector
import com.google.android.exoplayer2.upstream.DefaultAllocator
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy
import com.google.android.exoplayer2.util.Util
import java.lang.ref.WeakReference

class ExoPlayerFragment : MvvmFragment<ProgressViewModel>() {

    /**
     * Null before the first preparePlayer and after each releasePlayer.
     */
    private var player: SimpleExoPlayer? = null
    private var trackSelector: TrackSelector? = null
    private var mediaSource: MediaSource? = null
    /**
     * These three are saved by releasePlayer and reapplied by preparePlayer; playWhenReady starts
     * true, so the first player plays as soon as it is ready.
     */
    private var playbackWindow: Int = 0
    private var playbackPosition: Long = 0
    private var playWhenReady = true

    /**
     * This is the source preparePlayer gets at start; it stays empty for an S1 user with a content
     * id until itemsObserver assigns it.
     */
    private var videoUrl = ""
    /**
     * Set only in onViewCreated, so reading it earlier throws
     * UninitializedPropertyAccessException; a null argument becomes an empty string.
     */
    private lateinit var contentId: String
    private var videoPath = ""
    /**
     * Each Success emission appends every item here and nothing clears the list, so a repeated
     * emission adds the same entries again; the list is handed to
     * LiveClassDownloadService.enqueue.
     */
    private val items = ArrayList<ContentItem>()
    /**
     * Set true on a match and set false only when a Success carries null or empty data, so a true
     * from an earlier emission survives a later non-empty emission without a match.
     */
    private var contentFound = false


    /**
     * It is observed with the fragment as lifecycle owner, so it runs only while the fragment is
     * at least started; Progress is ignored.
     */
    private val itemsObserver = Observer<Result<List<ContentItem>>> { result ->
        when (result) {
            is Result.Progress -> {
            }
            is Result.Failure -> {
                // For role S1 a failed lookup hides the player, queues work for the argument URL
                // and closes the host activity; other users just stream the argument URL.
                if (activity!!.hasRole("S1")) {
                    val playerView = requireView().findViewById<PlayerView>(R.id.exoPlayer)
                    ViewUtils2.hide(playerView)
                    videoUrl = arguments?.getString(ARG_URL)!!

                    if(videoUrl.isNotEmpty()){
                        ViewUtils2.showToast(this, "Content has not available. Please wait....")
                        val studentId = ProfilePrefs.getStudentId(activity!!)
                        // contentId.toInt() needs a decimal integer string: "42" works, "abc"
                        // throws NumberFormatException.
                        val request: OneTimeWorkRequest = ActionWorker.createRequest(FavoriteAction.create(studentId, contentId.toInt()))
                        WorkManager.getInstance().enqueue(request)

                        LiveClassDownloadService.enqueue(context!!, videoUrl, contentId, items)


                    }


                    // Finishes the activity even when the URL was empty and nothing was queued.
                    activity?.finish()

                } else {
                    videoUrl = arguments?.getString(ARG_URL)!!
                    preparePlayer(videoUrl)
                }
            }
            is Result.Success -> {
                // An empty id skips the lookup, leaving the player as preparePlayer built it.
                if (contentId.isNotEmpty()) {
                    val data = result.data
                    if (data.isNullOrEmpty()) {
                        contentFound = false
                    } else {
                        data.forEach {
                            items.add(it)

                            // If several items share the id, the last one's videoPath wins.
                            if (it.contentId == contentId) {
                                videoPath = it.videoPath
                                contentFound = true
                            }
                        }
                    }
                    if (contentFound) {
                        videoUrl = videoPath
                        val videoUri: String = videoUrl
                        // Acts only when a player already exists; the matched path replaces the
                        // source that player was prepared with in onStart.
                        player?.apply {
                            // Produces DataSource instances through which media data is loaded.
                            val dataSourceFactory = DefaultDataSourceFactory(
                                    context, Util.getUserAgent(context, getString(omrecorder.R.string.app_name))
                            )
                            // This is the MediaSource representing the media to be played.
                            val audioSource: MediaSource = ExtractorMediaSource.Factory(dataSourceFactory)
                                    .setExtractorsFactory(com.google.android.exoplayer2.extractor.DefaultExtractorsFactory())
                                    .setLoadErrorHandlingPolicy(DefaultLoadErrorHandlingPolicy())
                                    .createMediaSource(Uri.parse(videoUri))
                            // Both flags true reset position and state, so the new source starts
                            // from its default position.
                            prepare(audioSource, true, true)
                        }
                    } else {
                        // When no item matches, this runs the same steps as the S1 failure branch
                        // above.
                        val playerView = requireView().findViewById<PlayerView>(R.id.exoPlayer)
                        ViewUtils2.hide(playerView)
                        videoUrl = arguments?.getString(ARG_URL)!!

                        if(videoUrl.isNotEmpty()){
                            ViewUtils2.showToast(this, "Content has not available. Please wait....")
                            val studentId = ProfilePrefs.getStudentId(activity!!)
                            val request: OneTimeWorkRequest = ActionWorker.createRequest(FavoriteAction.create(studentId, contentId.toInt()))
                            WorkManager.getInstance().enqueue(request)

                            LiveClassDownloadService.enqueue(context!!, videoUrl, contentId, items)

                        }
                        activity?.finish()

                    }

                }
            }
        }
    }

    override fun getLayout(): Int = com.brasaren.myelsalib.R.layout.fragment_exo_player

    override fun isProcessing(processing: Boolean) {
    }

    override fun showMessage(message: Int) {
    }

    override fun getMenu(): Int = 0

    companion object {
        private const val ARG_URL = "video_url"
        private const val ARG_CONTENT_ID = "content_id"


        /**
         * A null contentId is stored as null and read back as "" in onViewCreated, which selects
         * direct streaming of videoUrl.
         */
        @JvmStatic
        fun newInstance(videoUrl: String, contentId: String?): ExoPlayerFragment {
            return ExoPlayerFragment().apply {
                arguments = bundleOf(
                        ARG_URL to videoUrl,
                        ARG_CONTENT_ID to contentId
                )
            }
        }
    }


    /**
     * Creates a fresh player on every call and binds it to the PlayerView, so the fragment's view
     * must exist; requireView throws otherwise.
     */
    fun preparePlayer(videoUrl: String) {
        val defaultBandwidthMeter = AdaptiveTrackSelection.Factory()

        trackSelector = DefaultTrackSelector(defaultBandwidthMeter)

        // The allocator trims memory on reset and hands out 65536-byte (64 KiB) buffers.
        val allocator = DefaultAllocator(true, 65536)

        // Buffers at least 360000 ms (6 min) and at most 600000 ms (10 min), and needs 1000 ms
        // before playback starts and 5000 ms after a rebuffer. A target of -1 bytes lets the
        // player derive the byte limit from the selected tracks, and with time not prioritised
        // that byte limit can stop loading before the time limits.
        val loadControl = DefaultLoadControl.Builder()
                .setAllocator(allocator)
                .setBufferDurationsMs(360000, 600000, 1000, 5000)
                .setTargetBufferBytes(-1)
                .setPrioritizeTimeOverSizeThresholds(false)
                .createDefaultLoadControl()

        player = ExoPlayerFactory.newSimpleInstance(context, DefaultRenderersFactory(context), trackSelector, loadControl)


        val playerView = requireView().findViewById<PlayerView>(R.id.exoPlayer)
        playerView.setPlayer(player)
        // Applies the state saved by releasePlayer before the source is prepared.
        player?.apply {
            setPlayWhenReady(this@ExoPlayerFragment.playWhenReady)
            seekTo(playbackWindow, playbackPosition)
        }


        // Produces DataSource instances through which media data is loaded.
        val dataSourceFactory = DefaultDataSourceFactory(
                context, Util.getUserAgent(context, getString(omrecorder.R.string.app_name))
        )
        // This is the MediaSource representing the media to be played.
        val audioSource: MediaSource = ExtractorMediaSource.Factory(dataSourceFactory)
                .setExtractorsFactory(com.google.android.exoplayer2.extractor.DefaultExtractorsFactory())
                .setLoadErrorHandlingPolicy(DefaultLoadErrorHandlingPolicy())
                .createMediaSource(Uri.parse(videoUrl))
        // Kept in a field so releasePlayer can drop it together with the player.
        mediaSource = audioSource
        player?.prepare(audioSource, true, true)
    }



    /**
     * Holds the fragment through a WeakReference so the receiver does not keep it reachable.
     */
    class DownloadReceiver(ctx: ExoPlayerFragment) : BroadcastReceiver() {

        private val fragmentRef = WeakReference(ctx)

        override fun onReceive(context: Context?, intent: Intent?) {

            intent?.run {
                val contentId = getStringExtra("com.brasaren.vpsjangipur:EXTRA_CONTENT_ID")

                // A missing status extra reads as 3, which falls to the empty else branch.
                when (getIntExtra("com.brasaren.vpsjangipur:EXTRA_DOWNLOAD_STATUS", 3)) {
                    1 -> {
                        val progress = getIntExtra("com.brasaren.vpsjangipur:EXTRA_DOWNLOAD_PROGRESS", 0)
                    }
                    4 -> {
                        getStringExtra("com.brasaren.vpsjangipur:EXTRA_ERROR_MSG")
                    }
                    else -> {}
                }
            }
        }
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Re-register so the observer is attached only once
        mViewModel.downloadedContentResponse.run {
            removeObserver(itemsObserver)
            // Values are delivered from onStart onward, and delivery stops when the fragment is
            // destroyed.
            observe(this@ExoPlayerFragment, itemsObserver)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the host activity, so the fragment and the activity share one
        // ProgressViewModel and its downloadedContentResponse.
        mViewModel = activity?.run {
            ViewModelProviders.of(this).get(ProgressViewModel::class.java)
        } ?: throw RuntimeException("Invalid activity")

        IntentFilter("com.brasaren.vpsjangipur:BROADCAST_ACTION_DOWNLOAD").run {
            DownloadReceiver(this@ExoPlayerFragment)
        }

    }

    override fun onPause() {
        super.onPause()
        // Up to API 23 the player lives from onResume to onPause. From API 24 the window can stay
        // visible while paused in multi-window mode, so onStart and onStop own the player there.
        if (Build.VERSION.SDK_INT <= 23) {
            val playerView = requireView().findViewById<PlayerView>(R.id.exoPlayer)
            playerView.onPause()
            releasePlayer()
        }
    }

    override fun onResume() {
        super.onResume()

        if (Build.VERSION.SDK_INT <= 23) {
            preparePlayer(videoUrl)
            val playerView = requireView().findViewById<PlayerView>(R.id.exoPlayer)
            playerView.onResume()
        }
    }

    override fun onStart() {
        super.onStart()
        // Relies on contentId from onViewCreated, which runs earlier. Only S1 users whose
        // application object is present trigger loadData, and its result reaches itemsObserver.
        if (contentId.isNotEmpty()) {
            if (activity!!.hasRole("S1"))
                if (activity != null) {
                    activity!!.getElsaApplication()?.let {
                        mViewModel.loadData()
                    }
                }
        }

        if (Build.VERSION.SDK_INT > 23) {
            // Built with the current videoUrl, which for an S1 user with a content id is still
            // empty until itemsObserver replaces the source.
            preparePlayer(videoUrl)
            val playerView = requireView().findViewById<PlayerView>(R.id.exoPlayer)
            playerView.onResume()
        }
    }

    override fun onStop() {
        super.onStop()
        if (Build.VERSION.SDK_INT > 23) {
            val playerView = requireView().findViewById<PlayerView>(R.id.exoPlayer)
            playerView.onPause()
            releasePlayer()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            contentId = it.getString(ARG_CONTENT_ID) ?: ""
        }

        // With no content id the argument URL is played directly. With an id only non-S1 users get
        // it, and S1 users wait for the downloaded-content lookup.
        if (contentId.isEmpty()) {
            videoUrl = arguments?.getString(ARG_URL)!!
        } else {
            if (!activity!!.hasRole("S1"))
                videoUrl = arguments?.getString(ARG_URL)!!
        }

    }

    /**
     * Reads position, window and play flag before release because the player cannot be queried
     * afterwards. A second call finds player null and only clears the fields.
     */
    fun releasePlayer() {
        if (player != null) {
            playbackPosition = player!!.currentPosition
            playbackWindow = player!!.currentWindowIndex
            playWhenReady = player!!.playWhenReady
            player!!.release()
        }
        player = null
        trackSelector = null
        mediaSource = null
    }



}
