/*
 * Success callback for batch-detail requests: casts the item to SerialResult, clears loading and
 * stores it in batchDetails.
 */
package app.attendance

import app.model.batch.serial.SerialResult
import io.reactivex.functions.Consumer

class BatchDetailsConsumer<T>(private val viewModel: AttendanceViewModel): Consumer<Any> {

    override fun accept(t: Any) {
        (t as SerialResult).also {
            viewModel.setLoading(false)
            viewModel.batchDetails.value = it
        }

    }

}
