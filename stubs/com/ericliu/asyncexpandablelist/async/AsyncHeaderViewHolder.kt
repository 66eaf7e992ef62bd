// Small working replacement for asyncexpandablelist (not served): only the members this app calls;
// written from the callers. A group's header: a tap expands or collapses its group, and the holder is
// told when its group starts loading, has expanded or has collapsed.
package com.ericliu.asyncexpandablelist.async

import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class AsyncHeaderViewHolder(
    itemView: View,
    groupOrdinal: Int,
    listView: AsyncExpandableListView<*, *>
) : RecyclerView.ViewHolder(itemView) {

    init {
        itemView.setOnClickListener { listView.toggleGroup(groupOrdinal) }
    }

    open fun onExpanding() {
    }

    open fun onExpanded() {
    }

    open fun onCollapsed() {
    }
}
