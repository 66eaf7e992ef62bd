/*
 * Row click handler for ScheduleAdapter that ignores the tapped meeting.
 */
package app.calendar.event

import app.notification2.MeetingPayload

internal object ItemClickNoOp : (MeetingPayload) -> Unit {
  override fun invoke(p1: MeetingPayload) {
    // no-op
  }
}
