/*
 * Loads a url string with Glide into the fragment's imv_photo, center-cropped with loading and
 * error placeholders. The position is not used, and the context comes from the RecyclerView.
 */
package app.contest.ui

import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.brasaren.vpsjangipur.R
import kotlin.jvm.functions.Function2

internal class UrlImageLoader(private val recyclerView: RecyclerView, private val fragment: UploadFragment) :
    Function2<String, Int, Unit> {
    override fun invoke(url: String, position: Int) {
        val context = recyclerView.context!!
        com.bumptech.glide.Glide.with(context).load(url).placeholder(R.drawable.img_placeholder)
            .error(R.drawable.img_broken_placeholder).centerCrop()
            .into(fragment.requireView().findViewById<ImageView>(R.id.imv_photo))
    }
}
