/*
 * Forwards a click on a list row to its holder's click callback, passing the item bound to that
 * row.
 */
package app.data.download

import android.view.View

class ContentClickListener(
    private val holder: DownloadFragment.ContentAdapter.ContentViewHolder,
    private val item: ContentItem
) : View.OnClickListener {
    override fun onClick(v: View?) {
        holder.itemClick(item)
    }
}
