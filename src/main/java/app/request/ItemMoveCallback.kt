/*
 * Lets the rows of a RecyclerView be long-pressed and dragged up or down, with swiping turned off,
 * and passes each drag event to an ItemTouchListener. The touch helper calls onSelectedChanged
 * when a drag starts, onMove as the row passes other rows, and clearView once the row is dropped.
 */
package app.request

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * An implementation of [ItemTouchHelper.Callback] that enables basic drag & drop operations.
 */
class ItemMoveCallback(private val listener: ItemTouchListener) : ItemTouchHelper.Callback() {

    override fun isLongPressDragEnabled(): Boolean = true

    override fun isItemViewSwipeEnabled(): Boolean = false

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // Only vertical drag is allowed, and the zero swipe flags match swiping being disabled.
        return makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)
    }

    override fun onMove(recyclerView: RecyclerView, source: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        // Returning true tells the helper that the move was applied, so the listener has to move
        // the item from fromPos to toPos in its data. Otherwise the rows and the data fall out of
        // step.
        listener.onItemMoved(source.adapterPosition, target.adapterPosition)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}


    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        // The idle state and a null holder arrive when a drag ends, and clearView handles that
        // case instead.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder != null) {
            listener.onItemSelected(viewHolder)
        }
        super.onSelectedChanged(viewHolder, actionState)
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        listener.onItemCleared(viewHolder)
    }

    /**
     * A listener interface for receiving drag & drop related callbacks
     */
    interface ItemTouchListener {

        fun onItemMoved(fromPos: Int, toPos: Int)

        fun onItemSelected(viewHolder: RecyclerView.ViewHolder)

        fun onItemCleared(viewHolder: RecyclerView.ViewHolder)
    }
}
