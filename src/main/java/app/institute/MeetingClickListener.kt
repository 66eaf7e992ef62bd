/*
 * Passes a row click to the holder's itemClick with the Detail bound when the listener was made.
 */
package app.institute

import android.view.View
import app.institute.LiveClassCalendarFragment.MeetingAdapter
import app.liveclass.model.Detail

class MeetingClickListener(
    private val meeting: Detail,
    private val clickAction: MeetingAdapter.MeetingViewHolder
) : View.OnClickListener {
    override fun onClick(v: View?) {
        clickAction.itemClick(meeting)
    }
}
