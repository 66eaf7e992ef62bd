/*
 * Removes a row from the image list and its matching entry in CollageBuilder.paths, then shows the
 * removed path in a toast.
 */
package app.contest.ui

import android.view.View
import android.widget.Toast

class RemoveStringClickListener(private val holder: StringViewHolder, private val text: String, private val index:Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        val position = holder.adapterPosition
        // The callback sees the position before the item is removed.
        holder.itemClick.invoke(text, holder.adapterPosition)
        holder.adapter.images.removeAt(holder.adapterPosition)
        holder.adapter.notifyItemRemoved(holder.adapterPosition)
        // The range count is taken after removal, e.g. removing row 1 of 5 gives
        // notifyItemRangeChanged(1, 4).
        holder.adapter.notifyItemRangeChanged(holder.adapterPosition,holder.adapter.images.size)
        val context = holder.itemView.context

        val temp_index:Int = position

        // Index is the row's current position, taken before the item is removed.
        // An out-of-range index is caught and only logged.
        if (CollageBuilder.paths.size > 0){
            // The rows and paths stay matched only while both lists hold the same items in the
            // same order.
            try {
                val removed = CollageBuilder.paths.removeAt(temp_index)
                // The toast shows the removed path followed by the message.
                Toast.makeText(context,removed+" Successfully deleted",Toast.LENGTH_SHORT).show()
            }
            catch (e:Exception){
                e.printStackTrace()
            }
        }
    }
}
