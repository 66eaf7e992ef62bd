/*
 * Selects a uri row: it notifies the callback, records selectedIndex and redraws the whole list.
 */
package app.contest.ui

import android.net.Uri
import android.util.Log
import android.view.View

class UriClickListener(private val holder: UriViewHolder, private val uri: Uri) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        holder.itemClick.invoke(uri, holder.adapterPosition)
        UploadFragment.selectedIndex = holder.adapterPosition
        holder.adapter.notifyDataSetChanged()
        Log.e("GetImageUrl", "" + uri)
    }
}
