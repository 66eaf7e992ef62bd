/*
 * Callbacks the schedule presenter uses to push results to the screen: group and student maps
 * keyed by strings, plus confirmations after a schedule is created.
 */
package app.appointment.meeting

import app.group.model.Group
import app.model.meeting.MeetingResponse
import app.notification2.MessageResponse
import app.student.response.StudentInfo
import app.ui.mvp.MvpView

interface ScheduleView : MvpView<SchedulePresenter> {

    fun showGroups(groupMap: Map<String, Group>)

    fun showStudents(studentMap: Map<String, StudentInfo>)

    fun showCreatedSchedule()

    fun showGroupDetails(payload: MeetingResponse)

    fun showMessageDetails(payload: MessageResponse)
}
