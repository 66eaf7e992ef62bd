package app.ui.register.select

/**
 * A screen where the user picks a school board and then a class: it hears about the board first,
 * then about both.
 */
interface ProfileView {
    /** The board was chosen; the class is asked for next. */
    fun showBoard(board: String)

    /** Both the board and the class were chosen. */
    fun setBoardAndClass(board: String, whichClass: String)
}
