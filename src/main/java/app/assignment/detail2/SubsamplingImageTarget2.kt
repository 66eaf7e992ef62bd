package app.assignment.detail2

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import d.e.a.v.j.d_2
import com.bumptech.glide.request.transition.Transition

/**
 * Glide target that hands the loaded bitmap to a SubsamplingScaleImageView.
 */
class SubsamplingImageTarget2(
  val imageView: SubsamplingScaleImageView,
  view: View
) : d_2<Bitmap>(view) {

  /**
   * Placeholders are ignored.
   */
  override fun a(placeholder: Drawable?) {

  }

  override fun a(
    resource: Bitmap,
    glideAnimation: Transition<in Bitmap>?
  ) {
    imageView.setImage(ImageSource.bitmap(resource))
  }

  /**
   * Load errors are ignored, leaving the view empty.
   */
  override fun d(errorDrawable: Drawable?) {

  }
}
