/*
 * Each display call builds a new SpeechOptionClickListener for the fragment and runs its onClick
 * with the given view.
 */
package app.contest.ui

import android.view.View

/**
 * Opens the speech entry of the story from its choose view: the host gets the action with what the
 * fragment holds so far.
 */
object RecorderOptionDialog {
    fun display(view: View, fragment: WriteStoryFragment) = SpeechOptionClickListener(fragment).onClick(view)
}
