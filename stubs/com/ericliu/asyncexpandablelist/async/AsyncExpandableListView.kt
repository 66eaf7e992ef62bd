// Small working replacement for asyncexpandablelist (not served): only the members this app calls;
// written from the callers. A list of group headers; tapping a header expands its group: the first
// time, the owner is asked to load the group's children (the header shows "expanding") and the group
// opens when onFinishLoadingGroup hands them over; later it opens at once. Tapping it again collapses it.
package com.ericliu.asyncexpandablelist.async

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ericliu.asyncexpandablelist.CollectionView

class AsyncExpandableListView<H, C>(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {

    private var callbacks: AsyncExpandableListViewCallbacks<H, C>? = null
    private var inventory = CollectionView.Inventory<H, C>()
    private val loaded = HashSet<Int>()
    private val loading = HashSet<Int>()
    private val expanded = HashSet<Int>()
    private val headers = HashMap<Int, AsyncHeaderViewHolder>()

    init {
        layoutManager = LinearLayoutManager(context)
        adapter = GroupAdapter()
    }

    fun setCallbacks(callbacks: AsyncExpandableListViewCallbacks<H, C>) {
        this.callbacks = callbacks
    }

    fun updateInventory(inventory: CollectionView.Inventory<H, C>) {
        this.inventory = inventory
        loaded.clear()
        loading.clear()
        expanded.clear()
        adapter?.notifyDataSetChanged()
    }

    fun onFinishLoadingGroup(groupOrdinal: Int, items: List<C>) {
        val group = group(groupOrdinal) ?: return
        group.items.clear()
        group.items.addAll(items)
        loaded.add(groupOrdinal)
        if (loading.remove(groupOrdinal)) {
            expanded.add(groupOrdinal)
            headers[groupOrdinal]?.onExpanded()
        }
        adapter?.notifyDataSetChanged()
    }

    internal fun toggleGroup(groupOrdinal: Int) {
        val header = headers[groupOrdinal]
        when {
            expanded.remove(groupOrdinal) -> header?.onCollapsed()
            groupOrdinal in loaded -> {
                expanded.add(groupOrdinal)
                header?.onExpanded()
            }
            loading.add(groupOrdinal) -> {
                header?.onExpanding()
                callbacks?.loadContent(groupOrdinal)
            }
        }
        adapter?.notifyDataSetChanged()
    }

    private fun group(ordinal: Int) = inventory.groups.firstOrNull { it.ordinal == ordinal }

    /** The rows in order: each group's header, then its children while it is expanded. */
    private fun rows(): List<Pair<Int, Int>> {
        val rows = ArrayList<Pair<Int, Int>>()
        for (group in inventory.groups) {
            rows.add(Pair(group.ordinal, HEADER))
            if (group.ordinal in expanded) group.items.indices.forEach { rows.add(Pair(group.ordinal, it)) }
        }
        return rows
    }

    private inner class GroupAdapter : Adapter<ViewHolder>() {

        override fun getItemCount(): Int = rows().size

        // Header and child holders are kept per group: a header holder knows its group for good.
        override fun getItemViewType(position: Int): Int {
            val (ordinal, item) = rows()[position]
            return ordinal * 2 + if (item == HEADER) 0 else 1
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val ordinal = viewType / 2
            return if (viewType % 2 == 0) {
                callbacks!!.createGroupView(context, ordinal, parent).also { headers[ordinal] = it }
            } else {
                callbacks!!.createChildView(context, ordinal, parent)
            }
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val (ordinal, item) = rows()[position]
            val group = group(ordinal) ?: return
            if (item == HEADER) {
                callbacks?.bindGroupView(context, holder as AsyncHeaderViewHolder, ordinal, group.headerItem)
            } else {
                callbacks?.bindChildView(context, holder, ordinal, group.items[item])
            }
        }
    }

    private companion object {
        const val HEADER = -1
    }
}
