/*
 * Forwards clicks on a media item view to the view holder's itemClick, passing the Media this
 * listener was built for.
 */
package app.attachment

import android.view.View
import app.activity.model2.Media
import app.ui.ColorPalette
import com.brasaren.vpsjangipur.ui.viewer.VideoPlayerFragment

class MediaClickListener(
    private val media: Media, private val onClickAction: VideoPlayerFragment.MediaAdapter.MediaViewHolder,
    mediaViewColors: ColorPalette) : View.OnClickListener {

    override fun onClick(v: View?) {
        onClickAction.itemClick(media)
    }

}
