/*
 * Plays video items in an ExoPlayer above a tappable list, fed by the content list of the
 * activity-scoped DashboardViewModel. A successful result fills contents and the adapter, then
 * initializePlayer rebuilds the player: only the first item plays unless the contest product is
 * enabled, when all items form one playlist. Tapping a row plays that item alone and sets
 * contentMode to 1, which changes how window indices map to rows. Lifecycle callbacks release and
 * rebuild the player, keeping its window, position and play flag via updateStartPosition and saved
 * state. Full screen is entered in two steps, the second delayed via PlayerRunnable.
 */
package app.contest.ui

import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import app.activity.model3.Content
import app.classroom.activity.DashboardViewModel
import app.base2.MvvmFragment
import app.subscription.SubscriptionManager.ProductCode
import app.result.Result
import app.util.ViewUtils2
import com.brasaren.vpsjangipur.R
import com.devs.readmoreoption.ReadMoreOption
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.trackselection.TrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultAllocator
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

/**
 * Registers itself as the player's event listener, so onPlayerError, onPlayerStateChanged and
 * onTracksChanged drive the error text, spinner, controller and title.
 */
class VideoGalleryFragment : MvvmFragment<DashboardViewModel>(), Player.EventListener {

    private lateinit var readMoreOption: ReadMoreOption
    private lateinit var audioAttributes: AudioAttributes
    /**
     * Source last given to prepare. Its type, ConcatenatingMediaSource or a single item, tells
     * playingIndex which index scheme applies, and releasePlayer clears it.
     */
    private var mediaSource: MediaSource? = null
    private var trackSelector: TrackSelector? = null
    private var player: SimpleExoPlayer? = null
    /**
     * Resume point: the window to seek to on rebuild, stored as a list index via playingIndex, or
     * C.INDEX_UNSET for a fresh start.
     */
    private var currentWindowIndex: Int = 0
    private var startPositionMs: Long = 0
    lateinit var fullScreenButton: ImageButton
    /**
     * 0 while the highlight follows the playlist window, 1 once a row has been tapped; nothing
     * here sets it back to 0.
     */
    private var contentMode = 0
    /**
     * True while the player sits at its inline height; the full-screen button reads it to pick
     * which way to toggle.
     */
    var isInlineMode = true
    private var autoPlay = true
    /**
     * Latest successful content list; its order matches the adapter rows and the playlist windows,
     * which onTracksChanged and the row click rely on.
     */
    private val contents = ArrayList<Content>()
    private val contentsObserver = Observer<Result<List<Content>>> {
        when (it) {
            is Result.Progress -> {

            }
            is Result.Failure -> {
                // load failures are not reported to the user
                when (it.e) {
                    is ConnectException, is SocketTimeoutException, is TimeoutException -> {
                    }
                    is UnknownHostException -> {
                    }
                    else -> {
                    }
                }
            }
            is Result.Success -> {
                // The list is replaced, not merged, so a repeated result leaves no duplicates; a
                // null data list throws here.
                contents.clear()
                contents.addAll(it.data!!)

                // The adapter keeps its own items list, so it is refilled separately and redrawn
                // in full.
                getAdapter().also { adapter ->
                    adapter.items.clear()
                    adapter.items.addAll(contents)
                    adapter.notifyDataSetChanged()
                }

                // An empty result leaves any running player as it is; otherwise the old player is
                // released first, saving its position, so only one instance exists.
                if (contents.isNotEmpty()) {
                    releasePlayer()
                    initializePlayer(contents)
                }
            }
        }
    }

    /**
     * Created without a looper argument, so it posts to the thread that constructs the fragment;
     * both delayed layout steps go through it.
     */
    private val handler = Handler()

    /**
     * Second step of entering full screen; showSystemUI cancels it, so an exit within 300 ms does
     * not toggle the system UI again afterwards.
     */
    private val systemUiRunnable = PlayerRunnable(0, this)

    /**
     * Second step of leaving full screen; entering full screen again before it runs cancels it.
     */
    private val playerLayoutRunnable = PlayerRunnable(1, this)

    override fun getLayout(): Int = R.layout.fragment_ruskin_video_gallery

    override fun getMenu(): Int = 0

    override fun showMessage(messageId: Int) {
    }

    override fun isProcessing(processing: Boolean) {
    }

    /**
     * Shows a fixed error text and hides the controller; a later STATE_BUFFERING or STATE_READY
     * hides the text and turns the controller back on.
     */
    override fun onPlayerError(error: ExoPlaybackException?) {
        requireView().run {
            ViewUtils2.gone(findViewById<ProgressBar>(R.id.galleryMediaProgress))
            ViewUtils2.visible(findViewById<TextView>(R.id.galleryMediaError))
            findViewById<TextView>(R.id.galleryMediaError).text = "Error"
            findViewById<PlayerView>(R.id.galleryVideoPlayer)
                    .setUseController(false)
        }
    }

    /**
     * Works only while the fragment has a view, and only because onViewCreated installs a
     * MediaAdapter on this list.
     */
    fun getAdapter() = requireView().findViewById<RecyclerView>(R.id.videoGalleryList).adapter as MediaAdapter

    fun initializePlayer(data: List<Content>) {
        // Builds a new track selector, load control and player on each call and overwrites the
        // player field; releasing an earlier instance is left to releasePlayer.
        val bandwidthMeter = AdaptiveTrackSelection.Factory()

        trackSelector = DefaultTrackSelector(bandwidthMeter)

        val allocator = DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE)

        // Buffer targets in milliseconds: keep at least 360 s and at most 600 s buffered, start
        // after 1 s of media, and resume after a rebuffer once 5 s are loaded.
        val minBufferMs: Int = 360000
        val maxBufferMs: Int = 600 * 1000
        val bufferForPlaybackMs: Int = 1000
        val bufferForPlaybackAfterRebufferMs: Int = 5000
        val targetBufferBytes: Int = DefaultLoadControl.DEFAULT_TARGET_BUFFER_BYTES
        // False lets the byte target stop loading before the minimum buffered duration is reached.
        val prioritizeTimeOverSizeThresholds: Boolean = false

        val loadControl = DefaultLoadControl.Builder()
                .setAllocator(allocator)
                .setBufferDurationsMs(
                        minBufferMs,
                        maxBufferMs,
                        bufferForPlaybackMs,
                        bufferForPlaybackAfterRebufferMs
                )
                .setTargetBufferBytes(targetBufferBytes)
                .setPrioritizeTimeOverSizeThresholds(prioritizeTimeOverSizeThresholds)
                .createDefaultLoadControl()

        val renderer = DefaultRenderersFactory(context)

        player = ExoPlayerFactory.newSimpleInstance(context, renderer, trackSelector, loadControl)

        requireView()
                .findViewById<PlayerView>(R.id.galleryVideoPlayer)
                .setPlayer(player)

        // autoPlay is true on a fresh start and otherwise carries the saved playWhenReady, so a
        // paused video stays paused after a rebuild.
        player?.setPlayWhenReady(autoPlay)


        player?.addListener(this)


        // True lets the player manage audio focus using these movie and media attributes.
        player?.setAudioAttributes(audioAttributes, true)

        // Without the contest product only data[0] is built, so the list must be non-empty; every
        // caller here checks that first.
        if (!ProductCode.YOUNG_RUSKIN_BOND_CONTEST.isEnabled(activity!!)) {
            val dataSourceFactory = DefaultDataSourceFactory(context, Util.getUserAgent(context, getString(R.string.app_name)))

            val videoSource = data[0].run {
                ExtractorMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(
                                Uri.parse(getFilePath())
                        )
            }

            mediaSource = videoSource
        } else {
            // Windows of the concatenated source match list positions: window i plays data[i],
            // which lets window indices double as row indices.
            val sources = arrayOfNulls<MediaSource>(data.size)

            val dataSourceFactory = DefaultDataSourceFactory(context, Util.getUserAgent(context, getString(R.string.app_name)))

            data.forEachIndexed { index, content ->
                val videoSource =
                        ExtractorMediaSource.Factory(dataSourceFactory)
                                .createMediaSource(
                                        Uri.parse(content.getFilePath())
                                )

                sources[index] = videoSource
            }

            val concatenatingSource = ConcatenatingMediaSource(*sources)

            mediaSource = concatenatingSource
        }

        // Example: saved window 2 and position 15000 seek to 15 s into the third item; with
        // C.INDEX_UNSET nothing is sought and prepare resets to the start.
        val haveStartPosition = currentWindowIndex != C.INDEX_UNSET
        if (haveStartPosition) {
            player?.seekTo(currentWindowIndex, startPositionMs)
        }

        player?.prepare(mediaSource, !haveStartPosition, false)
    }

    /**
     * The observer is a single field, so removing it before observing keeps exactly one
     * registration when this runs again.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        with(mViewModel.contentDetailOutcome) {
            removeObserver(contentsObserver)
            observe(this@VideoGalleryFragment, contentsObserver)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Scoped to the activity, so every fragment of that activity asking for DashboardViewModel
        // gets this same instance and its content list.
        mViewModel = ViewModelProviders
                .of(activity ?: throw RuntimeException("Invalid activity"))
                .get(DashboardViewModel::class.java)

        audioAttributes = AudioAttributes.Builder()
                .setContentType(C.CONTENT_TYPE_MOVIE)
                .setUsage(C.USAGE_MEDIA)
                .build()

        // One ReadMoreOption is built here and reused for every title update in the row click and
        // onTracksChanged.
        val readMore = ReadMoreOption.Builder(context)

        readMore.textLength(4, 1)
        readMore.moreLabel("Read more")
        readMore.lessLabel("Read less")
        readMore.moreLabelColor(
                ViewUtils2.colorOf(
                        this,
                        R.color.colorAccent
                )
        )
        readMore.lessLabelColor(
                ViewUtils2.colorOf(
                        this,
                        R.color.colorAccent2
                )
        )
        readMore.labelUnderLine(true)
        readMore.expandAnimation(true)

        readMoreOption = readMore.build()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Restores the resume point saved by onSaveInstanceState; without a bundle, INDEX_UNSET
        // and TIME_UNSET mean playback starts at the beginning.
        if (savedInstanceState != null) {
            autoPlay = with(savedInstanceState)
            {
                getBoolean("auto_play")
            }
            currentWindowIndex = with(savedInstanceState)
            {
                getInt("window")
            }
            startPositionMs = with(savedInstanceState)
            {
                getLong("position")
            }
        } else {
            autoPlay = true
            currentWindowIndex = C.INDEX_UNSET
            startPositionMs = C.TIME_UNSET
        }

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onPause() {
        super.onPause()

        // API 23 and below release in onPause and rebuild in onResume; newer versions use onStop
        // and onStart, so exactly one of the two pairs runs.
        if (Build.VERSION.SDK_INT <= 23) {
            requireView().findViewById<PlayerView>(R.id.galleryVideoPlayer).onPause()

            releasePlayer()
        }
    }

    /**
     * Other states, such as idle or ended, leave the views as they are.
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        when (playbackState) {
            Player.STATE_READY -> {
                ViewUtils2.gone(requireView().findViewById<TextView>(R.id.galleryMediaError))
                ViewUtils2.gone(requireView().findViewById<ProgressBar>(R.id.galleryMediaProgress))
                requireView().findViewById<PlayerView>(R.id.galleryVideoPlayer).setUseController(true)
            }

            Player.STATE_BUFFERING -> {
                ViewUtils2.gone(requireView().findViewById<TextView>(R.id.galleryMediaError))
                ViewUtils2.visible(requireView().findViewById<ProgressBar>(R.id.galleryMediaProgress))
                requireView().findViewById<PlayerView>(R.id.galleryVideoPlayer).setUseController(true)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        if (Build.VERSION.SDK_INT <= 23) {
            requireView().findViewById<PlayerView>(R.id.galleryVideoPlayer).onResume()

            // An empty list means no content has arrived yet; contentsObserver builds the player
            // once it does.
            if (contents.isNotEmpty())
                initializePlayer(contents)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Reads the live player first, so the bundle holds its current window and position; if it
        // is already released, the values captured by releasePlayer are saved.
        updateStartPosition()

        outState.run {
            putBoolean("auto_play", autoPlay)
            putInt("window", currentWindowIndex)
            putLong("position", startPositionMs)
        }
    }

    override fun onStart() {
        super.onStart()

        if (Build.VERSION.SDK_INT > 23) {
            requireView().findViewById<PlayerView>(R.id.galleryVideoPlayer).onResume()
            if (contents.isNotEmpty()) initializePlayer(contents)
        }
    }

    override fun onStop() {
        super.onStop()

        if (Build.VERSION.SDK_INT > 23) {
            requireView().findViewById<PlayerView>(R.id.galleryVideoPlayer).onPause()

            releasePlayer()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The button lives inside the PlayerView's controller layout, so it is looked up there
        // before the listener below can use it.
        requireView().findViewById<PlayerView>(R.id.galleryVideoPlayer)
                .findViewById<LinearLayout>(R.id.exo_controller)
                .run {
                    fullScreenButton = findViewById(R.id.imgBtnToggleScreen)
                }

        fullScreenButton.setOnClickListener {
            // Entering hides the title and list, stretches the player to the parent's height and
            // toggles the system UI 300 ms later; leaving goes through showSystemUI.
            if (isInlineMode) {
                ViewUtils2.enterFullScreen(this@VideoGalleryFragment)

                ViewUtils2.gone(requireView().findViewById<TextView>(R.id.galleryMediaPlayingTitle))

                ViewUtils2.gone(requireView().findViewById<RecyclerView>(R.id.videoGalleryList))

                fullScreenButton.setImageResource(R.drawable.ic_fullscreen_exit_white_24dp)

                requireView().findViewById<PlayerView>(R.id.galleryVideoPlayer)
                        .let {
                            (it.layoutParams as ConstraintLayout.LayoutParams)
                                    .also { lp ->
                                        lp.height = ConstraintLayout.LayoutParams.MATCH_PARENT

                                        it.layoutParams = lp
                                    }
                        }

                isInlineMode = false

                // Drops a pending exit step so it cannot shrink the player again after this enter.
                handler.removeCallbacks(playerLayoutRunnable)
                handler.postDelayed(systemUiRunnable, 300)
            } else {
                showSystemUI()
            }
        }

        requireView().findViewById<RecyclerView>(R.id.videoGalleryList).setHasFixedSize(true)

        requireView().findViewById<RecyclerView>(R.id.videoGalleryList).layoutAnimation =
                AnimationUtils.loadLayoutAnimation(context, R.anim.anim_layout_fade_in)

        requireView().findViewById<RecyclerView>(R.id.videoGalleryList).adapter = MediaAdapter { item, position ->
            contentMode = 1

            // Without the contest product a tap only shows a toast and leaves the current player
            // running.
            if (!ProductCode.YOUNG_RUSKIN_BOND_CONTEST.isEnabled(activity!!)) {
                ViewUtils2.showToast(this, "Subscribe to view all content")
                return@MediaAdapter
            }

            // The old player is released, saving its position, and then a single-item player for
            // the tapped row is built with the same buffer settings as initializePlayer.
            releasePlayer()

            updateStartPosition()

            val bandwidthMeter = AdaptiveTrackSelection.Factory()

            trackSelector = DefaultTrackSelector(bandwidthMeter)

            val allocator = DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE)

            val minBufferMs: Int = 360000
            val maxBufferMs: Int = 600 * 1000
            val bufferForPlaybackMs: Int = 1000
            val bufferForPlaybackAfterRebufferMs: Int = 5000
            val targetBufferBytes: Int = DefaultLoadControl.DEFAULT_TARGET_BUFFER_BYTES
            val prioritizeTimeOverSizeThresholds: Boolean = false

            val loadControl = DefaultLoadControl.Builder()
                    .setAllocator(allocator)
                    .setBufferDurationsMs(
                            minBufferMs,
                            maxBufferMs,
                            bufferForPlaybackMs,
                            bufferForPlaybackAfterRebufferMs
                    )
                    .setTargetBufferBytes(targetBufferBytes)
                    .setPrioritizeTimeOverSizeThresholds(prioritizeTimeOverSizeThresholds)
                    .createDefaultLoadControl()

            val renderer = DefaultRenderersFactory(context)

            player = ExoPlayerFactory.newSimpleInstance(context, renderer, trackSelector, loadControl)

            requireView().findViewById<PlayerView>(R.id.galleryVideoPlayer).setPlayer(player)

            player?.setPlayWhenReady(autoPlay)

            player?.addListener(this)

            player?.setAudioAttributes(audioAttributes, true)

            val dataSourceFactory = DefaultDataSourceFactory(context, Util.getUserAgent(context, getString(R.string.app_name)))

            val videoSource = with(
                    item
            ) {
                ExtractorMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(
                                Uri.parse(
                                        getFilePath()
                                )
                        )
            }

            mediaSource = videoSource

            // Either branch starts the tapped item at 0: a saved position leads to seekTo(0, 0),
            // and without one prepare resets the position.
            val haveStartPosition = currentWindowIndex != C.INDEX_UNSET

            if (haveStartPosition) {
                player?.seekTo(0, 0)
            }

            player?.prepare(mediaSource, !haveStartPosition, false)

            // The title and highlight use position, which indexes both contents and the adapter
            // because the two lists are filled together.
            player?.let {
                val data = contents[position]

                if (data.state != null) {
                    ViewUtils2.visible(requireView().findViewById<TextView>(R.id.galleryMediaPlayingTitle))

                    readMoreOption.addReadMoreTo(requireView().findViewById(R.id.galleryMediaPlayingTitle), data.state)
                } else {
                    ViewUtils2.invisible(requireView().findViewById<TextView>(R.id.galleryMediaPlayingTitle))
                }
                getAdapter().setSelectedPosition(position)
            }
        }

        resetPlayerHeight()

        if (contents.isEmpty()) {
            mViewModel.repository.fetchContentDetails("0", "0", mViewModel.disposables)
        }
    }

    /**
     * Saves the resume point before releasing, then clears all three fields so playingIndex and
     * later calls see no player or source. With no player it only clears the fields.
     */
    fun releasePlayer() {
        player?.let {
            updateStartPosition()
            it.removeListener(this)
            it.release()
        }
        player = null
        trackSelector = null
        mediaSource = null
    }

    /**
     * Leaving full screen restores the system UI now and posts the layout restore 300 ms later,
     * cancelling a pending enter step.
     */
    fun showSystemUI() {
        activity?.let { ViewUtils2.toggleSystemUi(it) }

        isInlineMode = true
        handler.removeCallbacks(systemUiRunnable)
        handler.postDelayed(playerLayoutRunnable, 300)
    }

    /**
     * Keeps the previous values when there is no player; Math.max keeps a negative position from
     * being stored.
     */
    fun updateStartPosition() {
        player?.let {
            autoPlay = it.playWhenReady
            currentWindowIndex = playingIndex(it.currentWindowIndex)
            startPositionMs = Math.max(0L, it.currentPosition)
        }
    }

    // Maps a window to its list position. A tapped row plays as a lone window 0, so the selected
    // row is used for it.
    private fun playingIndex(window: Int): Int {
        val selected = getAdapter().selectedIndex
        // Example: after tapping row 3 the single source reports window 0 and selectedIndex is 3,
        // so 3 is returned; in playlist mode window 2 returns 2.
        return if (contentMode == 1 && mediaSource !is ConcatenatingMediaSource && selected > -1) selected else window
    }

    /**
     * Inline height of 200sdp, applied when the view is created and when leaving full screen.
     */
    fun resetPlayerHeight() {
        (requireView().findViewById<PlayerView>(R.id.galleryVideoPlayer).layoutParams
                as ConstraintLayout.LayoutParams)
                .also { lp ->
                    lp.height = ViewUtils2.dimensionPixelSize(
                            this,
                            R.dimen._200sdp
                    )

                    requireView().findViewById<PlayerView>(R.id.galleryVideoPlayer)
                            .layoutParams = lp
                }
    }

    /**
     * Runs when the player's tracks change, such as moving to the next playlist item, so the title
     * follows the item now playing.
     */
    override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {
        player?.also {
            // The window index is used as a list index. That holds in the concatenated mode and
            // for window 0. After a row tap the single window is 0, so the tapped row's item is
            // used for the title, while the highlight is left alone.
            val currentMediaItem = contents[playingIndex(it.currentWindowIndex)]

            if (currentMediaItem.state != null) {
                ViewUtils2.visible(requireView().findViewById<TextView>(R.id.galleryMediaPlayingTitle))

                readMoreOption.addReadMoreTo(requireView().findViewById(R.id.galleryMediaPlayingTitle), currentMediaItem.state)
            } else {
                ViewUtils2.invisible(requireView().findViewById<TextView>(R.id.galleryMediaPlayingTitle))

                // An empty text clears the previous item's title even though the view is also
                // hidden.
                readMoreOption.addReadMoreTo(requireView().findViewById(R.id.galleryMediaPlayingTitle), "")
            }

            // Only playlist mode moves the highlight; after a row tap the click handler has
            // already set it.
            if (contentMode == 0)
                getAdapter().setSelectedPosition(it.currentWindowIndex)
        }
    }

    /**
     * List of items with at most one highlighted row; selectedIndex is -1 until a row is selected
     * and must stay within items.
     */
    class MediaAdapter(
            val items: ArrayList<Content> = arrayListOf(),
            var selectedIndex: Int = -1,
            private val itemClick: (Content, Int) -> Unit
    ) : RecyclerView.Adapter<MediaAdapter.MediaViewHolder>() {
        fun setSelectedPosition(i: Int) {
            // Example: selecting 2 while row 0 is running clears row 0's isRunning, sets row 2's,
            // and redraws just those two rows; selecting 2 again does nothing.
            if (selectedIndex == i) return

            // If already a item is running switch back state
            if (selectedIndex > -1) {
                items[selectedIndex].run {
                    isRunning = false
                }

                notifyItemChanged(selectedIndex)
            }

            items[i].run {
                isRunning = true
            }

            notifyItemChanged(i)

            selectedIndex = i
        }

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: MediaViewHolder, position: Int) {
            val item = items[position]

            holder.itemView.apply {
                findViewById<TextView>(R.id.lblGalleryItemName)
                        .run {
                            // Numbering starts at 1 from the bound adapter position.
                            text = "${holder.adapterPosition + 1}. ${item.fileName}"
                        }

                if (item.isRunning)
                    holder.itemView.findViewById<TextView>(R.id.lblGalleryItemName)
                            .run {
                                setTextColor(
                                        holder.itemView.context.resources.getColor(R.color.colorAccent)
                                )
                            }
                else
                    holder.itemView.findViewById<TextView>(R.id.lblGalleryItemName)
                            .run {
                                setTextColor(
                                        holder.itemView.context.resources.getColor(R.color.white)
                                )
                            }

                when {
                    // The first row never shows the lock, so it stays marked as open even without
                    // the contest product.
                    holder.adapterPosition == 0 -> {
                        ViewUtils2.setEndDrawable(holder.itemView.findViewById<TextView>(R.id.lblGalleryItemName), 0)
                    }
                    !ProductCode.YOUNG_RUSKIN_BOND_CONTEST.isEnabled(holder.itemView.context) -> {
                        ViewUtils2.setEndDrawable(holder.itemView.findViewById<TextView>(R.id.lblGalleryItemName),
                                R.drawable.ic_lock_white_24dp)
                    }
                    else -> {
                        ViewUtils2.setEndDrawable(holder.itemView.findViewById<TextView>(R.id.lblGalleryItemName), 0)
                    }
                }

                // The click reports the position captured at bind time, which the fragment uses to
                // index contents.
                setOnClickListener { holder.itemClick(item, position) }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = MediaViewHolder(
                ViewUtils2.inflate(parent, R.layout.item_video_gallery),
                itemClick
        )

        inner class MediaViewHolder(itemView: View, val itemClick: (Content, Int) -> Unit) : RecyclerView.ViewHolder(itemView)
    }
}
