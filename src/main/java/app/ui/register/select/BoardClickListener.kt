/*
 * Click handler for one board row: it finds the row's lblBoardName label and passes the board
 * string and that label to the holder's itemClick callback.
 */
package app.ui.register.select

import android.view.View
import android.widget.TextView
import app.ui.register.select.SelectBoardFragment.BoardAdapter.BoardViewHolder
import com.brasaren.vpsjangipur.R

class BoardClickListener(private val holder: BoardViewHolder, private val board: String) : View.OnClickListener {
    override fun onClick(view: View?) {
        val itemClick = holder.itemClick
        val itemView = holder.itemView
        val textView = itemView.findViewById<View>(R.id.lblBoardName) as TextView
        itemClick(board, textView)
    }
}
