/*
 * Carries out one of the delayed layout steps that VideoGalleryFragment posts 300 ms after a
 * full-screen toggle. Step 0 flips the activity's system UI. Step 1 shows the title and list
 * again, resets the button icon and shrinks the player.
 */
package app.contest.ui

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brasaren.vpsjangipur.R
import app.util.ViewUtils2

// index 0 runs after entering full screen, index 1 restores the inline layout
class PlayerRunnable(val index: Int, private val fragment: VideoGalleryFragment) : Runnable {
    override fun run() {
        when (index) {
            0 -> {
                fragment.activity?.let { ViewUtils2.toggleSystemUi(it) }
            }
            1 -> {
                ViewUtils2.exitFullScreen(fragment)

                ViewUtils2.visible(fragment.requireView().findViewById<TextView>(R.id.galleryMediaPlayingTitle))

                ViewUtils2.visible(fragment.requireView().findViewById<RecyclerView>(R.id.videoGalleryList))

                fragment.fullScreenButton.setImageResource(R.drawable.ic_fullscreen_white_24dp)

                fragment.resetPlayerHeight()
            }
            else -> {
                // The fragment creates only indices 0 and 1, and any other value throws.
                throw NullPointerException()
            }
        }
    }
}
