/*
 * Counts words by splitting on single spaces, so empty text yields 1.
 */
package app.contest.ui

import io.reactivex.functions.Function

internal object WordCounter : Function<CharSequence, Int> {
    override fun apply(t: CharSequence): Int {
        return t.split(" ").size
    }
}
