/*
 * Binds a horizontal list of image file paths. StringAdapter owns the images list that
 * UploadFragment appends to and loads each path with Glide. It gives each row click and each
 * remove click to its own listener object, which gets the holder and the path, plus the position
 * for removal. StringViewHolder only carries the item callback and its adapter for those
 * listeners.
 */
package app.contest.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.brasaren.vpsjangipur.R
import com.bumptech.glide.Glide

/**
 * A row of the story entry's photos (file paths): a tap hands the path to [itemClick], the remove
 * button drops it from the list and from [CollageBuilder.paths].
 */
class StringViewHolder(view: View, val itemClick: (String, Int) -> Unit, val adapter: StringAdapter) :
    RecyclerView.ViewHolder(view)

class StringAdapter(val images: ArrayList<String>, private val itemClick: (String, Int) -> Unit) :
    RecyclerView.Adapter<StringViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = StringViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_upload_image, parent, false), itemClick, this
    )

    override fun getItemCount() = images.size

    override fun onBindViewHolder(holder: StringViewHolder, position: Int) {
        val path = images[position]
        // The highlight follows the single shared UploadFragment.selectedIndex, so it marks this
        // position in whichever list is bound.
        holder.itemView.isSelected = position == UploadFragment.selectedIndex
        Glide.with(holder.itemView).load(path).into(holder.itemView.findViewById<ImageView>(R.id.imv_item))
        holder.itemView.setOnClickListener(StringClickListener(holder, path))
        // The position is captured at bind time, so it is only current until the list changes and
        // the rows are rebound.
        holder.itemView.findViewById<View>(R.id.imv_remove).setOnClickListener(RemoveStringClickListener(holder, path, position))
    }
}
