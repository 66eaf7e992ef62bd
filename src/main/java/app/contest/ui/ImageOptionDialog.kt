/*
 * Each display call builds a new ImageOptionClickListener for the fragment and runs its onClick
 * with the given view.
 */
package app.contest.ui

import android.view.View

/**
 * Opens the image entry of the story from its choose view: the host gets the action with what the
 * fragment holds so far.
 */
object ImageOptionDialog {
    fun display(view: View, fragment: WriteStoryFragment) = ImageOptionClickListener(fragment).onClick(view)
}
