/*
 * Lists the boards from BoardData.getBoards() in a RecyclerView and reports a tapped board to the
 * host. The host context must implement BoardCallbacks; onAttach stores it and onDetach clears it.
 * Each row's BoardClickListener looks up the row's label and calls the adapter's itemClick, which
 * forwards the board name and that label to onBoardSelected.
 */
package app.ui.register.select

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import app.base2.BaseFragment2
import app.util.ViewUtils2
import com.brasaren.vpsjangipur.R

class SelectBoardFragment : BaseFragment2() {
    private var callbacks: BoardCallbacks? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is BoardCallbacks) {
            this.callbacks = context
            return
        }
        throw RuntimeException(context.toString() + " must implement BoardCallbacks")
    }

    override fun onDetach() {
        super.onDetach()
        this.callbacks = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        var boardList = requireView().findViewById<View>(R.id.boardList) as RecyclerView
        boardList.setHasFixedSize(true)
        boardList = requireView().findViewById<View>(R.id.boardList) as RecyclerView
        // The callback uses ?., so a click that arrives after onDetach has cleared callbacks does
        // nothing.
        boardList.adapter =
                BoardAdapter(itemClick = { board: String, nameView: TextView -> this.callbacks?.onBoardSelected(board, nameView) })
    }

    override fun getLayout(): Int = R.layout.fragment_select_board

    override fun getMenu(): Int = 0

    override fun onDestroyView() {
        super.onDestroyView()
    }

     /**
      * Defaults to the BoardData list; a click reports the row's board string, not its position.
      */
     class BoardAdapter(
            private val boards: List<String> = BoardData.getBoards(),
            private val itemClick: (boardName:String, nameView: TextView) -> Unit) :
            RecyclerView.Adapter<BoardAdapter.BoardViewHolder>() {
        override fun getItemCount(): Int {
            return boards.size
        }

        override fun onBindViewHolder(holder: BoardViewHolder, position: Int) {
            val board: String = boards[position]
            var textView: TextView = holder.itemView
                    .findViewById<View>(R.id.lblBoardName) as TextView
            // Every row label gets the transition name from R.string.transition_board_title, the
            // same name SelectClassFragment gives its selected-board label, so the two views can
            // be paired as a shared element.
            ViewCompat.setTransitionName(
                    textView,
                    ViewUtils2.getString(ViewUtils2.getContext(holder.itemView), R.string.transition_board_title))
            textView = holder.itemView.findViewById<View>(R.id.lblBoardName) as TextView
            textView.text = board
            // A new listener is made on each bind and captures the current board, so a recycled
            // holder reports the board it now shows.
            holder.itemView.setOnClickListener(BoardClickListener(holder, board))
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BoardViewHolder {
            return BoardViewHolder(ViewUtils2.inflate(parent, R.layout.item_board), itemClick)
        }

        class BoardViewHolder(v: View, val itemClick: (boardName:String, nameView: TextView) -> Unit) : RecyclerView.ViewHolder(
                v
        )
    }

   interface BoardCallbacks {
        fun onBoardSelected(board: String, nameView: TextView)
    }

}
