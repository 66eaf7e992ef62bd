package app.contest.ui

import r.c.w.d_2

internal object WordCounter : d_2<CharSequence, Int> {
    /**
     * Splits on single spaces only: "" counts as 1 and "a  b" counts as 3.
     */
    override fun apply(t: CharSequence): Int {
        return t.split(" ").size
    }
}
