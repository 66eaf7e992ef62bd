/*
 * Runs one of two UI actions on a VideoPlayerFragment, chosen by kind. Kind 0 toggles the system
 * UI of the fragment's activity. Kind 1 leaves full screen by showing the favourite, assessment,
 * download, divider, now-playing, back and list views again, restoring the full-screen icon and
 * resetting the player height. Both kinds cast target to VideoPlayerFragment, and any other kind
 * throws.
 */
package com.brasaren.vpsjangipur.ui.viewer

import androidx.constraintlayout.widget.ConstraintLayout
import com.brasaren.vpsjangipur.R
import com.google.android.exoplayer2.ui.PlayerView
import android.widget.ImageButton
import android.widget.TextView
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.util.ViewUtils2

class VideoPlayerRunnable(private val kind: Int, private val target: Any) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val f = target as VideoPlayerFragment
                val activity = f.activity
                // A detached fragment has no activity, and then nothing is toggled.
                if (activity != null) {
                    ViewUtils2.toggleSystemUi(activity)
                }
            }
            1 -> {
                // requireView throws when the fragment has no view, so kind 1 must run only while
                // the view exists.
                val f = target as VideoPlayerFragment
                ViewUtils2.exitFullScreen(f)
                val imgBtnFav = f.requireView().findViewById<TextView>(R.id.imgBtnFav)
                ViewUtils2.show(imgBtnFav)
                val imgBtnAssessment = f.requireView().findViewById<TextView>(R.id.imgContentAssessment)
                ViewUtils2.show(imgBtnAssessment)
                val imgBtnDownload = f.requireView().findViewById<TextView>(R.id.imgBtnMediaDownload)
                ViewUtils2.show(imgBtnDownload)
                val mediaDivider1 = f.requireView().findViewById<View>(R.id.mediaDivider1)
                ViewUtils2.show(mediaDivider1)
                val mediaPlaying = f.requireView().findViewById<TextView>(R.id.mediaPlaying)
                ViewUtils2.show(mediaPlaying)
                val imgBtnBackFromPlayer = f.requireView().findViewById<ImageButton>(R.id.imgBtnBackFromPlayer)
                ViewUtils2.show(imgBtnBackFromPlayer)
                val mediaList = f.requireView().findViewById<RecyclerView>(R.id.mediaList)
                ViewUtils2.show(mediaList)
                f.mBtnFullScreen.setImageResource(R.drawable.ic_fullscreen_white_24dp)
                val mediaExoPlayer = f.requireView().findViewById<PlayerView>(R.id.mediaExoPlayer)
                // The height is changed on the existing ConstraintLayout params and then set back
                // on the view, so the new height takes effect in the next layout pass.
                val layoutParams = mediaExoPlayer.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.height = ViewUtils2.dimensionPixelSize(f, R.dimen.media_player_height)
                val mediaExoPlayer1 = f.requireView().findViewById<PlayerView>(R.id.mediaExoPlayer)
                mediaExoPlayer1.layoutParams = layoutParams
            }
            else -> throw NullPointerException()
        }
    }
}
