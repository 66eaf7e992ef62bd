/*
 * Casts each upstream value to SendResult and emits true downstream without inspecting the
 * SendResult itself.
 */
package app.garrilor.assessment

import app.send.SendResult
import kotlinx.coroutines.flow.FlowCollector

class ResultForwarder(
    val collector: FlowCollector<Any?>,
    submitModule: SubmitModule
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        val sendResult = value as SendResult
        collector.emit(true)
    }
}
