/*
 * Glide target that hands each loaded bitmap to a SubsamplingScaleImageView through
 * ImageSource.bitmap, giving it a zoomable image. The separate view argument is the view Glide
 * ties the request and its lifecycle to.
 */
package app.assignment.detail2

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition

class SubsamplingImageTarget2(
  val imageView: SubsamplingScaleImageView,
  view: View
) : CustomViewTarget<View, Bitmap>(view) {

  override fun onResourceCleared(placeholder: Drawable?) {

  }

  override fun onResourceReady(
    resource: Bitmap,
    glideAnimation: Transition<in Bitmap>?
  ) {
    imageView.setImage(ImageSource.bitmap(resource))
  }

  override fun onLoadFailed(errorDrawable: Drawable?) {

  }
}
