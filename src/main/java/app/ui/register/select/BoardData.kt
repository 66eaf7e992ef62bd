/*
 * Fixed registration choices: four boards, and under any board the classes "1" to "12" as text.
 */
package app.ui.register.select

/**
 * The boards a student can choose at registration and the classes offered under each board.
 */
object BoardData {
    private val boards = listOf("CBSE", "ICSE", "WB", "UP BOARD")

    private val classes = (1..12).map { it.toString() }

    fun getBoards(): List<String> = boards

    /**
     * The board is not consulted, so every board offers the same twelve classes.
     */
    fun getClasses(board: String): List<String> = classes
}
