/*
 * Plays the media files of one content item in an ExoPlayer, follows download progress and
 * assessment results for it, and shows a coin badge computed from those results. Arguments supply
 * the content, its parent activity and, optionally, an item that is already downloaded. onCreate
 * asks the shared AssessmentViewModel for the media list, and LiveData observers pass each result
 * to onDataAvailable, which fills mContentDetails and builds or extends the concatenated media
 * source. mContentDetails must stay in the same order as the player's windows, because favourites,
 * downloads, status reports and the side list all look items up by the current window index.
 * Finished playback reports coins, and that reloads the assessment status that drives the badge.
 */
package com.brasaren.vpsjangipur.ui.viewer

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.base2.MvvmFragment
import app.assessment3.Assessment.AssessmentType
import app.data.cache.ContentStore
import app.assessment.CoinsInfo
import app.model.coins.detail.AttributesResponse
import app.activity.model2.Activity2
import app.activity.model2.Media
import app.data.download.ContentItem
import app.account.ProfilePrefs
import app.util.getColorCompat
import app.util.dimenPx
import app.util.hide
import app.util.hideSystemBars
import app.util.inflate
import app.util.invisible
import app.util.isNetworkAvailable
import app.util.setDrawableStart
import app.util.setDrawable
import app.util.setImageRes
import app.util.setSpannedText
import app.util.show
import app.util.showOkAlertDialog
import app.util.showSystemUI
import app.util.showSnackbar
import app.util.resString
import app.util.showToast
import app.util.tryOrNull
import app.assessment.content.AssessmentViewModel
import app.assignment.data.details.AssignmentItem
import app.assignment.data.details.AssignmentListResponse
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.bumptech.glide.Glide
import com.brasaren.myelsalib.content.ActionWorker
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.ui.assessment.AssessmentActivity
import com.brasaren.vpsjangipur.ui.downloads.DownloadService
import com.brasaren.vpsjangipur.ui.viewer.service.ContentStatusWorker
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelector
import com.google.android.exoplayer2.ui.DefaultTimeBar
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultAllocator
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.google.gson.Gson
import kotlinx.android.synthetic.main.fragment_video_player.*
import api.favorite.FavoriteAction
import app.result.Result
import app.ui.ColorPalette
import java.lang.ref.WeakReference
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.ArrayList
import java.util.Calendar
import java.util.concurrent.TimeoutException

/**
 * Acts as both the screen and the player's event listener. It registers itself on each new
 * SimpleExoPlayer and removes itself before release, so callbacks only arrive while a player
 * exists.
 */
class VideoPlayerFragment : MvvmFragment<AssessmentViewModel>(), Player.EventListener {
    /**
     * Parent activity passed in the arguments. It is needed to save content in ContentStore, to
     * start downloads and to open assessments.
     */
    private var mActivity: Activity2? = null
    /**
     * Content item passed in the arguments. Its id is the one compared against incoming download
     * broadcasts, so only updates for this content change the UI.
     */
    private var mContent: Activity2.Content? = null
    /**
     * Non-null only when the screen was opened for a downloaded item. In that case the local file
     * becomes window 0 of the player before the remaining media is appended.
     */
    private var mDownloadMedia: ContentItem? = null
    /**
     * Matches the local broadcast action sent for download updates. It is registered in onStart
     * and unregistered in onStop.
     */
    private lateinit var mDownloadIntentFilter: IntentFilter
    private lateinit var mDownloadReceiver: DownloadReceiver

    /**
     * Built once in onCreate and applied to every new player, with audio focus handling enabled.
     */
    private lateinit var mAudioAttributes: AudioAttributes
    /**
     * Properties for initializing the SimpleExoPlayer instance.
     */
    private var mMediaSource: ConcatenatingMediaSource? = null
    /**
     * Player window to resume at. Set to C.INDEX_UNSET by clearStartPosition, so a fresh start
     * does not seek.
     */
    private var currentWindow: Int = 0
    /**
     * Resume position in milliseconds within currentWindow. It is captured by updateStartPosition
     * before the player is released.
     */
    private var playbackPosition: Long = 0
    private var mTrackSelector: TrackSelector? = null
    var isSystemUIVisible = true
    /**
     * Wall-clock start of the current viewing interval. prepareStatus moves it forward after each
     * report so that intervals do not overlap.
     */
    private var mStartTime = 0L
    /**
     * Becomes true at the first STATE_READY. Until then postContentStatus sends nothing.
     */
    private var hasStartedPlaying: Boolean = false

    private var mSimpleExoPlayer: SimpleExoPlayer? = null

    private lateinit var mexoProgress: DefaultTimeBar

    internal lateinit var mBtnFullScreen: ImageButton

    /**
     * Stays true from the media request until onDataAvailable runs. takeAssessment uses it to tell
     * the user the assessment list is still loading.
     */
    private var isFetchingAssessment = true

    private var mAssessmentTypes: AssessmentType.Detail? = null

    private val mColors = ColorPalette.DEFAULT

    /**
     * Read lazily from ProfilePrefs, so the first access needs an attached context.
     */
    private val mUserId: Int by lazy { ProfilePrefs.getStudentId(context!!) }
    /**
     * Created on the thread that builds the fragment. The full-screen show and hide runnables are
     * posted to it with a delay.
     */
    private val mUIChangeHandler: Handler = Handler()

    /**
     * Ordered mirror of the player's windows. Index i here must be the same item as window i in
     * mMediaSource.
     */
    private val mContentDetails = ArrayList<Media>()
    /**
     * Each observer only forwards a Result to its handler. They are held in fields so the same
     * instances are passed to observe in onActivityCreated.
     */
    private val mContentMediaObserver = Observer<Result<Activity2.Content.Detail>> { onLoadContentMedia(it) }
    private val mUpdatedCinsObserver = Observer<Result<AttributesResponse>> { onLoadUpdateCoins(it) }
    private val onDownloadClickListener = View.OnClickListener {
        downloadContent()
    }
    /**
     * Undoes hideSystemUI for the screen content. It runs 300 ms after showSystemUI so the system
     * bars have time to come back first.
     */
    private val mShowUIRunnable = Runnable {
        // bring back the controls that were hidden for full screen playback
        imgBtnFav.show()
        imgContentAssessment.show()
        imgBtnMediaDownload.show()
        mediaDivider1.show()
        mediaPlaying.show()
        imgBtnBackFromPlayer.show()
        mediaList.show()
        // Restores the fixed inline player height. This replaces the MATCH_PARENT height set for
        // full screen.
        val lp = mediaExoPlayer.layoutParams as ConstraintLayout.LayoutParams
        lp.height = dimenPx(R.dimen.media_player_height)
        mediaExoPlayer.layoutParams = lp
    }
    /**
     * Hides the status and navigation bars with sticky immersive mode. Posted 300 ms after
     * hideSystemUI.
     */
    private val mHideSystemBarRunnable = Runnable {
        activity?.window?.decorView?.systemUiVisibility = (View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }
    private val mUpdatedAssessmentObserver = Observer<Result<AssignmentListResponse>> { onLoadAssessmentStatus(it) }
    private var playWhenReady = true //decide whether to play or pause
    /**
     * Copy of the latest assessment results used for the coin calculation.
     */
    private var assessmentStatusList: ArrayList<AssignmentItem> = arrayListOf()
    /**
     * Coin totals for each score band: coin covers 50–60, coin1 60–70, coin2 70–80, coin3 80–90
     * and coin4 above 90. Each passing result adds the band's value, from 1 to 5 coins.
     */
    private var coin = 0
    private var coin1 = 0
    private var coin2 = 0
    private var coin3 = 0
    private var coin4 = 0
    /**
     * Five coins when the server marks the video as counted, otherwise zero.
     */
    private var videocoin = 0
    /**
     * Number of items that can each earn up to 5 coins. The maximum possible coins are
     * totalContent times 5.
     */
    private var totalContent = 0
    private var totalEarnCoin = 0

    override fun getLayout(): Int =
        R.layout.fragment_video_player

    /**
     * Zero tells MvvmFragment that this screen has no options menu.
     */
    override fun getMenu(): Int =
        0

    /**
     * Same error mapping as the other two load handlers. Connection failures and timeouts show the
     * no-internet message, an unknown host shows the server-host message, and any other error
     * shows the empty-data message.
     */
    private fun onLoadAssessmentStatus(result: Result<AssignmentListResponse>) {
        when (result) {
            is Result.Progress -> isProcessing(result.loading)
            is Result.Success -> onAssessmentStatusAvailable(result.data!!)
            is Result.Failure -> {
                val err = when (result.e) {
                    is ConnectException -> com.brasaren.myelsalib.R.string.msg_no_internet
                    is SocketTimeoutException -> com.brasaren.myelsalib.R.string.msg_no_internet
                    is TimeoutException -> com.brasaren.myelsalib.R.string.msg_no_internet
                    is UnknownHostException -> com.brasaren.myelsalib.R.string.err_server_host
                    else -> com.brasaren.myelsalib.R.string.err_empty_data
                }
                showMessage(err)
            }
            else -> {}
        }
    }

    /**
     * Drives the single progress indicator shared by network loads and player buffering.
     */
    override fun isProcessing(processing: Boolean) {
        if (processing) {
            mediaPlayerProgress.show()
        } else {
            mediaPlayerProgress.hide()
        }
    }

    private fun isContentDownloaded(): Boolean {
        return mDownloadMedia != null
    }

    /**
     * A downloaded item takes precedence. Otherwise mContent must be set, which onCreate
     * guarantees through the arguments.
     */
    private fun getContent(): Activity2.Content {
        return mDownloadMedia?.toContent() ?: mContent!!
    }


    /**
     * Recomputes the coin badge from the server's assessment list. Nothing changes unless the
     * status is "success".
     */
    private fun onAssessmentStatusAvailable(data: AssignmentListResponse) {
        if (data.attributes.status == "success") {

            // When the video counts, the time bar is shown and the video adds one more 5-coin slot
            // to totalContent. Otherwise the time bar is hidden but still keeps its space in the
            // layout.
            if (data.attributes?.videoMsg == "true") {

                mexoProgress.show()
                val earned: Int = 5
                videocoin = earned

                totalContent = data.responseList.size + 1
            } else {

                mexoProgress.invisible()
                val earned: Int = 0
                videocoin = earned

                totalContent = data.responseList.size + 0
            }

            // The list is replaced only when the response holds at least one entry.
            if (!data.responseList.isNullOrEmpty()) {
                assessmentStatusList.clear()
            }
            assessmentStatusList.addAll(data.responseList)
            // Every band total is reset here, so repeated responses recompute the totals instead
            // of adding to them.
            coin = 0
            coin1 = 0
            coin2 = 0
            coin3 = 0
            coin4 = 0


            for (item in data.responseList) {

                // Only results with status "a" and marks of 50 or more earn coins. Lower marks
                // earn nothing.
                if (item.status == "a" && Integer.parseInt(item.marks) >= 50) {

                    val score: Int = Integer.parseInt(item.marks)
                    // The bands share their end points, so a score of exactly 60, 70, 80 or 90
                    // falls into the lower band because it is tested first. Each band adds to its
                    // own field, so every result counts. The fields are reset before this loop.
                    if (50 <= score && 60 >= score) {
                        val earned: Int = 1
                        coin += earned
                    } else if (60 <= score && 70 >= score) {
                        val earned: Int = 2
                        coin1 += earned

                    } else if (70 <= score && 80 >= score) {
                        val earned: Int = 3
                        coin2 += earned

                    } else if (80 <= score && 90 >= score) {
                        val earned: Int = 4
                        coin3 += earned

                    } else {
                        val earned: Int = 5
                        coin4 += earned
                    }
                }

            }
            // Worked example: marks 55, 70 and 95 with the video counted give 1 + 2 + 5 + 5 = 13
            // coins. The 70 falls into the 60–70 band. totalContent is 3 + 1 = 4.
            totalEarnCoin = coin + coin1 + coin2 + coin3 + coin4 + videocoin

            // Share of the maximum coins, truncated toward zero. With 13 of 20 coins this is 65.
            // With an empty list and no video both values are 0, the float division gives NaN, and
            // toInt turns that into 0, so the plain coin icon is used.
            val percent0fCoins = (((totalEarnCoin.toFloat()) / (totalContent.toFloat() * 5)) * 100).toInt()

            // the coin badge reflects the share of the available coins that was earned
            imgBtnMediaCoins.let {
                // Thresholds: exactly 100 gives coin5, 70–99 coin4, 40–69 coin3, 1–39 coin2, and
                // anything else the plain coin. The 65 from the example shows coin3.
                if (percent0fCoins == 100) it.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.coin5, 0, 0) else if (70 <= percent0fCoins && 99 >= percent0fCoins) it.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.coin4, 0, 0) else if (40 <= percent0fCoins && 69 >= percent0fCoins) it.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.coin3, 0, 0) else if (1 <= percent0fCoins && 39 >= percent0fCoins) it.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.coin2, 0, 0) else it.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.coin, 0, 0)

                // Replaces the listener set in onViewCreated with the same logic, so the dialog
                // reads the totals just computed.
                it.setOnClickListener {

                    if (totalEarnCoin > 0) {
                        showOkAlertDialog("Total Coins: " + (totalContent * 5).toString() + "\n" + "Earned Coins: " + totalEarnCoin.toString())

                    } else {
                        showOkAlertDialog("You have not earn any coins")
                    }
                }
            }

        }
    }

    override fun showMessage(id: Int) {
        showToast(id)
    }

    private fun onLoadContentMedia(result: Result<Activity2.Content.Detail>) {
        when (result) {
            is Result.Progress -> isProcessing(result.loading)
            is Result.Success -> onDataAvailable(result.data!!)
            is Result.Failure -> {
                val err = when (result.e) {
                    is ConnectException -> com.brasaren.myelsalib.R.string.msg_no_internet
                    is SocketTimeoutException -> com.brasaren.myelsalib.R.string.msg_no_internet
                    is TimeoutException -> com.brasaren.myelsalib.R.string.msg_no_internet
                    is UnknownHostException -> com.brasaren.myelsalib.R.string.err_server_host
                    else -> com.brasaren.myelsalib.R.string.err_empty_data
                }
                showMessage(err)
            }
            else -> {}
        }
    }

    private fun onLoadUpdateCoins(result: Result<AttributesResponse>) {
        when (result) {
            is Result.Progress -> isProcessing(result.loading)
            is Result.Success -> onCoinsAvailable(result.data!!)
            is Result.Failure -> {
                val err = when (result.e) {
                    is ConnectException -> com.brasaren.myelsalib.R.string.msg_no_internet
                    is SocketTimeoutException -> com.brasaren.myelsalib.R.string.msg_no_internet
                    is TimeoutException -> com.brasaren.myelsalib.R.string.msg_no_internet
                    is UnknownHostException -> com.brasaren.myelsalib.R.string.err_server_host
                    else -> com.brasaren.myelsalib.R.string.err_empty_data
                }
                showMessage(err)
            }
            else -> {}
        }
    }

    /**
     * Runs after the server accepts a coin update. Once earned coins are confirmed, it shows the
     * reward dialog and asks for fresh assessment status, so the badge includes the new coins.
     */
    private fun onCoinsAvailable(data: AttributesResponse) {
        if (data.attributes.status == "success") {
            if (data.responseList != null) {
                data.responseList.let {
                    if (it?.totalEarnedCoins != null) {

                        showDialog()
                        isProcessing(false)
                        // Uses the non-null assertion, so this throws if the fragment is no longer
                        // attached.
                        if (activity?.isNetworkAvailable()!!) {
                            mViewModel.loadAssessmentStatus(mContent?.id.toString(), ProfilePrefs.getStudentId(activity!!).toString())
                        } else {
                            showOkAlertDialog("Please check your internet connection")
                        }

                    }
                }
            }
        }
    }


    /**
     * Handles the media list for this content. Clearing isFetchingAssessment here lets
     * takeAssessment open the type picker.
     */
    private fun onDataAvailable(data: Activity2.Content.Detail) {
        isFetchingAssessment = false
        mAssessmentTypes = data.assessmentDetail

        // In the downloaded case the local file is already window 0, because onCreate added it and
        // the lifecycle callbacks built the player from it. The server list is merged around that
        // file instead of rebuilding the player.
        if (isContentDownloaded()) {
            val media = mDownloadMedia!!.toMedia()
            if (data.details.size > 1) {
                // Removes the server's copy of the downloaded item, matched by Media equality, so
                // it is not played twice. The remaining items are appended in server order to both
                // the list and the media source, keeping their indexes aligned.
                data.details.remove(media)
                mContentDetails.addAll(data.details)
                mMediaSource?.addMediaSources(createMediaSources(data.details))
                // Refreshes the title and the side list for the local file without seeking.
                onChangeMedia(media, false)
            }
        } else {
            mContentDetails.clear()
            mContentDetails.addAll(data.details)
            if (mContentDetails.isNotEmpty()) {
                // For streamed content the player is first built here, starting at the first item.
                // onStart and onResume find the list empty before the data arrives.
                initializePlayer(mContentDetails)
                val first = mContentDetails.first()
                onChangeMedia(first, false)
            } else {
                showMessage(R.string.err_empty_data)
            }
        }

        // Caches the content under the activity id. Any exception is swallowed, so a failed cache
        // write does not affect playback.
        try {
            ContentStore.getInstance(context!!).save(mActivity!!.id, data.content)
        } catch (e: Exception) {
        }
    }

    /**
     * Reward dialog with no title and a transparent background, closed by the close icon or by a
     * touch outside.
     */
    private fun showDialog() {
        val dialog = Dialog(activity!!)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(true)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        // The dialog takes 70% of the screen in each direction. A 1080 by 1920 screen gives 756 by
        // 1344 pixels.
        val width = (resources.displayMetrics.widthPixels * 0.7).toInt()
        val height = (resources.displayMetrics.heightPixels * 0.7).toInt()

        dialog.setContentView(R.layout.dialog_add_coins)
        dialog.window?.setLayout(width, height)
        val imvClose = dialog.findViewById<View>(R.id.imv_close) as ImageView

        val view3 = dialog.findViewById<View>(R.id.icon_gif) as ImageView
        // Glide plays the bundled raw resource as an animated GIF in the dialog's image view.
        Glide.with(activity!!).asGif().load(R.raw.addcoins).into(view3)
        imvClose.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Maps player states to the progress indicator and reports coins when playback finishes.
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        when (playbackState) {
            Player.STATE_BUFFERING -> isProcessing(true)
            Player.STATE_READY -> {
                // Marks that real playback happened, which enables status reporting when the
                // player is released.
                hasStartedPlaying = true
                isProcessing(false)

            }

            // With a concatenated source, ENDED is reached only after the last window. The last
            // item's id is therefore the one reported.
            Player.STATE_ENDED -> {
                if (activity!!.isNetworkAvailable()) {
                    // Coin record: 5 coins, status "V", the last media's detail id and the student
                    // id. The ViewModel's updatedCoins result then leads to onCoinsAvailable.
                    val videocomplete = CoinsInfo()
                    videocomplete.coins = 5
                    videocomplete.status = "V"
                    videocomplete.contentOrAssessmentId = mContentDetails[mContentDetails.size - 1].detailId.toInt()
                    videocomplete.userId = ProfilePrefs.getStudentId(activity!!)
                    mViewModel?.updateCoins(videocomplete)
                } else {
                    showOkAlertDialog("Please check your internet Connection")
                }
            }
        }
    }

    /**
     * Fires on seeks and on automatic moves to the next window. The stored window and the
     * on-screen title then follow the item that is actually playing.
     */
    override fun onPositionDiscontinuity(reason: Int) {
        mSimpleExoPlayer?.let {
            currentWindow = it.currentWindowIndex
            // Passes open as false because the player is already on this window and must not be
            // seeked again.
            onChangeMedia(mContentDetails[currentWindow], false)
            mediaExoPlayer.showController()
        }
    }

    /**
     * Restores the download button and resets the percentage label to "0%" before showing the
     * error message.
     */
    private fun onDownloadError(id: String, msg: String) {
        mContent?.let {
            if (it.id == id) {
                imgBtnMediaDownload.show()
                mediaDownloadProgress.let { v ->
                    v.invisible()
                    v.text = "0%"
                }
                showOkAlertDialog(msg)
            }
        }
    }

    /**
     * Hides the button while the label shows the percentage. For example, progress 42 displays
     * "42%".
     */
    private fun onDownloadProgress(id: String, progress: Int) {
        mContent?.let {
            if (it.id == id) {
                imgBtnMediaDownload.invisible()
                mediaDownloadProgress.let { v ->
                    v.show()
                    v.text = "${progress}%"
                }
            }
        }
    }

    /**
     * Marks the content as downloaded and removes the click listener so the same download cannot
     * be started again.
     */
    private fun onDownloadSuccess(id: String) {
        mContent?.let {
            if (id == it.id) {
                mediaDownloadProgress.invisible()
                imgBtnMediaDownload.let { tv ->
                    tv.show()
                    tv.text = resString(R.string.action_downloaded)
                    tv.setDrawable(R.drawable.ic_check_circle_white_24dp)
                    tv.showSnackbar(R.string.msg_download_complete)
                    tv.setOnClickListener(null)
                }
            }
        }
    }

    /**
     * Shows a "0%" label as soon as a download is queued, before any progress arrives.
     */
    private fun onPrepareContentDownload(id: String) {
        mContent?.let {
            if (it.id == id) {
                imgBtnMediaDownload.invisible()
                mediaDownloadProgress.let { v ->
                    v.show()
                    v.text = "0%"
                }
            }
        }
    }


    /**
     * Builds a new player for the given list. The lifecycle callbacks and onDataAvailable call it,
     * and the player must be released before it is called again.
     */
    private fun initializePlayer(contents: List<Media>) {
        val trackSelectionFactory = AdaptiveTrackSelection.Factory()
        mTrackSelector = DefaultTrackSelector(trackSelectionFactory)

        // Uses trimmed allocation with 64 KiB segments.
        val allocator = DefaultAllocator(true, 1024 * 64)
        // Buffer limits in milliseconds: at least 6 minutes and at most 10 minutes. Playback
        // starts after 1 second of media, or after 5 seconds following a rebuffer. The byte target
        // is left to the default.
        val loadControl = DefaultLoadControl.Builder()
                .setAllocator(allocator)
                .setBufferDurationsMs(1000 * 60 * 6, 1000 * 60 * 10, 1000, 5000)
                .setTargetBufferBytes(C.LENGTH_UNSET)
                .createDefaultLoadControl()

        val renderers = DefaultRenderersFactory(context)
        mSimpleExoPlayer = ExoPlayerFactory.newSimpleInstance(context, renderers, mTrackSelector, loadControl)
        mediaExoPlayer.player = mSimpleExoPlayer
        // Applies the saved play or pause state, so a restored screen that was paused stays
        // paused.
        mSimpleExoPlayer?.playWhenReady = playWhenReady

        mSimpleExoPlayer?.addListener(this)
        // The true flag lets the player handle audio focus itself.
        mSimpleExoPlayer?.setAudioAttributes(mAudioAttributes, true)
        mMediaSource = buildMediaSource(contents)

        // check if we have a saved position
        val hasStartPosition = currentWindow != C.INDEX_UNSET
        if (hasStartPosition) {
            mSimpleExoPlayer?.seekTo(currentWindow, playbackPosition)
        }

        // The second argument resets the position only when there is no saved window. The third
        // keeps the state, so the earlier seekTo survives preparation.
        mSimpleExoPlayer?.prepare(mMediaSource, !hasStartPosition, false)

    }

    /**
     * Makes one progressive media source per item from its file path, either a local file or a
     * URL, to append to an existing concatenation.
     */
    private fun createMediaSources(contents: List<Media>): List<MediaSource> {
        val mediaSources = arrayOfNulls<MediaSource>(contents.size)
        val dataSourceFactory = DefaultDataSourceFactory(
                context,
                Util.getUserAgent(context, getString(R.string.app_name))
        )
        for ((index, content) in contents.withIndex()) {

            mediaSources[index] = ExtractorMediaSource.Factory(dataSourceFactory)
                    .setExtractorsFactory(DefaultExtractorsFactory())
                    .createMediaSource(Uri.parse(content.filePath))
        }

        // Every slot was filled in the loop, so this only changes the array type to a non-null
        // list.
        return mediaSources.filterNotNull()
    }

    /**
     * Same per-item sources as createMediaSources, wrapped in one ConcatenatingMediaSource. Each
     * item becomes one window, in list order.
     */
    private fun buildMediaSource(contents: List<Media>): ConcatenatingMediaSource {
        val mediaSources = arrayOfNulls<MediaSource>(contents.size)
        val dataSourceFactory = DefaultDataSourceFactory(
                context,
                Util.getUserAgent(context, getString(R.string.app_name))
        )
        for ((index, content) in contents.withIndex()) {
            mediaSources[index] = ExtractorMediaSource.Factory(dataSourceFactory)
                    .setExtractorsFactory(DefaultExtractorsFactory())
                    .createMediaSource(Uri.parse(content.filePath))
        }
        return ConcatenatingMediaSource(*mediaSources)
    }

    /**
     * On API levels above M the player lives from onStart to onStop, so it keeps playing while
     * visible but not focused, as in multi-window mode. Older levels use onResume and onPause
     * instead.
     */
    override fun onStart() {
        super.onStart()
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            if (mContentDetails.isNotEmpty()) {
                initializePlayer(mContentDetails)
                mediaExoPlayer.onResume()
            }
        }

        // Download broadcasts are received only while started. The receiver holds the fragment
        // weakly.
        LocalBroadcastManager.getInstance(context!!)
                .registerReceiver(
                        mDownloadReceiver,
                        mDownloadIntentFilter
                )
    }

    override fun onResume() {
        super.onResume()
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            if (mContentDetails.isNotEmpty()) {
                initializePlayer(mContentDetails)
                mediaExoPlayer.onResume()
            }
        }
    }

    /**
     * The status must be posted before releasePlayer, because prepareStatus reads the live
     * player's window and position, and releasePlayer sets the player to null.
     */
    override fun onPause() {
        super.onPause()
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            postContentStatus()
            mediaExoPlayer.onPause()
            releasePlayer()
        }
    }

    override fun onStop() {
        super.onStop()
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            postContentStatus()
            mediaExoPlayer.onPause()
            releasePlayer()
        }
        // Matches the registration in onStart on every API level.
        LocalBroadcastManager.getInstance(context!!)
                .unregisterReceiver(mDownloadReceiver)
    }

    /**
     * updateStartPosition runs first so the saved values match the live player. If the player was
     * already released, the values stored at release time are saved.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        updateStartPosition()
        outState.putBoolean(KEY_AUTO_PLAY, playWhenReady)
        outState.putInt(KEY_WINDOW, currentWindow)
        outState.putLong(KEY_POSITION, playbackPosition)
    }

    /**
     * Saves the resume point, detaches this listener and frees the player. All three player fields
     * are then set to null, so the lifecycle callbacks can build a new one.
     */
    private fun releasePlayer() {
        mSimpleExoPlayer?.let {
            updateStartPosition()
            it.removeListener(this)
            it.release()
        }
        mSimpleExoPlayer = null
        mTrackSelector = null
        mMediaSource = null
    }

    private fun updateStartPosition() {
        mSimpleExoPlayer?.let {
            playWhenReady = it.playWhenReady
            currentWindow = it.currentWindowIndex
            // Clamps to zero so a negative content position never becomes the resume point.
            playbackPosition = Math.max(0L, it.contentPosition)
        }
    }

    /**
     * Opens a picker of assessment types once the media response has arrived. Before that, or with
     * no types, it only shows a message.
     */
    private fun takeAssessment() {
        if (isFetchingAssessment) {
            showMessage(R.string.msg_fetch_assessment)
        } else {
            val types = mAssessmentTypes
            if (types != null && !types.typeNames.isEmpty()) {
                MaterialDialog(context!!).show {
                    title(R.string.dialog_title_select_assessment)
                    // The chosen index is used in types.types, so typeNames and types must be
                    // parallel lists.
                    listItems(items = types.typeNames, waitForPositiveButton = false) { _, index, _ ->
                        onAssessmentTypeSelected(types.types[index], true)
                    }
                    negativeButton(R.string.cancel)
                }
            } else {
                showMessage(R.string.msg_empty_assessment)
            }
        }
    }

    /**
     * Types that isKnownType rejects only produce a message. Known types open AssessmentActivity
     * with the activity and content, and fromPlayer tells it where it was launched from.
     */
    fun onAssessmentTypeSelected(type: AssessmentType, fromPlayer: Boolean) {
        if (type.isKnownType()) {
            context?.let {
                it.startActivity(
                        AssessmentActivity.createIntent(
                                context!!,
                                type,
                                mActivity!!,
                                mContent!!,
                                fromPlayer
                        )
                )
            }
        } else {
            showMessage(R.string.err_assessment_type_not_supported)
        }
    }

    /**
     * Observers are bound to the view lifecycle, so results are delivered only while the view
     * exists.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mViewModel.contentMedia.observe(viewLifecycleOwner, mContentMediaObserver)
        mViewModel.updatedCoins.observe(viewLifecycleOwner, mUpdatedCinsObserver)
        mViewModel.assessmentStatus.observe(viewLifecycleOwner, mUpdatedAssessmentObserver)
    }

    /**
     * Reads the required arguments and starts the media load. It throws if arguments or the host
     * activity are missing.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments ?: throw RuntimeException("Invalid arguments")
        mContent = args.getParcelable(BUNDLE_EXTRA_CONTENT)
        mActivity = args.getParcelable(BUNDLE_EXTRA_ACTIVITY)
        mDownloadMedia = args.getParcelable(BUNDLE_EXTRA_DOWNLOAD)
        val hostActivity = activity ?: throw RuntimeException("Invalid activity")
        // The screen is locked to portrait. Full screen works by enlarging the player view instead
        // of rotating.
        hostActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // The ViewModel is scoped to the host activity, so other fragments of the same activity
        // share it.
        mViewModel = ViewModelProviders.of(hostActivity).get(AssessmentViewModel::class.java)

        // The downloaded file is added first so it becomes window 0 when the player is built from
        // mContentDetails.
        if (isContentDownloaded()) {
            mContentDetails.add(mDownloadMedia!!.toMedia())
        }
        // Without a network no media request is sent, and isFetchingAssessment stays at its
        // initial true.
        context?.let {
            if (it.isNetworkAvailable()) {
                isFetchingAssessment = true
                mViewModel.loadContentMedia(getContent())
            } else {
                showMessage(R.string.err_no_internet)
            }
        }

        mStartTime = Calendar.getInstance().timeInMillis
        mDownloadIntentFilter = IntentFilter("com.brasaren.vpsjangipur:BROADCAST_ACTION_DOWNLOAD")
        // The receiver gets a reference to this fragment and keeps it only weakly.
        mDownloadReceiver = DownloadReceiver(this)

        val audioAttributes = AudioAttributes.Builder()
                .setContentType(C.CONTENT_TYPE_MOVIE)
                .setUsage(C.USAGE_MEDIA)
                .build()

        mAudioAttributes = audioAttributes
    }

    /**
     * Restores the player position from the saved state, or clears it for a fresh start, before
     * the base class inflates the layout.
     */
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        if (savedInstanceState != null) {
            playWhenReady = savedInstanceState.getBoolean(KEY_AUTO_PLAY)
            currentWindow = savedInstanceState.getInt(KEY_WINDOW)
            playbackPosition = savedInstanceState.getLong(KEY_POSITION)
        } else {
            clearStartPosition()
        }


        return super.onCreateView(inflater, container, savedInstanceState)

    }

    /**
     * Resets playback to autoplay from the start. Both values are unset markers, so
     * initializePlayer skips the seek.
     */
    private fun clearStartPosition() {
        playWhenReady = true
        currentWindow = C.INDEX_UNSET
        playbackPosition = C.TIME_UNSET
    }

    /**
     * Wires the controls. The full-screen button and the time bar live inside the PlayerView's
     * controller layout, so they are looked up there.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val controlView = mediaExoPlayer.findViewById<LinearLayout>(R.id.exo_controller)
        mBtnFullScreen = controlView.findViewById(R.id.imgBtnToggleScreen)
        mexoProgress = controlView.findViewById(R.id.exo_progress)

        imgContentAssessment.setOnClickListener { takeAssessment() }
        imgBtnBackFromPlayer.let {
            it.setOnClickListener { onBackPressed() }
        }
        mBtnFullScreen.setOnClickListener {
            if (isSystemUIVisible) {
                hideSystemUI()
            } else {
                showSystemUI()
            }
        }

        // The like action is queued only when a player exists, using the detail id of the window
        // being played. The thank-you dialog is shown either way.
        val imgBtnMediaFavCount = imgBtnFav
        imgBtnMediaFavCount.setOnClickListener {
            mSimpleExoPlayer?.let {
                val media = mContentDetails[it.currentWindowIndex]
                WorkManager.getInstance().enqueue(
                        ActionWorker.createRequest(
                                FavoriteAction("l", mUserId, media.detailId.toInt())
                        )
                )
            }
            showOkAlertDialog("Thank you for liking our video")
        }

        // Before any assessment status arrives the totals are zero, so this shows the no-coins
        // message.
        imgBtnMediaCoins.setOnClickListener {

            if (totalEarnCoin > 0) {
                showOkAlertDialog("Total Coins: " + (totalContent * 5).toString() + "\n" + "Earned Coins: " + totalEarnCoin.toString())

            } else {
                showOkAlertDialog("You have not earn any coins")
            }
        }

        mediaList.let {
            it.setHasFixedSize(true)
            it.itemAnimator = DefaultItemAnimator()
            // A tap on a list entry opens that media with open set to true, which seeks the player
            // to it.
            it.adapter = MediaAdapter(mColors, itemClick = { media -> onChangeMedia(media, true) })

        }
        val lp = mediaExoPlayer.layoutParams as ConstraintLayout.LayoutParams
        lp.height = dimenPx(R.dimen.media_player_height)
        mediaExoPlayer.layoutParams = lp

        // A downloaded item shows its title and downloaded state straight away, before any server
        // data arrives.
        if (isContentDownloaded()) {
            updateControlUI(mDownloadMedia!!.toMedia())
        }
    }

    /**
     * Updates the controls for the given media. When open is true it also moves the player to that
     * media's window, which is found by its position in mContentDetails.
     */
    private fun onChangeMedia(media: Media, open: Boolean) {
        updateControlUI(media)

        //update media adapter
        val size = mContentDetails.size
        // The side list shows every other item, compared by detailId. With a single item there is
        // nothing else to pick, so the list is hidden.
        if (size > 1) {
            val contents = ArrayList<Media>()
            mContentDetails.forEach { item ->
                if (item.detailId != media.detailId) {
                    contents.add(item)
                }
            }
            val adapter = getAdapter()
            adapter.media.clear()
            adapter.media.addAll(contents)
            adapter.notifyDataSetChanged()
        } else {
            mediaList.hide()
        }
        //change the player to the newly selected media

        if (open) {
            // Depends on mContentDetails and the player's windows sharing indexes, and on Media
            // equality for indexOf.
            val position = mContentDetails.indexOf(media)
            mSimpleExoPlayer?.let {
                if (it.currentWindowIndex != position) {
                    if (position > it.currentWindowIndex && it.nextWindowIndex != C.INDEX_UNSET) {
                        // Moving to an item after the current one seeks straight to the chosen
                        // index. Picking an earlier item seeks back to it in the same way.
                        it.seekTo(position, C.TIME_UNSET)
                    } else if (it.previousWindowIndex != C.INDEX_UNSET) {
                        it.seekTo(position, C.TIME_UNSET)
                    }
                }
            }
        }
    }

    /**
     * Sets the title and icon. Items already downloaded get a disabled, checked download button.
     * Other items get the button that starts downloadContent.
     */
    private fun updateControlUI(media: Media) {
        mediaPlaying.let {
            it.setDrawableStart(getIcon(media))
            it.setSpannedText(buildPlaybackTitle(media))
        }
        imgBtnMediaDownload.let {
            if (media.downloaded) {
                it.setOnClickListener(null)
                it.text = resString(R.string.action_downloaded)
                it.setDrawable(R.drawable.ic_check_circle_white_24dp)
            } else {
                try {
                    it.setOnClickListener(onDownloadClickListener)
                } catch (e: Exception) {
                    showOkAlertDialog("Unable to download content video, please try later...")
                }
                it.text = resString(R.string.action_download)
                it.setDrawable(R.drawable.ic_file_download_white_24dp)
            }
        }
    }

    private fun getAdapter(): MediaAdapter {
        return mediaList.adapter as MediaAdapter
    }

    /**
     * Builds two lines: the media name in bold, then its capitalized content type in gray at half
     * size. For the name "Lesson" and type "video", the result is a bold "Lesson" line followed by
     * a small "Video".
     */
    private fun buildPlaybackTitle(media: Media): SpannedString {
        val sb = SpannableStringBuilder()
        val boldSpan = StyleSpan(Typeface.BOLD)
        var start = sb.length
        sb.append(media.contentName + "\n")
        sb.setSpan(boldSpan, start, sb.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        val colorSpan = ForegroundColorSpan(getColorCompat(android.R.color.darker_gray))
        val sizeSpan = RelativeSizeSpan(0.5f)
        start = sb.length
        val section = media.contentType.capitalize()
        sb.append(section)
        sb.setSpan(sizeSpan, start, sb.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        sb.setSpan(colorSpan, start, sb.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        return SpannedString(sb)
    }

    /**
     * Acts on the window being played. It queues a download action record with the worker and
     * hands the media to DownloadService. Items already downloaded are skipped.
     */
    private fun downloadContent() {
        mSimpleExoPlayer?.let {
            val media = mContentDetails[it.currentWindowIndex]
            if (!media.downloaded) {
                val data = FavoriteAction.download(
                        mUserId,
                        media.detailId.toInt()
                )
                WorkManager.getInstance().enqueue(
                        ActionWorker.createRequest(data)
                )
                DownloadService.enqueueDownload(
                        context!!,
                        mActivity!!,
                        mContent!!,
                        media
                )
            }
        }
    }

    /**
     * Compares the content type ignoring case. Types other than the two named ones get the text
     * icon. MediaAdapter uses the same mapping.
     */
    private fun getIcon(media: Media): Int {
        return when {
            media.contentType.equals("REFERENCE", ignoreCase = true) -> {
                R.drawable.ic_vocabulary_white_24dp
            }
            media.contentType.equals("ABOUT THE AUTHOR", ignoreCase = true) -> {
                R.drawable.ic_writing_white_24dp
            }
            else -> {
                R.drawable.ic_text_fields_white_24dp
            }
        }
    }

    /**
     * Shows the system bars at once and brings the screen controls back 300 ms later. A pending
     * hide runnable is cancelled so a quick toggle cannot hide the bars again.
     */
    fun showSystemUI() {
        activity?.showSystemUI()
        isSystemUIVisible = true
        mUIChangeHandler.removeCallbacks(mHideSystemBarRunnable)
        mUIChangeHandler.postDelayed(mShowUIRunnable, 300)
    }

    /**
     * Hides the screen controls and stretches the player to fill its parent at once. The system
     * bars are hidden again 300 ms later, and any pending show runnable is cancelled.
     */
    private fun hideSystemUI() {
        hideSystemBars()
        imgBtnFav.hide()
        imgContentAssessment.hide()
        imgBtnMediaDownload.hide()
        mediaDivider1.hide()
        mediaPlaying.hide()
        imgBtnBackFromPlayer.hide()
        mediaList.hide()
        mBtnFullScreen.setImageRes(R.drawable.ic_fullscreen_exit_white_24dp)
        val lp = mediaExoPlayer.layoutParams as ConstraintLayout.LayoutParams
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT
        mediaExoPlayer.layoutParams = lp
        isSystemUIVisible = false
        mUIChangeHandler.removeCallbacks(mShowUIRunnable)
        mUIChangeHandler.postDelayed(mHideSystemBarRunnable, 300)
    }

    /**
     * Called just before the player is released. It queues a ContentStatusWorker job whose input
     * is the JSON of a Media.Status with status "i".
     */
    private fun postContentStatus() {

        if (hasStartedPlaying) {
            prepareStatus("i")?.let { status ->
                val params = Data.Builder()
                        .putString("content_status", Gson().toJson(status))
                        .build()
                WorkManager.getInstance().enqueue(
                        OneTimeWorkRequest.Builder(ContentStatusWorker::class.java)
                                .setInputData(params)
                                .build()
                )
            }
        }
    }

    /**
     * Returns null when no player exists. The status covers the time from mStartTime to now, and
     * the duration is the player's position in milliseconds.
     */
    private fun prepareStatus(type: String): Media.Status? {
        val player = mSimpleExoPlayer ?: return null
        val userId = ProfilePrefs.getStudentId(context!!)
        val calendar = Calendar.getInstance()
        val media = mContentDetails[player.currentWindowIndex]
        return tryOrNull {
            val status = Media.Status(
                    studentId = userId,
                    contentDetailId = media.detailId,
                    status = type,
                    startTimeStamp = mStartTime,
                    endTimeStamp = calendar.timeInMillis,
                    duration = player.currentPosition
            )
            // Moves the interval start to this report's end. A later report then only covers time
            // after this one.
            mStartTime = calendar.timeInMillis
            status
        }
    }

    companion object {
        const val BUNDLE_EXTRA_CONTENT = "com.brasaren.vpsjangipur:BUNDLE_EXTRA_CONTENT"
        const val BUNDLE_EXTRA_ACTIVITY = "com.brasaren.vpsjangipur:BUNDLE_EXTRA_ACTIVITY"
        const val BUNDLE_EXTRA_DOWNLOAD = "com.brasaren.vpsjangipur:BUNDLE_EXTRA_DOWNLOAD"
        const val KEY_AUTO_PLAY = "auto_play"
        const val KEY_WINDOW = "window"
        const val KEY_POSITION = "position"

    }

    /**
     * Side list of the other media items. onChangeMedia replaces the contents of its media list in
     * place and then notifies the adapter.
     */
    class MediaAdapter(
            val colors: ColorPalette,
            val media: ArrayList<Media> = ArrayList(),
            val itemClick: (Media) -> Unit
    ) : RecyclerView.Adapter<MediaAdapter.MediaViewHolder>() {

        override fun getItemCount(): Int = media.size

        override fun onBindViewHolder(holder: MediaViewHolder, position: Int) {
            val item = media[position]
            // Asks the palette for a color on every bind, including rebinds after
            // notifyDataSetChanged.
            holder.itemView.findViewById<CardView>(R.id.mediaCard).setCardBackgroundColor(colors.nextColor())
            holder.itemView.findViewById<ImageView>(R.id.mediaIcon).setImageResource(
                    when {
                        item.contentType.equals("REFERENCE", ignoreCase = true) -> R.drawable.ic_vocabulary_white_24dp
                        item.contentType.equals("ABOUT THE AUTHOR", ignoreCase = true) -> R.drawable.ic_writing_white_24dp
                        else -> R.drawable.ic_text_fields_white_24dp
                    }
            )
            holder.itemView.findViewById<TextView>(R.id.mediaTitle).text = item.contentType.capitalize()
            // Forwards the bound item to the click lambda held by the holder.
            holder.itemView.setOnClickListener { holder.itemClick(item) }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaViewHolder {
            return MediaViewHolder(parent.inflate(R.layout.card_media), itemClick)
        }

        /**
         * Keeps the click lambda so onBindViewHolder can call it for the bound item.
         */
        class MediaViewHolder(v: View, val itemClick: (Media) -> Unit) : RecyclerView.ViewHolder(v)
    }

    /**
     * Turns download broadcasts into fragment callbacks. The status extra selects the handler: 1
     * progress, 2 success, 3 prepare, 4 error.
     */
    class DownloadReceiver(ctx: VideoPlayerFragment) : BroadcastReceiver() {
        /**
         * A weak reference, so a registered receiver does not keep a destroyed fragment alive.
         * Callbacks are dropped once the fragment is collected.
         */
        private val fragmentRef = WeakReference(ctx)
        override fun onReceive(context: Context, intent: Intent?) {
            intent?.let {
                val contentId = it.getStringExtra("com.brasaren.vpsjangipur:EXTRA_CONTENT_ID")
                // If the status extra is missing, the default of 3 treats the broadcast as a newly
                // queued download.
                when (it.getIntExtra("com.brasaren.vpsjangipur:EXTRA_DOWNLOAD_STATUS", 3)) {
                    1 -> {
                        // A missing progress extra shows as "0%".
                        val progress = it.getIntExtra("com.brasaren.vpsjangipur:EXTRA_DOWNLOAD_PROGRESS", 0)
                        fragmentRef.get()?.onDownloadProgress(contentId, progress)
                    }
                    2 -> {
                        fragmentRef.get()?.onDownloadSuccess(contentId)
                    }
                    3 -> {
                        fragmentRef.get()?.onPrepareContentDownload(contentId)
                    }
                    4 -> {
                        val message = it.getStringExtra("com.brasaren.vpsjangipur:EXTRA_ERROR_MSG")
                        fragmentRef.get()?.onDownloadError(contentId, message)
                    }
                    else -> {}
                }
            }
        }
    }
}
