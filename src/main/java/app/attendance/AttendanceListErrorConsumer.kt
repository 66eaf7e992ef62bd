/*
 * Error counterpart of AttendanceListConsumer: logs the Throwable, clears loading and sets
 * attendanceStatus to null, which observers read as a failed load.
 */
package app.attendance

import io.reactivex.functions.Consumer
import timber.log.Timber

class AttendanceListErrorConsumer<T>(private val viewModel: AttendanceViewModel): Consumer<Any> {

    override fun accept(t: Any) {
        (t as Throwable).also {
                Timber.e(it)
                viewModel.setLoading(false)
                viewModel.attendanceStatus.value = null
            }
    }

}
