/*
 * Success callback for batch fetches: casts the item to BatchResult, clears loading and sets it as
 * the view model's batches value.
 */
package app.attendance

import app.model.batch.BatchResult
import io.reactivex.functions.Consumer

class AttendanceBatchConsumer<T>(private val viewModel: AttendanceViewModel): Consumer<Any> {

    override fun accept(t: Any) {
        (t as BatchResult).also {
            viewModel.setLoading(false)
            viewModel.batches.value = it
        }
    }

}
