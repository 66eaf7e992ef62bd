/*
 * Error callback for attendance submission: logs the Throwable, clears loading and sets
 * submitResult to null to signal failure.
 */
package app.attendance

import io.reactivex.functions.Consumer
import timber.log.Timber

class SubmitErrorConsumer<T>(private val viewModel: AttendanceViewModel): Consumer<Any> {

    override fun accept(t: Any) {
        (t as Throwable).run {
            Timber.e(this)
            viewModel.setLoading(false)
            viewModel.submitResult.value = null
        }
    }

}
