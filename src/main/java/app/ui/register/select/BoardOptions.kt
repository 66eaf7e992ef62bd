/*
 * Offers list dialogs for registration: one picks a board from BoardData and passes it to
 * ProfileView.showBoard. The other picks a class of a given board and passes both to
 * setBoardAndClass. The fragment overloads take their context from requireContext, so they need an
 * attached fragment that is itself the ProfileView. Each choice reaches the view only through the
 * dialog callback.
 */
package app.ui.register.select

import android.content.Context
import androidx.fragment.app.Fragment
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.brasaren.vpsjangipur.R

/**
 * Asks for a board in a list dialog; the chosen board goes to [view]'s showBoard.
 */
fun showBoardOptions(context: Context, view: ProfileView) {
    // Nothing is returned: the choice comes back only through the item callback.
    MaterialDialog(context).show {
        title(R.string.dialog_title_select_board)
        // The chosen item's text is passed on. Its index is ignored.
        listItems(items = BoardData.getBoards()) { _, _, text ->
            view.showBoard(text.toString())
        }
    }
}

/** [showBoardOptions] for a fragment that picks the board itself. */
fun <T> showBoardOptions(fragment: T) where T : Fragment, T : ProfileView =
    showBoardOptions(fragment.requireContext(), fragment)

/**
 * Asks for a class of [board] in a list dialog; the board and the chosen class go to [view]'s
 * setBoardAndClass.
 */
fun showClassOptions(context: Context, view: ProfileView, board: String) {
    MaterialDialog(context).show {
        title(R.string.dialog_title_select_class)
        // The board passed in is sent back unchanged with the chosen class, so the view receives
        // both at once.
        listItems(items = BoardData.getClasses(board)) { _, _, text ->
            view.setBoardAndClass(board, text.toString())
        }
    }
}

/** [showClassOptions] for a fragment that picks the class itself. */
fun <T> showClassOptions(fragment: T, board: String) where T : Fragment, T : ProfileView =
    showClassOptions(fragment.requireContext(), fragment, board)
