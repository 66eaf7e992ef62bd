/*
 * Success callback for class-student responses. It clears loading in every case. Only when
 * attributes.status equals "success" does it log the response and publish its students to
 * attendanceRecords. Any other status leaves the previous records unchanged.
 */
package app.attendance

import app.group.model.ClassStudent
import io.reactivex.functions.Consumer
import timber.log.Timber

class AttendanceResultConsumer<T>(private val viewModel: AttendanceViewModel): Consumer<Any> {

    override fun accept(t: Any) {
        (t as ClassStudent.Response).also {
            viewModel.setLoading(false)
            if (it.attributes!!.status == "success") {
                Timber.d(it.toString())
                viewModel.attendanceRecords.value = it.students
            }
        }
    }

}
