package app.contest.ui

import android.net.Uri
import android.view.View
import android.widget.Toast

class RemoveUriClickListener(private val holder: UriViewHolder, private val uri: Uri, private val index:Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        // Reads adapterPosition before the removal, so the callback gets the pre-removal index.
        holder.itemClick.invoke(uri, holder.adapterPosition)
        holder.adapter.images.removeAt(holder.adapterPosition)
        holder.adapter.notifyItemRemoved(holder.adapterPosition)
        // Rebinds the items after the removed one so their positions shift down.
        holder.adapter.notifyItemRangeChanged(holder.adapterPosition,holder.adapter.images.size)
        val context = holder.itemView.context

        val temp_index:Int = CollageBuilder.uris.indexOf(uri)

        // Removes the entry that matches this item's uri, so earlier removals cannot shift it onto
        // another image. A uri that is not in the list is caught and only logged.
        if (CollageBuilder.uris.size > 0){
            try {
                val removed = CollageBuilder.uris.removeAt(temp_index)
                Toast.makeText(context,removed.toString()+" Successfully deleted",Toast.LENGTH_SHORT).show()
            }
            catch (e:Exception){
                e.printStackTrace()
            }
        }
    }
}
