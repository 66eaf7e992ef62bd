/*
 * A Glide target tied to imageView that hands each loaded bitmap, wrapped as an ImageSource, to a
 * separate SubsamplingScaleImageView for zoomable display. Clearing and load failure leave the
 * subsampling view untouched, because both callbacks do nothing.
 */
package app.assignment.detail2

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView

class SubsamplingImageTarget(val subsamplingView: SubsamplingScaleImageView,
                             imageView: View) : com.bumptech.glide.request.target.CustomViewTarget<View, Bitmap>(imageView) {

    override fun onResourceCleared(placeholder: Drawable?) {
    }

    override fun onLoadFailed(error: Drawable?) {
    }

    override fun onResourceReady(resource: Bitmap, transition: com.bumptech.glide.request.transition.Transition<in Bitmap>?) {
        subsamplingView.setImage(ImageSource.bitmap(resource))
    }
}
