/*
 * Plays the video at the "video_url_link" intent extra in the videoPlayer view, with standard
 * media controls, and keeps the playback position across stops and recreation. onStart loads the
 * URI, shows the loading indicator and registers this activity as the prepared listener.
 * onPrepared hides the indicator, seeks to playTime and starts playback. onStop detaches the
 * listener, records the position and stops playback, so each onStart reloads the video from
 * scratch and resumes at playTime. onSaveInstanceState writes playTime to the bundle, and initView
 * reads it back.
 */
package com.brasaren.vpsjangipur.ui.worksheet

import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.MediaController
import app.base.BaseActivity
import com.brasaren.vpsjangipur.R
import kotlinx.android.synthetic.main.activity_video_player.*

class ScannerVideoPlayerActivity : BaseActivity(), MediaPlayer.OnPreparedListener {

    // Last recorded playback position in milliseconds, where 0 means nothing has been recorded
    // yet.
    private var playTime: Int = 0

    override fun getLayout(): Int {
        return R.layout.activity_video_player
    }

    override fun getMenuRes(): Int {
        return 0
    }

    override fun initView(savedInstanceState: Bundle?) {
        val title = intent.getStringExtra("content_category")

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = title

        if (savedInstanceState != null) {
            playTime = savedInstanceState.getInt("play_time")
        }

        // The controller is anchored to the player so its controls show over the video.
        val mediaController = MediaController(this)
        mediaController.setAnchorView(videoPlayer)
        videoPlayer.setMediaController(mediaController)
    }

    override fun onPause() {
        super.onPause()

        // Below API N the video is paused as soon as the activity pauses; on N and later it keeps
        // playing until onStop stops it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            videoPlayer.pause()
        }
    }

    override fun onPrepared(mediaPlayer: MediaPlayer?) {
        // hide loading ui
        videoLoading.visibility = View.GONE

        videoPlayer.requestFocus()
        // playTime is restored from a saved state and updated when the activity stops or saves its
        // state; a fresh start seeks to 1 ms.
        if (playTime > 0) {
            videoPlayer.seekTo(playTime)
        } else {
            videoPlayer.seekTo(1)
        }

        // Playback starts on the prepared MediaPlayer handed to this callback, and a null player
        // leaves the video unstarted.
        mediaPlayer?.start()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // playTime is refreshed before it is written, so the bundle holds the current position
        // rather than the one from the last stop.
        savePlayTime()
        outState.putInt("play_time", playTime)
    }

    private fun savePlayTime() {
        val position = videoPlayer.currentPosition
        // A reading of 0 never overwrites a recorded position: after a stop at 42000 ms, a later
        // call that reads 0 keeps 42000.
        if (position > 0) {
            playTime = position
        }
    }

    override fun onStart() {
        super.onStart()

        // The URI is set again on every start because onStop released the previous playback.
        val videoUrl = intent.getStringExtra("video_url_link")
        val uri = Uri.parse(videoUrl)
        videoLoading.visibility = View.VISIBLE
        videoPlayer.setVideoURI(uri)
        videoPlayer.setOnPreparedListener(this)
    }

    override fun onStop() {
        super.onStop()
        // The listener is cleared before stopping so that a prepare still pending cannot start
        // playback after the stop.
        videoPlayer.setOnPreparedListener(null)
        savePlayTime()
        videoPlayer.stopPlayback()
    }
}
