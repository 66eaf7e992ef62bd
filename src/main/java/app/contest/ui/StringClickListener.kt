/*
 * Selects a row: it runs the callback, stores the position in UploadFragment.selectedIndex and
 * rebinds every row.
 */
package app.contest.ui

import android.util.Log
import android.view.View

class StringClickListener(private val holder: StringViewHolder, private val text: String) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        holder.itemClick.invoke(text, holder.adapterPosition)
        UploadFragment.selectedIndex = holder.adapterPosition
        holder.adapter.notifyDataSetChanged()
        Log.e("GetImageUrl", "" + text)
    }
}
