/*
 * Success callback for student-list requests: casts the item to StudentListResponse, clears
 * loading and stores it in attendanceStatus.
 */
package app.attendance

import app.meeting.data.StudentListResponse
import io.reactivex.functions.Consumer

class AttendanceListConsumer<T>(private val viewModel: AttendanceViewModel): Consumer<Any> {

    override fun accept(t: Any) {
        (t as StudentListResponse).also {
            viewModel.setLoading(false)
            viewModel.attendanceStatus.value = it
        }
    }

}
