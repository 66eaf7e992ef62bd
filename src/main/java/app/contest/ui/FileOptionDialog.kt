/*
 * Each display call builds a new WriteOptionClickListener for the fragment and hands it the given
 * view as if it had been clicked.
 */
package app.contest.ui

import android.view.View

/**
 * Opens the written entry of the story from its choose view: the host gets the action with what the
 * fragment holds so far.
 */
object FileOptionDialog {
    fun display(view: View, fragment: WriteStoryFragment) = WriteOptionClickListener(fragment).onClick(view)
}
