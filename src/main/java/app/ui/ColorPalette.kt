/*
 * Hands out colours from a fixed array in round-robin order, one per call. DEFAULT is a single
 * shared instance over eight colours, so all of its callers advance the same position.
 */
package app.ui

/**
 * A fixed set of colours handed out in turn, for cards, avatars and chart slices.
 */
class ColorPalette(private val colors: IntArray) {

    /**
     * Position of the next colour. It stays in 0 until size minus 1 because nextColor wraps it.
     */
    private var index = 0

    /** The next colour of the set, starting again after the last. */
    fun nextColor(): Int {
        val color = colors[index]
        // Wraps with the remainder: with eight colours, index 7 returns the last one and resets to
        // 0. An empty array makes the read above throw on the first call.
        index = (index + 1) % colors.size
        return color
    }

    companion object {
        /** The app's palette. */
        @JvmField
        val DEFAULT = ColorPalette(
            intArrayOf(
                0xFFE57373.toInt(),
                0xFF64B5F6.toInt(),
                0xFF81C784.toInt(),
                0xFFFFB74D.toInt(),
                0xFFBA68C8.toInt(),
                0xFF4DB6AC.toInt(),
                0xFFF06292.toInt(),
                0xFF7986CB.toInt()
            )
        )
    }
}
