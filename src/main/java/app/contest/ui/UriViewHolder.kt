/*
 * Lists picked image uris. UriAdapter holds the list; each row's holder only carries the click
 * callback and the adapter, and every bind sets the row's highlight from
 * UploadFragment.selectedIndex, loads the uri with Glide and attaches new listeners for a tap and
 * for removal.
 */
package app.contest.ui

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.brasaren.vpsjangipur.R
import com.bumptech.glide.Glide

/**
 * A row of the story entry's picked images (uris): a tap hands the uri to [itemClick], the remove
 * button drops it from the list and from [CollageBuilder.uris].
 */
class UriViewHolder(view: View, val itemClick: (Uri, Int) -> Unit, val adapter: UriAdapter) :
    RecyclerView.ViewHolder(view)

class UriAdapter(val images: ArrayList<Uri>, private val itemClick: (Uri, Int) -> Unit) :
    RecyclerView.Adapter<UriViewHolder>() {

    /**
     * attachToRoot is false, leaving RecyclerView to add the inflated row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = UriViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_upload_image, parent, false), itemClick, this
    )

    override fun getItemCount() = images.size

    override fun onBindViewHolder(holder: UriViewHolder, position: Int) {
        val uri = images[position]
        // Set on every bind, so a recycled row never keeps an earlier row's highlight.
        holder.itemView.isSelected = position == UploadFragment.selectedIndex
        Glide.with(holder.itemView).load(uri).into(holder.itemView.findViewById<ImageView>(R.id.imv_item))
        holder.itemView.setOnClickListener(UriClickListener(holder, uri))
        holder.itemView.findViewById<View>(R.id.imv_remove).setOnClickListener(RemoveUriClickListener(holder, uri, position))
    }
}
