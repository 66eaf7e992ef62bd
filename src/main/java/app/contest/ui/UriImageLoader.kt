/*
 * Loads a uri with Glide into the fragment's imv_photo. It shows a placeholder while loading and a
 * broken-image drawable on error, and center-crops the result. The position argument is ignored.
 */
package app.contest.ui

import android.net.Uri
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.brasaren.vpsjangipur.R
import kotlin.jvm.functions.Function2

internal class UriImageLoader(private val recyclerView: RecyclerView, private val fragment: UploadFragment) :
    Function2<Uri, Int, Unit> {
    override fun invoke(uri: Uri, position: Int) {
        val context = recyclerView.context!!
        com.bumptech.glide.Glide.with(context).load(uri).placeholder(R.drawable.img_placeholder)
            .error(R.drawable.img_broken_placeholder).centerCrop()
            .into(fragment.requireView().findViewById<ImageView>(R.id.imv_photo))
    }
}
