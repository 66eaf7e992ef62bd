/*
 * Plays a module's listening contents as one ExoPlayer playlist and keeps two cards in step with
 * the playing item: the current item's title and what comes next. Content lists, assessment types
 * and status-send results arrive from DashboardViewModel LiveData into three observers. A content
 * load builds the player, and each track change fetches assessment types and reports progress.
 * Finishing the last item sends a completion status and hands control to the host's onHostReady.
 * Playback position survives recreation through saved state, and a local broadcast receiver feeds
 * download progress into the download label while the fragment is started.
 */
package app.mail.ui

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.StyleSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.DrawableRes
import androidx.cardview.widget.CardView
import androidx.core.app.JobIntentService
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import app.activity.model3.Activity as Activity2
import app.activity.model3.Content
import app.activity.model3.Level
import app.assessment3.Assessment
import app.base2.MvvmFragment
import app.classroom.activity.DashboardViewModel
import app.data.download.ContentItem
import app.broadcast.UploadCompleteReceiver
import app.account.ProfilePrefs
import app.mail.ui.AssessmentHostListener as OnNextActivityListener
import app.result.Result
import app.ui.ColorPalette
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.customListAdapter
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.ui.communication.assessment.AssessmentCommunicationActivity
import com.brasaren.vpsjangipur.ui.communication.writing.WritingAssessmentActivity
import com.brasaren.vpsjangipur.ui.communication.services.ActivityStatusWorker
import com.brasaren.vpsjangipur.ui.communication.services.ContentDownloadService
import io.github.florent37.shapeofview.shapes.RoundRectView
import com.google.android.exoplayer2.ui.PlayerView
import app.util.ViewUtils2
import com.google.android.exoplayer2.ExoPlayerFactory
import okhttp3.ResponseBody
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.util.Util
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.ArrayList
import java.util.concurrent.TimeoutException
import com.brasaren.myelsalib.R as LibR

/**
 * The fragment is both the download listener handed to UploadCompleteReceiver and the player's
 * event listener registered in initializePlayer, so download and playback callbacks land in the
 * overrides near the end.
 */
class ListeningFragment : MvvmFragment<DashboardViewModel>(), ContentDownloadService.DownloadListener,
    Player.EventListener {

    /**
     * onCreate reads back only the module and activity keys, so those two key strings must match
     * on both sides.
     */
    companion object {
        @JvmStatic
        fun newInstance(module: Level.Module, activity: Activity2, percentage: String?) =
            ListeningFragment().apply {
                arguments = bundleOf(
                    "com.brasaren.raceeducare:BUNDLE_LEVEL_ACTIVITY" to activity,
                    "com.brasaren.raceeducare:BUNDLE_LEVEL_MODULE" to module,
                    "com.brasaren.raceeducare:PERCENTAGE" to percentage
                )
            }
    }

    /**
     * Stays 0 until a writing activity's completion status is sent. It is 1 while that send is
     * pending and 2 once its success has opened the assessment screen. assessmentStatusObserver
     * acts only at 1.
     */
    private var assessmentStep: Int = 0
    /**
     * Set from the host in onAttach and cleared in onDetach, so onHostReady reaches no one while
     * the fragment is detached.
     */
    private var listener: OnNextActivityListener? = null
    private var audioAttributes: com.google.android.exoplayer2.audio.AudioAttributes? = null
    private var module: Level.Module? = null
    private var levelActivity: Activity2? = null
    /**
     * True from a track change until assessmentTypesObserver gets any result; while it is true,
     * the assessment button only asks the user to wait.
     */
    private var assessmentsLoading: Boolean = false

    /**
     * Taken once per fragment instance and sent as the start time in every status report.
     */
    private var startTime: Long = 0

    private val colors: ColorPalette = ColorPalette.DEFAULT
    /**
     * Emptied whenever an assessment-type result arrives and refilled only from a successful one.
     */
    private val assessmentTypes: MutableList<Assessment.AssessmentType> = ArrayList()
    /**
     * Kept in playlist order: entry i is player window i, which is how currentWindowIndex is
     * turned into a Content everywhere below.
     */
    private val contents: MutableList<Content> = ArrayList()

    /**
     * Runs the delayed full-screen runnables; onDestroyView drops any still pending.
     */
    private val handler = Handler()
    /**
     * Mode 0 toggles the system bars. Mode 1 puts back the normal layout.
     */
    private val hideUiRunnable = ScreenModeRunnable(0, this)
    private val showUiRunnable = ScreenModeRunnable(1, this)

    private lateinit var fullScreenButton: ImageButton
    private lateinit var downloadLabel: TextView

    /**
     * False while in full screen; the full-screen button reads it to choose which way to switch.
     */
    var isSystemUiVisible = true

    /**
     * Created in onCreate, registered in onStart and unregistered in onStop, so download callbacks
     * arrive only while the fragment is started.
     */
    private var intentFilter: IntentFilter? = null
    private var downloadReceiver: UploadCompleteReceiver? = null

    override fun getLayout(): Int = R.layout.fragment_listening
    override fun getMenu(): Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewModel = ViewModelProviders.of(this).get(DashboardViewModel::class.java)
        // Movie content type, no flags, media usage
        audioAttributes = com.google.android.exoplayer2.audio.AudioAttributes.Builder().setContentType(3).setUsage(1).build()

        // Without these arguments, module and levelActivity stay null and the !! uses in
        // onViewCreated throw, so the fragment needs the bundle newInstance builds.
        arguments?.let {
            module = it.getParcelable("com.brasaren.raceeducare:BUNDLE_LEVEL_MODULE")
            levelActivity = it.getParcelable("com.brasaren.raceeducare:BUNDLE_LEVEL_ACTIVITY")
        }

        startTime = System.currentTimeMillis()

        // The receiver is given this fragment and reports to its DownloadListener methods; only
        // broadcasts with this exact action reach it.
        intentFilter = IntentFilter("com.brasaren.vpsjangipur:BROADCAST_COMMUNICATION_CONTENT_DOWNLOAD")
        downloadReceiver = UploadCompleteReceiver(this)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the listener fails at attach time rather than later at
        // onHostReady.
        listener = if (context is OnNextActivityListener) {
            context
        } else {
            throw RuntimeException("$context must implement OnNextActivityListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onDestroyView() {
        // Both runnables call requireView, which throws once the view is gone, so pending ones are
        // cancelled before the view is destroyed.
        handler.removeCallbacks(hideUiRunnable)
        handler.removeCallbacks(showUiRunnable)
        super.onDestroyView()
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Playback state is restored before inflation. On a fresh start, window -1 tells
        // initializePlayer there is no start position; the large negative position is the same
        // value playNextContent passes to seekTo.
        if (savedInstanceState != null) {
            autoPlay = savedInstanceState.getBoolean("auto_play")
            currentWindow = savedInstanceState.getInt("window")
            startPosition = savedInstanceState.getLong("position")
        } else {
            autoPlay = true
            currentWindow = -1
            startPosition = -9223372036854775807L
        }

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The observers are fields bound to the fragment's lifecycle, not the view's; removing
        // each before observing keeps one registration when the view is recreated.
        mViewModel.contentDetailOutcome.run {
            removeObserver(contentsObserver)
            observe(this@ListeningFragment, contentsObserver)
        }

        mViewModel.assessmentTypeOutcome.run {
            removeObserver(assessmentTypesObserver)
            observe(this@ListeningFragment, assessmentTypesObserver)
        }

        mViewModel.sendUpdateDetailsOutcome.run {
            removeObserver(assessmentStatusObserver)
            observe(this@ListeningFragment, assessmentStatusObserver)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The full-screen button lives inside the player's own controller layout, so it is found
        // through the PlayerView.
        val playerView: PlayerView = requireView().findViewById(R.id.activityExoPlayer)
        fullScreenButton =
            playerView.findViewById<LinearLayout>(LibR.id.exo_controller)
                .findViewById(LibR.id.imgBtnToggleScreen)
        (fullScreenButton).setOnClickListener {
            // Entering full screen: the detail, action and next-activity areas are hidden and the
            // player is stretched to the parent's height.
            if (isSystemUiVisible) {
                ViewUtils2.enterFullScreen(this)

                ViewUtils2.hide(requireView().findViewById<View>(R.id.activityListeningDetailLayout))
                ViewUtils2.hide(requireView().findViewById<View>(R.id.userActionContainer))
                ViewUtils2.hide(requireView().findViewById<View>(R.id.nextActivityLayout))

                fullScreenButton.setImageResource(LibR.drawable.ic_fullscreen_exit_white_24dp)
                val exoPlayerView = requireView().findViewById<PlayerView>(R.id.activityExoPlayer)

                // showUiRunnable later sets this height back to 200sdp.
                exoPlayerView.layoutParams = (exoPlayerView.layoutParams as ConstraintLayout.LayoutParams).apply {
                    height = ViewGroup.LayoutParams.MATCH_PARENT
                }

                isSystemUiVisible = false
                // A pending restore is cancelled so it cannot undo this change; hideUiRunnable
                // toggles the system bars 300 ms later.
                handler.run {
                    removeCallbacks(showUiRunnable)
                    postDelayed(hideUiRunnable, 300)
                }

            } else {
                // Leaving full screen: the bars are toggled at once and the layout is restored
                // after a delay.
                showSystemUI()
            }
        }

        val detailCardView: RoundRectView = view.findViewById(R.id.userActionContainer)
        // Only shows a toast.
        detailCardView.findViewById<TextView>(R.id.likeActivity).setOnClickListener {
            ViewUtils2.showToast(this, "Like activity")
        }
        detailCardView.findViewById<TextView>(R.id.takeActivityAssessment).setOnClickListener {
            // There are three outcomes. While types are loading, a wait message appears. With no
            // types, because none came or the load failed, the empty message appears. Otherwise a
            // dialog lists the types.
            if (assessmentsLoading) {
                ViewUtils2.showSnackbar(
                    requireView().findViewById<PlayerView>(R.id.activityExoPlayer),
                    "Fetching assessments, please wait..."
                )
            } else if (assessmentTypes.isEmpty()) {
                ViewUtils2.showSnackbar(
                    requireView().findViewById<PlayerView>(R.id.activityExoPlayer) as View,
                    R.string.msg_empty_assessment
                )
            } else {
                MaterialDialog(requireContext()).apply {
                    title(R.string.dialog_title_select_assessment)
                    negativeButton(R.string.cancel)
                    customListAdapter(AssessmentTypeAdapter(assessmentTypes) { type ->
                        dismiss()
                        // An "FTB" choice opens the writing assessment; every other
                        // choice opens the same screen for the module, the chosen type not passed on.
                        if (type.type == "FTB") startActivity(Intent(requireContext(), WritingAssessmentActivity::class.java))
                        else startActivity(
                            AssessmentCommunicationActivity.createIntent(
                                requireActivity(),
                                module?.level.toString()
                            )
                        )
                    })
                }.show()
            }
        }
        // The label text set here is later replaced by the download callbacks with a percentage, a
        // done string or an error message.
        downloadLabel = detailCardView.findViewById<TextView>(R.id.downloadActivityMedia).apply {
            setOnClickListener {
                ViewUtils2.showToast(this@ListeningFragment, "Download content")
                // Picks the content for the window now playing; with no player, or an index past
                // the list, getOrNull yields null and nothing is enqueued. Example: window 1 of 3
                // enqueues contents[1]. masterId fills two fields of the ContentItem.
                player?.let { contents.getOrNull(it.currentWindowIndex) }?.let { content ->
                    JobIntentService.enqueueWork(requireContext(), ContentDownloadService::class.java, 2003, Intent().putExtra(
                        "com.brasaren.vpsjangipur:EXTRA_DOWNLOADABLE_CONTENT", ContentItem(content.masterId, levelActivity!!.id,
                            levelActivity!!.desc, content.masterId, content.sequenceId ?: "", content.name,
                            content.imageURL ?: "", content.getFilePath(), content.type, module!!.level.toString())))
                }
            }
        }

        val cardView: CardView = view.findViewById<CardView>(R.id.cardCommunicationActivityDetail)

        // levelActivity must have come from the arguments, or this !! throws.
        cardView.findViewById<ImageView>(R.id.imgCommunicationActivity)
            .setImageResource(levelActivity!!.getIconResource())
        cardView.findViewById<ImageView>(R.id.imgCommunicationActivityBackground)
            .setBackgroundColor(colors.nextColor())

        // Example: cefrLevel "A2" and level 3 give "Level A2" over "Module 3"; with no module,
        // Kotlin writes "null" in both lines.
        cardView.findViewById<TextView>(R.id.lblLevelDetail).run {
            val builder: SpannableStringBuilder = SpannableStringBuilder()
            builder.append(StringBuilder("Level ")
                .append(module?.cefrLevel)
                .append("\n")
                .toString()
            )
            builder.append("Module ${module?.level}")
            ViewUtils2.setSpannedText(this, SpannedString(builder))
        }

        cardView.findViewById<TextView>(R.id.lblActivityDetail).run {
            val builder: SpannableStringBuilder = SpannableStringBuilder()
            // The bold span covers the description and its newline. showCurrentDetails later
            // rewrites this label with the content title in place of the fixed second line.
            val CHAR_BOLD = StyleSpan(Typeface.BOLD)
            var start = builder.length
            builder.append("${levelActivity!!.desc}\n")
            builder.setSpan(CHAR_BOLD, start, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            builder.append("Watch the video and take the assessment with ELSA")
            ViewUtils2.setSpannedText(this, SpannedString(builder))
        }

        // The second card shows what comes next; showNextDetails rewrites it on each track change.
        val speakingCard =
            view.findViewById<LinearLayout>(R.id.cardListeningActivityNext)

        speakingCard.findViewById<ImageView>(R.id.imgCommunicationActivityBackground)
            .setBackgroundColor(colors.nextColor())

        speakingCard.findViewById<TextView>(R.id.lblLevelDetail).run {
            val builder: SpannableStringBuilder = SpannableStringBuilder()
            builder.append(StringBuilder("Level ")
                .append(module?.cefrLevel)
                .append("\n")
                .toString()
            )
            builder.append("Module ${module?.level}")
            ViewUtils2.setSpannedText(this, SpannedString(builder))
        }

        // Tapping the next card skips to the following item, or finishes the activity on the last
        // one.
        speakingCard.findViewById<CardView>(R.id.cardNextActivity).apply {
            setOnClickListener {
                Log.e("Next", "1")
                playNextContent()
            }
        }


        // Sets the player to the same 200sdp height that showUiRunnable restores after full
        // screen.
        requireView().findViewById<PlayerView>(R.id.activityExoPlayer)
            .run {
                layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                    height = ViewUtils2.dimensionPixelSize(this@ListeningFragment, com.intuit.sdp.R.dimen._200sdp)
                }
            }

        // Contents are fetched only when none are held; if the fragment kept them across a view
        // recreation, onStart or onResume builds the player from them instead. A fetch result
        // arrives in contentsObserver.
        if (contents.isEmpty()) {
            mViewModel.run {
                repository.fetchContentDetails(
                    levelActivity!!.id,
                    module!!.level.toString(),
                    disposables
                )
            }
        }
    }

    override fun isProcessing(b: Boolean) {
    }

    override fun onResume() {
        super.onResume()
        // On API 23 and lower the player lives from onResume to onPause; above it, from onStart to
        // onStop. The SDK checks make exactly one pair act on a given device.
        if (Build.VERSION.SDK_INT <= 23) {
            requireView().findViewById<PlayerView>(R.id.activityExoPlayer)
                .onResume()
            if (contents.isNotEmpty()) {
                initializePlayer(contents)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // releasePlayer saves the position first, so the next initializePlayer resumes where
        // playback stopped.
        if (Build.VERSION.SDK_INT <= 23) {
            requireView().findViewById<PlayerView>(R.id.activityExoPlayer)
                .onPause()
            releasePlayer()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // With a live player this takes fresh values; after release, the values releasePlayer
        // saved are written instead.
        updateStartPosition()
        outState.putBoolean("auto_play", autoPlay)
        outState.putInt("window", currentWindow)
        outState.putLong("position", startPosition)
    }

    override fun onStart() {
        super.onStart()
        if (Build.VERSION.SDK_INT > 23) {
            requireView().findViewById<PlayerView>(R.id.activityExoPlayer)
                .onResume()
            if (contents.isNotEmpty()) {
                initializePlayer(contents)
            }
        }
        // The receiver is registered whatever the API level, paired with the unregister in onStop.
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(downloadReceiver!!, intentFilter!!)
    }

    override fun onStop() {
        super.onStop()
        if (Build.VERSION.SDK_INT > 23) {
            requireView().findViewById<PlayerView>(R.id.activityExoPlayer)
                .onPause()
            releasePlayer()
        }
        LocalBroadcastManager.getInstance(requireContext())
            .unregisterReceiver(downloadReceiver!!)
    }

    private val contentsObserver = Observer<Result<List<Content>>> { result ->
        when (result) {
            is Result.Progress -> {
            }
            is Result.Failure -> {
                // Example: an UnknownHostException shows the server-host message, and any
                // exception not listed shows the empty-data message.
                val errMsg: Int = when (result.e) {
                    is ConnectException -> LibR.string.msg_no_internet
                    is UnknownHostException -> LibR.string.err_server_host
                    is TimeoutException -> LibR.string.msg_no_internet
                    is SocketTimeoutException -> LibR.string.msg_no_internet
                    else -> LibR.string.err_empty_data
                }
                ViewUtils2.toast(this, errMsg)
            }
            is Result.Success -> {
                // The list is replaced, not appended to, so indexes keep matching the new
                // playlist; data!! takes a Success to carry data.
                contents.run {
                    clear()
                    addAll(result.data!!)
                }
                // Any player already built in onStart is released first. Each successful load
                // rebuilds the playlist.
                releasePlayer()
                initializePlayer(contents)
            }
        }
    }

    private val assessmentTypesObserver = Observer<Result<List<Assessment.AssessmentType>>> { result ->
        assessmentsLoading = false
        assessmentTypes.clear()

        if (result is Result.Success) {
            assessmentTypes.addAll(result.data!!)
        }
    }

    private val assessmentStatusObserver = Observer<Result<ResponseBody>> { result ->
        Log.e("Status", "1")
        // Acts only after reportActivityStatus set step 1 before sending; moving to 2 stops a
        // later emission from finishing and relaunching again.
        if (assessmentStep == 1 && result is Result.Success) {
            assessmentStep = 2
            activity?.finish()
            context?.apply {
                startActivity(
                    AssessmentCommunicationActivity.createIntent(
                        requireActivity(),
                        module?.level.toString()
                    )
                )
            }
        }
    }

    override fun showMessage(message: Int) {
        ViewUtils2.toast(this, message)
    }

    /************************************************************************************
     *                                    Media
     *                                    startPosition: position to start the current media from.
     *                                    currentWindow: index of the current window/item.
     *                                    autoPlay: whether the media starts playing automatically.
     */
    private var startPosition = 0L
    /**
     * Passed to setPlayWhenReady when the player is built, and saved from playWhenReady by
     * updateStartPosition.
     */
    private var autoPlay = true
    /**
     * -1 means no saved window, so playback starts from the first item.
     */
    private var currentWindow = 0

    /**
     * All three are set in initializePlayer and nulled in releasePlayer; a null player is the
     * no-playback state that every player?. call checks.
     */
    private var trackSelector: com.google.android.exoplayer2.trackselection.TrackSelector? = null
    private var player: SimpleExoPlayer? = null
    private var mediaSource: MediaSource? = null
    /***********************************************************************************/

    fun showSystemUI() {
        // The pending hide is cancelled and showUiRunnable restores the layout 300 ms later.
        activity?.let { ViewUtils2.toggleSystemUi(it) }
        isSystemUiVisible = true
        handler.run {
            removeCallbacks(hideUiRunnable)
            postDelayed(showUiRunnable, 300)
        }
    }

    /**
     * Remembers the playback state so the player can be restored later.
     */
    fun updateStartPosition() {
        // Example: a contentPosition of -5 is stored as 0. A null player leaves the earlier values
        // as they were.
        player?.run {
            autoPlay = playWhenReady
            currentWindow = currentWindowIndex
            startPosition = Math.max(0L, contentPosition)
        }
    }

    fun initializePlayer(contents: List<Content>) {
        val adaptiveTrackSelectionFactory = com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory()
        trackSelector = com.google.android.exoplayer2.trackselection.DefaultTrackSelector(adaptiveTrackSelectionFactory)

        // The allocator trims its memory on reset and hands out 65536-byte segments.
        val allocator = com.google.android.exoplayer2.upstream.DefaultAllocator(true, 65536)
        // Buffer durations in ms: playback starts with 1,000 buffered, or 5,000 after a rebuffer,
        // and loading aims between 360,000 (6 min) and 600,000 (10 min) ahead.
        val loadControl = com.google.android.exoplayer2.DefaultLoadControl.Builder()
            .setAllocator(allocator)
            .setBufferDurationsMs(360_000, 600_000, 1000, 5000)
            .setTargetBufferBytes(-1)
            .setPrioritizeTimeOverSizeThresholds(false)
            .createDefaultLoadControl()

        val renderersFactory = com.google.android.exoplayer2.DefaultRenderersFactory(context)
        player = ExoPlayerFactory.newSimpleInstance(
            context,
            renderersFactory,
            trackSelector,
            loadControl
        ).apply {
            // Attaching the player to the PlayerView makes its video and controls show there.
            requireView().findViewById<PlayerView>(R.id.activityExoPlayer)
                .run {
                    player = this@apply
                }
            // The player starts or stays paused per autoPlay, reports to this fragment, and
            // manages audio focus itself because of the true flag.
            setPlayWhenReady(autoPlay)
            addListener(this@ListeningFragment)
            setAudioAttributes(audioAttributes!!, true)
        }

        // There is one source per content, built in list order.
        val sources = arrayOfNulls<MediaSource>(contents.size)
        val dataSourceFactory = com.google.android.exoplayer2.upstream.DefaultDataSourceFactory(
            context,
            Util.getUserAgent(context, getString(omrecorder.R.string.app_name))
        )
        contents.forEachIndexed { index, content ->
            val uri = Uri.parse(content.getFilePath())
            // Each source reads from the URI made of the content's file path.
            sources[index] = com.google.android.exoplayer2.source.ExtractorMediaSource.Factory(dataSourceFactory)
                .setExtractorsFactory(com.google.android.exoplayer2.extractor.DefaultExtractorsFactory())
                .setLoadErrorHandlingPolicy(com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy())
                .createMediaSource(uri)
        }

        // Concatenation keeps the list order, so window index i plays contents[i].
        mediaSource = com.google.android.exoplayer2.source.ConcatenatingMediaSource(*sources)

        // -1 marks an unset window index
        val haveStartPosition = currentWindow != -1
        // Example: fresh start with window -1 skips the seek, and prepare resets to window 0 at
        // the start. After rotation with window 2 at 15000 ms, it seeks there and prepares without
        // reset, keeping that spot.
        if (haveStartPosition) {
            player?.seekTo(currentWindow, startPosition)
        }
        player?.prepare(mediaSource!!, !haveStartPosition, false)
    }

    fun releasePlayer() {
        // The position is saved before release, and the listener removed so a released player
        // sends no more events here.
        player?.run {
            updateStartPosition()
            removeListener(this@ListeningFragment)
            release()
        }
        // These are nulled even when no player existed, so the next initializePlayer starts from a
        // clean state.
        player = null
        trackSelector = null
        mediaSource = null
    }

    /**
     * Example with 3 contents: on window 0 it seeks to window 1, refreshes both cards and reports
     * "c" with 0. On window 2, nextIndex 3 is not below 3, so it reports "c" with 1 and calls
     * onHostReady. Without a player it does nothing.
     */
    private fun playNextContent() = player?.run {
        val nextIndex = currentWindowIndex + 1
        if (nextIndex < contents.size) {
            seekTo(nextIndex, -9223372036854775807L)
            showCurrentDetails(currentWindowIndex)
            showNextDetails(currentWindowIndex + 1)
            reportActivityStatus("c", 0)
        } else {
            reportActivityStatus("c", 1)
            listener?.onHostReady(levelActivity!!)
        }
    }

    private fun showCurrentDetails(index: Int) {
        // index must be inside contents; callers pass currentWindowIndex, which matches the list.
        val content = contents[index]
        val contentTitle = content.name
        view?.run {
            val label = findViewById<CardView>(R.id.cardCommunicationActivityDetail)
                .findViewById<TextView>(R.id.lblActivityDetail)
            // Same layout as the first card's detail in onViewCreated, but the second line is the
            // item's title.
            val identifyText: SpannableStringBuilder = SpannableStringBuilder()
            // Activity description in bold, followed by the content title
            val CHAR_BOLD = StyleSpan(Typeface.BOLD)
            var start = identifyText.length
            identifyText.append("${levelActivity!!.desc}\n")
            identifyText.setSpan(CHAR_BOLD, start, identifyText.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            identifyText.append(contentTitle)
            ViewUtils2.setSpannedText(label, SpannedString(identifyText))
        }
    }

    private fun showNextDetails(index: Int) {
        // An index past the end means the current item is last. A writing activity then gets a
        // Listen card naming the next module; any other gets a Speak card.
        if (index < contents.size) {
            val content = contents[index]
            showStatusCard(levelActivity!!.getIconResource(), "Listen", content.name)
        } else {
            if (levelActivity!!.isWriting()) {
                showStatusCard(R.drawable.img_listening, "Listen", "Improve your skill with ELSA")

                val nextCard = view?.findViewById<LinearLayout>(R.id.cardListeningActivityNext)
                nextCard?.run {
                    val levelView = findViewById<TextView>(R.id.lblLevelDetail)
                    val builder: SpannableStringBuilder = SpannableStringBuilder()
                    builder.append(StringBuilder("Level ")
                        .append(module?.cefrLevel)
                        .append("\n")
                        .toString()
                    )
                    // Example: level 3 shows "Module 4"; unlike the lines above, this one requires
                    // a module.
                    builder.append("Module ${module!!.level + 1}")
                    ViewUtils2.setSpannedText(levelView, SpannedString(builder))
                }
            } else {
                showStatusCard(R.drawable.img_speaking, "Speak", "Improve your skill with ELSA")
            }
        }
    }

    /**
     * Writes the image, a bold title line and a plain description into the next card.
     */
    private fun showStatusCard(@DrawableRes image: Int, title: String, description: String) {
        view?.run {
            findViewById<LinearLayout>(R.id.cardListeningActivityNext)
                .apply {
                    findViewById<ImageView>(R.id.imgCommunicationActivity)
                        .setImageResource(image)

                    findViewById<TextView>(R.id.lblActivityDetail)
                        .run {
                            val builder: SpannableStringBuilder = SpannableStringBuilder()
                            val CHAR_BOLD = StyleSpan(Typeface.BOLD)
                            var start = builder.length
                            builder.append("$title\n")
                            builder.setSpan(CHAR_BOLD, start, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                            builder.append(description)
                            ViewUtils2.setSpannedText(this, SpannedString(builder))
                        }
                }
        }
    }

    /**
     * Builds a status for the content at the current window and sends it; with no player, no
     * contents, no activity or no module it does nothing.
     */
    private fun reportActivityStatus(status: String, mediaComplete: Int) = player?.let { player ->
        if (contents.isNotEmpty()) {
            val content = contents[player.currentWindowIndex]

            levelActivity?.let { hostActivity ->
                module?.let { hostModule ->
                    val completedAt = System.currentTimeMillis()
                    val activityId = hostActivity.mappingId.toInt()
                    val contentId = content.masterId.toInt()
                    val studentId = ProfilePrefs.getStudentId(requireContext())
                    val moduleId = hostModule.level.toString()

                    // completedAt fills two fields and startTime one; the student id goes in both
                    // as text and as a number.
                    val activityStatus = Activity2.Status(
                        activityId,
                        contentId,
                        0,
                        studentId.toString(),
                        completedAt,
                        moduleId,
                        status,
                        completedAt,
                        "",
                        "",
                        startTime,
                        studentId,
                        hostActivity.id.toInt()
                    )
                    // A finished writing activity is sent at once through the view model, and
                    // success leads to the assessment screen through assessmentStatusObserver.
                    // Offline, only a toast appears and the step stays unchanged. Every other
                    // report is queued on ActivityStatusWorker.
                    if (hostActivity.isWriting() && mediaComplete == 1) {
                        Log.e("Check", "1")
                        val isConnected = activity?.let { ViewUtils2.isNetworkAvailable(it) }!!
                        if (isConnected) {
                            // The step is set before sending so the observer recognises the result
                            // as this send's.
                            assessmentStep = 1
                            mViewModel?.run {
                                repository.sendUpdateDetails(
                                    activityStatus,
                                    disposables
                                )
                            }
                        } else {
                            ViewUtils2.toast(this@ListeningFragment, R.string.err_no_internet)
                        }
                    } else {
                        Log.e("Status", "Listner")
                        ActivityStatusWorker.enqueue(
                            requireContext(),
                            activityStatus
                        )
                    }
                }
            }
        }
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        when (playbackState) {
            // Ready
            3 -> {
                ViewUtils2.hide(requireView().findViewById<TextView>(R.id.activityMediaError))
                ViewUtils2.hide(requireView().findViewById<ProgressBar>(R.id.activityMediaProgress))
            }
            // Buffering
            2 -> {
                ViewUtils2.hide(requireView().findViewById<TextView>(R.id.activityMediaError))
                ViewUtils2.show(requireView().findViewById<ProgressBar>(R.id.activityMediaProgress))
            }
            // Ended
            4 -> {
                // playNextContent either moves on or, on the last item, reports completion and
                // calls onHostReady; the toast afterwards depends on whether the activity is
                // writing.
                playNextContent()
                Log.e("Start End", "1")
                if (levelActivity?.isWriting()!!) {
                    context?.apply {
                        Toast.makeText(
                            this,
                            "Module has been completed. Take assessment to next module.",
                            Toast.LENGTH_LONG
                        )
                            .show()
                    }
                } else {
                    context?.apply {
                        Toast.makeText(
                            this,
                            "Activity complete. Take assessment or head to next activity.",
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            }
        }
    }

    override fun onPlayerError(error: com.google.android.exoplayer2.ExoPlaybackException) {
        // The spinner is swapped for an "Error" label, and the controls are turned off; nothing in
        // this class turns them back on.
        ViewUtils2.hide(requireView().findViewById<ProgressBar>(R.id.activityMediaProgress))
        requireView().findViewById<TextView>(R.id.activityMediaError).apply {
            ViewUtils2.show(this)
            text = "Error"
        }
        requireView().findViewById<PlayerView>(R.id.activityExoPlayer)
            .useController = false
    }

    override fun onDownloadProgress(masterId: String, percentage: Int) {
        // Example: 42 shows "42%". masterId is not compared, so any download the receiver reports
        // updates this one label.
        downloadLabel.text = "$percentage%"
    }

    override fun onDownloadComplete(masterId: String, message: String) {
        downloadLabel.text = getString(R.string.action_downloaded)
    }

    override fun onDownloadError(masterId: String, message: String) {
        // The service's own words: "No such file found" or "Some error occurred".
        downloadLabel.text = message
    }

    override fun onPositionDiscontinuity(reason: Int) {
    }

    override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: com.google.android.exoplayer2.trackselection.TrackSelectionArray) {
        // Runs when the player reports new tracks, such as after moving to another item. It flags
        // loading, refreshes both cards, fetches assessment types for the item and reports "c"
        // with 0.
        player?.run {
            if (contents.isNotEmpty()) {
                assessmentsLoading = true
                val content = contents[currentWindowIndex]
                showCurrentDetails(currentWindowIndex)
                showNextDetails(currentWindowIndex + 1)
                mViewModel.run {
                    repository.fetchAssessmentTypes(
                        content.masterId,
                        disposables
                    )
                }
                reportActivityStatus("c", 0)
            }
        }
    }

    /**
     * Each row shows one type's description; a tap hands that type to itemClick, which here
     * dismisses the dialog and opens an assessment screen.
     */
    class AssessmentTypeAdapter(
        private val types: List<Assessment.AssessmentType>,
        private val itemClick: (Assessment.AssessmentType) -> Unit
    ) : RecyclerView.Adapter<AssessmentTypeAdapter.AssessmentTypeViewHolder>() {

        class AssessmentTypeViewHolder(itemView: View, val clickHandler: (Assessment.AssessmentType) -> Unit) :
            RecyclerView.ViewHolder(itemView)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AssessmentTypeViewHolder =
            AssessmentTypeViewHolder(
                ViewUtils2.inflate(parent, R.layout.item_assessment_type),
                itemClick
            )

        override fun getItemCount(): Int = types.size

        override fun onBindViewHolder(holder: AssessmentTypeViewHolder, position: Int) {
            val type: Assessment.AssessmentType = types[position]

            with(holder.itemView) {
                findViewById<TextView>(R.id.lblAssessmentType).text = type.description
            }
            // The listener is set on every bind, so a recycled row reports the type it now shows.
            holder.itemView.setOnClickListener { holder.clickHandler.invoke(type) }
        }
    }

    /**
     * Holds the fragment itself; onDestroyView removes both instances from the handler so neither
     * runs against a destroyed view.
     */
    private class ScreenModeRunnable(private val mode: Int, private val host: ListeningFragment) :
        Runnable {
        override fun run() {
            // This class creates only modes 0 and 1, one for each direction of the full-screen
            // switch.
            when (mode) {
                0 -> host.activity?.let { ViewUtils2.toggleSystemUi(it) }
                1 -> {
                    // Undoes the full-screen changes made by the button: the hidden areas
                    // reappear, the icon returns and the player goes back to 200sdp.
                    ViewUtils2.exitFullScreen(host)
                    ViewUtils2.show(host.requireView().findViewById<View>(R.id.activityListeningDetailLayout))
                    ViewUtils2.show(host.requireView().findViewById<View>(R.id.userActionContainer))
                    ViewUtils2.show(host.requireView().findViewById<View>(R.id.nextActivityLayout))
                    host.fullScreenButton.setImageResource(LibR.drawable.ic_fullscreen_white_24dp)
                    val exoPlayerView = host.requireView().findViewById<PlayerView>(R.id.activityExoPlayer)

                    exoPlayerView.layoutParams = (exoPlayerView.layoutParams as ConstraintLayout.LayoutParams).apply {
                        height = ViewUtils2.dimensionPixelSize(host, com.intuit.sdp.R.dimen._200sdp)
                    }
                }
                else -> throw NullPointerException()
            }
        }
    }
}
