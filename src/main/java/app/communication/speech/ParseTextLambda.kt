/*
 * Background task that splits raw text into reading items, then on the UI thread swaps them into
 * the fragment's adapter and bumps the fragment's counter.
 */
package app.communication.speech

import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

class ParseTextLambda(private val fragment: SpeechFragment, private val text: String): (AnkoAsyncContext<SpeechFragment>) -> Unit {
    override fun invoke(it: AnkoAsyncContext<SpeechFragment>) {
        // each '#'-separated segment becomes one reading item
        val tempList = ArrayList<ReadingItem>()
        // Newlines are dropped first, so "a\nb#c" yields the items "ab" and "c".
        text.replace("\n", "")
                .split("#")
                .forEach { tempList.add(ReadingItem(it)) }

        it.uiThread {
            with (fragment.adapter) {
                items.clear()
                items.addAll(tempList)
                notifyDataSetChanged()
            }

            fragment.counter++
        }
    }
}
