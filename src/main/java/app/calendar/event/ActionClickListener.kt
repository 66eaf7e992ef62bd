/*
 * Forwards a tap on a schedule row to the view holder's itemClick callback, passing that row's
 * MeetingPayload.
 */
package app.calendar.event

import android.view.View
import app.notification2.MeetingPayload

class ActionClickListener(private val action: CalendarFragment.ScheduleAdapter.ScheduleViewHolder, private val item: MeetingPayload): View.OnClickListener {
    override fun onClick(v: View?) {
        action.itemClick.invoke(item)
    }
}
