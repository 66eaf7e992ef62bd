/*
 * Plays one library content item's video with ExoPlayer inside a fragment and reports viewing
 * progress as background work. The ContentItem comes from the arguments. The player is built from
 * its file path when the fragment becomes visible and torn down when it leaves. Position and
 * auto-play state carry across that teardown and across saved instance state. Leaving the screen
 * builds a ContentSubmission from the live player and enqueues it through WorkManager, while a
 * full-screen button switches between the normal layout and a player-only layout, using
 * Handler-delayed runnables to order the layout change against the system bars.
 */
package com.brasaren.vpsjangipur.ui.mylibrary

import android.content.Intent
import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.net.toUri
import androidx.core.os.bundleOf
import androidx.core.text.buildSpannedString
import androidx.core.text.scale
import androidx.lifecycle.Observer
import androidx.work.WorkManager
import app.account.ProfilePrefs
import app.util.hasRole
import app.base2.BaseFragment2
import app.assignment.detail.OnContentSelectedListener
import app.content.model.Assessment
import app.content.model.ContentItem
import app.content.model.ContentViewModel
import app.model.assessment.ContentSubmission
import app.result.Result
import app.ui.ColorPalette
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.ui.mylibrary.service.LibraryContentStatusWorker
import app.util.disable
import app.util.dimenPx
import app.util.hide
import app.util.hideActionBar
import app.util.setDrawable
import app.util.setImageRes
import app.util.show
import app.util.showActionBar
import app.util.showToast
import app.util.toggleSystemBars
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelector
import com.google.android.exoplayer2.upstream.DefaultAllocator
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy
import com.google.android.exoplayer2.util.Util
import kotlinx.android.synthetic.main.fragment_video_player.*
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.ArrayList
import java.util.Calendar
import kotlin.math.max

/**
 * The host activity must implement OnContentSelectedListener. The fragment also listens to its own
 * player for playback state changes.
 */
class StudentLibContentVideoPlayerFragment : BaseFragment2(), Player.EventListener {

    private lateinit var mContent: ContentItem
    private lateinit var mBtnFullScreen: ImageButton
    private lateinit var mAudioAttributes: AudioAttributes
    /**
     * Null before the first initializePlayer and after each releasePlayer. prepareStatus and
     * updateStartPosition use this to decide whether there is anything to read.
     */
    private var mSimpleExoPlayer: SimpleExoPlayer? = null
    private var mMediaSource: MediaSource? = null
    private var mTrackSelector: TrackSelector? = null
    private var callback: OnContentSelectedListener? = null
    /**
     * Wall-clock millis taken in onCreate, so reported durations count from fragment creation
     * rather than from the first frame played.
     */
    private var mStartTime: Long = 0L

    /**
     * Flipped by hideSystemUI and showSystemUI. The full-screen button reads it to choose which
     * one to call.
     */
    var isSystemUIVisible: Boolean = true
    /**
     * Used to delay the layout and system bar changes by 300 ms so the two happen one after the
     * other.
     */
    private val mUIChangeHandler: Handler = Handler()

    private var playWhenReady = true
    private var currentWindow = 0
    /**
     * Saved between player instances. A non-negative millisecond offset once read from a player,
     * or C.TIME_UNSET after clearStartPosition.
     */
    private var playbackPosition: Long = 0
    /**
     * Starts as "i" and becomes "c" once the player reports STATE_ENDED. Nothing sets it back, so
     * later submissions from this fragment keep "c".
     */
    private var status = "i"

    private val mColors = ColorPalette
    private val mUserId: Int by lazy { ProfilePrefs.getStudentId(context!!) }

    override fun getLayout(): Int =
        R.layout.fragment_video_player

    override fun getMenu(): Int =
        0

    /**
     * Restores the normal layout. mediaPlaying and mediaList are shown again here after
     * hideSystemUI hides them.
     */
    private val mShowUIRunnable = Runnable {
        showActionBar()
        imgBtnFav.hide()
        imgContentAssessment.hide()
        imgBtnMediaDownload.show()
        mediaDivider1.show()
        mediaPlaying.show()
        imgBtnBackFromPlayer.show()
        mediaList.show()
        mBtnFullScreen.setImageRes(R.drawable.ic_fullscreen_white_24dp)
        mediaExoPlayer.layoutParams = (mediaExoPlayer.layoutParams as ConstraintLayout.LayoutParams).apply {
            height = dimenPx(R.dimen.media_player_height)
        }
    }

    /**
     * Posted by hideSystemUI so the system bars change 300 ms after the layout has switched to
     * full screen.
     */
    private val mHideSystemBarRunnable = Runnable { activity?.toggleSystemBars() }


    private val libraryViewModel: ContentViewModel by viewModel()

    /**
     * Kept index-aligned with contentAssessments: the name at position i labels the assessment at
     * position i in the dialog.
     */
    private val contentAssessmentNames = ArrayList<String>()
    private val contentAssessments = ArrayList<Assessment>()

    /**
     * Throws at attach time when the host lacks the listener. After that, callback stays set until
     * onDetach clears it.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnContentSelectedListener) {
            this.callback = context
        } else {
            throw RuntimeException(context.toString() + " must implement IContentViewerCallback")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The bundle and content come from newInstance. If either is missing, this throws here
        // rather than later in the view code.
        val arguments = arguments ?: throw RuntimeException("Invalid arguments")
        mContent = arguments.getParcelable<ContentItem>(BUNDLE_EXTRA_CONTENT)!!
        (activity ?: throw RuntimeException("Invalid activity")).requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        mStartTime = Calendar.getInstance().timeInMillis
        mAudioAttributes = AudioAttributes.Builder()
                .setContentType(C.CONTENT_TYPE_MOVIE)
                .setUsage(C.USAGE_MEDIA)
                .build()

        // The trigger is set with the content id as a string before subjects is observed in
        // onActivityCreated.
        libraryViewModel.subjectIdTrigger.value = mContent.contentId.toString()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With saved state, the player later resumes at the stored window and position. Otherwise
        // clearStartPosition marks the window unset so playback starts from the default position.
        if (savedInstanceState != null) {
            playWhenReady = savedInstanceState.getBoolean(KEY_AUTO_PLAY)
            currentWindow = savedInstanceState.getInt(KEY_WINDOW)
            playbackPosition = savedInstanceState.getLong(KEY_POSITION)
        } else {
            clearStartPosition()
        }
        (activity as? LibraryDashboardActivity)?.appBarLayout?.hide()
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Bound to viewLifecycleOwner, so updates stop when the view is destroyed and don't pile
        // up observers across view recreations.
        libraryViewModel.subjects.observe(viewLifecycleOwner, contentAssessmentObserver)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Refreshes from the live player first. If the player was already released, releasePlayer
        // has already stored its last values.
        updateStartPosition()
        outState.putBoolean(KEY_AUTO_PLAY, playWhenReady)
        outState.putInt(KEY_WINDOW, currentWindow)
        outState.putLong(KEY_POSITION, playbackPosition)
    }

    override fun onStart() {
        super.onStart()
        // Above API M, the player lives from onStart to onStop, so it keeps playing while visible
        // but not resumed, as in multi-window. On M and below, onResume and onPause are used
        // instead. The two pairs mirror each other, so each visible period creates one player and
        // releases it once.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            initializePlayer(mContent)
            mediaExoPlayer.onResume()
        }
    }

    override fun onResume() {
        super.onResume()
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            initializePlayer(mContent)
            mediaExoPlayer.onResume()
        }
    }

    override fun onPause() {
        super.onPause()
        // This runs on every API level before any release. Above M, the player still exists here
        // and again in onStop, so two submissions are enqueued. On M and below, the player is
        // released right after, so the onStop call returns without enqueuing.
        postContentStatus()
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            mediaExoPlayer.onPause()
            releasePlayer()
        }
    }

    override fun onStop() {
        super.onStop()
        postContentStatus()
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            mediaExoPlayer.onPause()
            releasePlayer()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        (activity as? LibraryDashboardActivity)?.appBarLayout?.show()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDetach() {
        super.onDetach()
        callback = null
    }

    private fun postContentStatus() {
        // Nothing to report once the player has been released.
        val contentStatus = prepareStatus() ?: return
        // Each call enqueues a separate request built from the snapshot taken at that moment.
        WorkManager.getInstance().enqueue(LibraryContentStatusWorker.buildWorkRequest(contentStatus))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The full-screen button lives inside the player's controller layout, so it is looked up
        // through mediaExoPlayer rather than the fragment's synthetic views.
        mBtnFullScreen = mediaExoPlayer.findViewById<LinearLayout>(R.id.exo_controller).findViewById(R.id.imgBtnToggleScreen)

        imgBtnFav.setOnClickListener { showToast("No history found") }
        imgContentAssessment.setOnClickListener { callback?.onSelected(mContent) }
        imgBtnBackFromPlayer.setOnClickListener { onBackPressed() }

        // These roles get the bare player; everyone else keeps the media details and list.
        if (activity!!.hasRole("TA") || activity!!.hasRole("A1")) {
            imgBtnFav.hide()
            imgContentAssessment.hide()
            imgBtnMediaDownload.hide()
            mediaDivider1.hide()
            mediaPlaying.hide()
            imgBtnBackFromPlayer.hide()
            mediaList.hide()
            mBtnFullScreen.hide()
            // For these roles the button is hidden, and its listener can only switch into full
            // screen, never back.
            mBtnFullScreen.setOnClickListener { if (isSystemUIVisible) hideSystemUI() }
        } else {
            imgBtnFav.hide()
            imgContentAssessment.hide()
            // Other users toggle both ways, depending on isSystemUIVisible.
            mBtnFullScreen.setOnClickListener { if (isSystemUIVisible) hideSystemUI() else showSystemUI() }
        }

        imgBtnFav.setDrawable(R.drawable.ic_history_white_24dp)
        imgBtnFav.setText(R.string.history)
        // The download button stays visible in the normal layout but cannot be used.
        imgBtnMediaDownload.disable()

        // The title has two lines: the content name, then "subject | topic" at 80% text size.
        mediaPlaying.text = buildSpannedString {
            append(mContent.contentName)
            append("\n")
            scale(0.8F) {
                append("${mContent.subjectName} | ${mContent.topicName}")
            }
        }

        // The player starts at a fixed height. hideSystemUI changes it to MATCH_PARENT, and
        // mShowUIRunnable restores this height.
        mediaExoPlayer.layoutParams = (mediaExoPlayer.layoutParams as ConstraintLayout.LayoutParams).apply {
            height = dimenPx(R.dimen.media_player_height)
        }
    }

    /**
     * Layout changes apply at once, and the system bar call is delayed 300 ms. Removing a pending
     * mShowUIRunnable first stops a showSystemUI still in its delay from restoring the normal
     * layout over full screen.
     */
    private fun hideSystemUI() {
        hideActionBar()
        imgBtnFav.hide()
        imgContentAssessment.hide()
        imgBtnMediaDownload.hide()
        mediaDivider1.hide()
        mediaPlaying.hide()
        imgBtnBackFromPlayer.hide()
        mediaList.hide()
        mBtnFullScreen.setImageRes(R.drawable.ic_fullscreen_exit_white_24dp)
        mediaExoPlayer.layoutParams = (mediaExoPlayer.layoutParams as ConstraintLayout.LayoutParams).apply {
            height = ConstraintLayout.LayoutParams.MATCH_PARENT
        }
        isSystemUIVisible = false
        mUIChangeHandler.removeCallbacks(mShowUIRunnable)
        mUIChangeHandler.postDelayed(mHideSystemBarRunnable, 300)
    }

    /**
     * This runs in the reverse order of hideSystemUI: bars first, then the layout 300 ms later. A
     * pending bar call from hideSystemUI is cancelled so a quick double tap doesn't call
     * toggleSystemBars twice.
     */
    fun showSystemUI() {
        activity?.toggleSystemBars()
        isSystemUIVisible = true
        mUIChangeHandler.removeCallbacks(mHideSystemBarRunnable)
        mUIChangeHandler.postDelayed(mShowUIRunnable, 300)
    }

    /**
     * Only READY and ENDED are handled. READY hides the progress indicator, and ENDED changes the
     * status sent with later submissions.
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        when (playbackState) {
            Player.STATE_READY -> isProcessing(false)
            Player.STATE_ENDED -> status = "c"
        }
    }

    private fun isProcessing(show: Boolean) {
        if (show) mediaPlayerProgress.show() else mediaPlayerProgress.hide()
    }

    /**
     * Each call creates a new player and assigns it to mSimpleExoPlayer, which is why the
     * lifecycle methods pair every call with releasePlayer.
     */
    private fun initializePlayer(content: ContentItem) {
        mTrackSelector = DefaultTrackSelector(AdaptiveTrackSelection.Factory())
        // Memory is handed out in 65 536-byte segments, and the allocator trims itself when reset.
        val defaultAllocator = DefaultAllocator(true, 64 * 1024)
        // Buffers between 360 000 ms (6 min) and 600 000 ms (10 min) ahead, and starts after 1 000
        // ms is buffered, or 5 000 ms after a rebuffer. A byte target of -1 lets the control size
        // the buffer itself. Passing false lets that byte target stop loading even below the
        // minimum time.
        val loadControl = DefaultLoadControl.Builder()
                .setAllocator(defaultAllocator)
                .setBufferDurationsMs(360000, 600000, 1000, 5000)
                .setTargetBufferBytes(-1)
                .setPrioritizeTimeOverSizeThresholds(false)
                .createDefaultLoadControl()

        mSimpleExoPlayer = ExoPlayerFactory.newSimpleInstance(
                context, DefaultRenderersFactory(context), mTrackSelector, loadControl
        )
        mediaExoPlayer.player = mSimpleExoPlayer
        // Applies the saved playWhenReady, subscribes this fragment for state changes, and passes
        // true so the player manages audio focus.
        mSimpleExoPlayer
                .also { it?.playWhenReady = playWhenReady }
                .also { exoPlayer ->
                    exoPlayer?.addListener(this)
                }.also { exoPlayer ->
                    exoPlayer?.setAudioAttributes(mAudioAttributes, true)
                }
        // Example: on a fresh start currentWindow is C.INDEX_UNSET, so there is no seek and
        // prepare resets to the default position. After onStop at 42 s the values are window 0 and
        // position 42 000, so seekTo(0, 42000) runs and prepare keeps that position.
        val haveStartPosition = currentWindow != C.INDEX_UNSET
        mMediaSource = buildMediaSource(content)
        if (haveStartPosition) mSimpleExoPlayer?.seekTo(currentWindow, playbackPosition)
        mSimpleExoPlayer?.prepare(mMediaSource, !haveStartPosition, false)
    }

    /**
     * Saves the position before releasing so the next initializePlayer resumes there. The fields
     * are nulled so prepareStatus returns null and repeated calls do nothing.
     */
    private fun releasePlayer() {
        mSimpleExoPlayer?.also { exoPlayer ->
            updateStartPosition()
            exoPlayer.removeListener(this)
            exoPlayer.release()
        }
        mSimpleExoPlayer = null
        mTrackSelector = null
        mMediaSource = null
    }

    /**
     * Builds a progressive source read through an extractor from contentFilePath. The !! throws if
     * the content has no path.
     */
    private fun buildMediaSource(content: ContentItem): MediaSource {
        val dataSourceFactory = DefaultDataSourceFactory(context, Util.getUserAgent(context, getString(R.string.app_name)))
        val loadErrorPolicy = DefaultLoadErrorHandlingPolicy()
        return ExtractorMediaSource.Factory(dataSourceFactory)
                .setLoadErrorHandlingPolicy(loadErrorPolicy)
                .createMediaSource(content.contentFilePath!!.toUri())
    }

    /**
     * Returns null when no player exists. Example: with mStartTime 1 000 000 and now 1 090 000,
     * the start is "1000000", the end is "1090000" and the duration is 90 000 ms. The local val
     * shadows the status field, hence the qualified this.
     */
    private fun prepareStatus(): ContentSubmission? {
        return mSimpleExoPlayer?.let {
            val currentTS = Calendar.getInstance()
            val status = ContentSubmission()
            status.contentId = mContent.contentId
            status.studentId = ProfilePrefs.getStudentId(activity!!)
            status.studentContentStartTs = mStartTime.toString()
            status.studentContentEndTs = currentTS.timeInMillis.toString()
            status.duration = (currentTS.timeInMillis - mStartTime).toInt()
            status.fileTypeId = mContent.contentFileType
            status.status = this@StudentLibContentVideoPlayerFragment.status
            status.studentContentFileName = mContent.contentName
            status.studentContentPath = mContent.contentFilePath
            status.lastUpdateId = ProfilePrefs.getStudentId(activity!!)
            status
        }
    }

    /**
     * Items come from contentAssessmentNames, and the chosen index reads contentAssessments, which
     * relies on the two lists staying aligned. Before the first Success both lists are empty and a
     * toast is shown instead.
     */
    private fun showAssessmentDialog() {
        if (contentAssessments.isNotEmpty())
            MaterialDialog(context!!).title(R.string.dialog_title_select_assessment)
                    .listItems(items = contentAssessmentNames, waitForPositiveButton = false, selection = { dialog, index, _ ->
                        val assessment = contentAssessments[index]
                        showToast("Open assessment with ${assessment.desc}")
                        startActivity(Intent(context, StudentLibAssessmentActivity::class.java).putExtra("assessment", assessment))
                        dialog.dismiss()
                    })
                    .negativeButton(R.string.cancel)
        else showToast("No assessment found")
    }

    /**
     * Success replaces both lists in the same order, with a null desc shown as "". Other Result
     * kinds leave the previous contents. The !! throws if a Success carries null data.
     */
    private val contentAssessmentObserver = Observer<Result<List<Assessment>>> {
        when (it) {
            is Result.Success<List<Assessment>> -> {
                contentAssessments.clear()
                contentAssessments.addAll(it.data!!)
                contentAssessmentNames.clear()
                contentAssessmentNames.addAll(contentAssessments.map { it.desc ?: "" })
            }
            else -> {}
        }
    }

    /**
     * max clamps a negative position reading to 0 before it is reused as a seek target.
     */
    private fun updateStartPosition() {
        mSimpleExoPlayer?.also {
            playWhenReady = it.playWhenReady
            currentWindow = it.currentWindowIndex
            playbackPosition = max(0, it.currentPosition)
        }
    }

    /**
     * C.INDEX_UNSET tells initializePlayer there is no start position, so the C.TIME_UNSET
     * position is never passed to seekTo.
     */
    private fun clearStartPosition() {
        playWhenReady = true
        currentWindow = C.INDEX_UNSET
        playbackPosition = C.TIME_UNSET
    }

    companion object {
        /**
         * Key for the parcelable ContentItem that onCreate requires.
         */
        const val BUNDLE_EXTRA_CONTENT = "com.brasaren.vpsjangipur:BUNDLE_EXTRA_CONTENT"

        // Saved instance state keys.
        const val KEY_AUTO_PLAY = "auto_play"
        const val KEY_WINDOW = "window"
        const val KEY_POSITION = "position"

        /**
         * Puts the content into the arguments. A fragment created without it throws in onCreate.
         */
        fun newInstance(content: ContentItem): StudentLibContentVideoPlayerFragment {
            return StudentLibContentVideoPlayerFragment().apply {
                arguments = bundleOf(BUNDLE_EXTRA_CONTENT to content)
            }
        }
    }

}
