package com.brasaren.vpsjangipur.ui.viewer

import androidx.constraintlayout.widget.ConstraintLayout
import com.brasaren.vpsjangipur.R
import com.google.android.exoplayer2.ui.PlayerView
import android.widget.ImageButton
import android.widget.TextView
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import n.a.b.b.g.k

/**
 * One runnable for two fragment actions chosen by kind: 0 works on the host activity and 1 resets
 * the player layout. Any other kind throws.
 */
class VideoPlayerRunnable(private val kind: Int, private val target: Any) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val f = target as VideoPlayerFragment
                val activity = f.activity
                // The fragment may already be detached, and then kind 0 does nothing.
                if (activity != null) {
                    k.c(activity)
                }
            }
            // Runs on the fragment's view through requireView, so it throws if the view has been
            // destroyed.
            1 -> {
                val f = target as VideoPlayerFragment
                k.b(f)
                val imgBtnFav = f.requireView().findViewById<TextView>(R.id.imgBtnFav)
                k.h(imgBtnFav)
                val imgBtnAssessment = f.requireView().findViewById<TextView>(R.id.imgContentAssessment)
                k.h(imgBtnAssessment)
                val imgBtnDownload = f.requireView().findViewById<TextView>(R.id.imgBtnMediaDownload)
                k.h(imgBtnDownload)
                val mediaDivider1 = f.requireView().findViewById<View>(R.id.mediaDivider1)
                k.h(mediaDivider1)
                val mediaPlaying = f.requireView().findViewById<TextView>(R.id.mediaPlaying)
                k.h(mediaPlaying)
                val imgBtnBackFromPlayer = f.requireView().findViewById<ImageButton>(R.id.imgBtnBackFromPlayer)
                k.h(imgBtnBackFromPlayer)
                val mediaList = f.requireView().findViewById<RecyclerView>(R.id.mediaList)
                k.h(mediaList)
                // Puts back the fullscreen icon, so the button offers fullscreen again.
                k.a(f.mBtnFullScreen, R.drawable.ic_fullscreen_white_24dp)
                val mediaExoPlayer = f.requireView().findViewById<PlayerView>(R.id.mediaExoPlayer)
                val layoutParams = mediaExoPlayer.layoutParams as ConstraintLayout.LayoutParams
                // The player height is set back to the fixed media_player_height dimension.
                layoutParams.height = k.b(f, R.dimen.media_player_height)
                val mediaExoPlayer1 = f.requireView().findViewById<PlayerView>(R.id.mediaExoPlayer)
                mediaExoPlayer1.layoutParams = layoutParams
            }
            else -> throw NullPointerException()
        }
    }
}
