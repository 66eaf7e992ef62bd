/*
 * Displays one image attachment in a zoomable view. The url arrives as a fragment argument and is
 * loaded with Glide into a custom bitmap target. The progress bar is shown when loading starts and
 * hidden when the bitmap arrives or the load fails. A failed load shows a toast. onDestroyView
 * clears the target, which ties the request to the view lifecycle.
 */
package app.attachment

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import app.base2.BaseFragment2
import com.brasaren.vpsjangipur.R
import com.davemorrissey.labs.subscaleview.ImageSource
import app.util.ViewUtils2
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import kotlinx.android.synthetic.main.fragment_image_viewer.*

/**
 * Shows a zoomable image attachment loaded from a url.
 */
class ImageViewerFragment : BaseFragment2() {
    // Glide-style target: onResourceReady() receives the loaded bitmap, onLoadFailed() handles a
    // failed load, and onLoadCleared() ignores the clear placeholder.
    private val imageTargetView = object : CustomTarget<Bitmap>() {
        // The decoded bitmap goes to the subsampling image view, which handles zoom and pan over
        // it.
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            ViewUtils2.hide(imageViewerProgressBar)
            val target = imgSuggestion
            target.setImage(ImageSource.bitmap(resource))
        }
        override fun onLoadFailed(placeholder: Drawable?) {
            ViewUtils2.hide(imageViewerProgressBar)
            // The image view is left empty, so the toast is the only sign that the load failed.
            ViewUtils2.makeToast(this@ImageViewerFragment, "Unable to load image")
        }
        override fun onLoadCleared(placeholder: Drawable?) {}
    }
    override fun getLayout() = R.layout.fragment_image_viewer
    override fun getMenu() = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no arguments at all, no load starts and no message is shown.
        arguments?.let {
            val imagePath = it.getString("image_path")
            // Both a null and an empty path give the same toast, and no request is made.
            if (imagePath.isNullOrEmpty()) {
                ViewUtils2.makeToast(this, "Invalid url")
            }else{
                ViewUtils2.show(imageViewerProgressBar)
                val requestManager = ViewUtils2.glideWith(this)
                // asBitmap makes Glide decode to a Bitmap, which matches the CustomTarget<Bitmap>
                // type that receives it.
                requestManager.asBitmap().apply {
                    load(imagePath)
                }.into(imageTargetView)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the target cancels a pending request, so its callbacks do not reach views that
        // have already been destroyed.
        ViewUtils2.glideWith(this).clear(imageTargetView)
    }

    companion object {
        /**
         * The url is stored under the same key that onViewCreated reads; an empty string here ends
         * in the invalid-url toast.
         */
        fun newInstance(imageUrl: String): ImageViewerFragment {
            val fragment = ImageViewerFragment()
            fragment.arguments = bundleOf(Pair("image_path", imageUrl))
            return fragment
        }
    }
}
