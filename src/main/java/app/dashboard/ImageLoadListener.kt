/*
 * Reacts to a Glide image load for one ImageView: success shows the view and makes clicks open the
 * terms page, failure hides it. The view is held weakly, so a view already gone by callback time
 * is skipped.
 */
package app.dashboard

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import app.util.ViewUtils2
import java.lang.ref.WeakReference

class ImageLoadListener(view: ImageView, termURL: String) : RequestListener<Drawable> {
    private val viewRef = WeakReference(view)
    override fun onResourceReady(
        resource: Drawable?,
        model: Any?,
        target: Target<Drawable>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        viewRef.get()?.let { ViewUtils2.show(it) }
        viewRef.get()?.setOnClickListener(TermsClickListener)
        // Returning false lets Glide still place the drawable into its target.
        return false
    }

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>?,
        isFirstResource: Boolean
    ): Boolean {

        viewRef.get()?.let { ViewUtils2.hide(it) }
        // Returning true marks the failure as handled, so Glide skips its own failure handling for
        // the target.
        return true
    }

}
