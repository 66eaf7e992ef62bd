/*
 * Casts each upstream value to SendResult, ignores its content and emits true downstream, so only
 * the arrival of a result is signalled.
 */
package app.garrilor.assessment

import app.send.SendResult
import kotlinx.coroutines.flow.FlowCollector

class UnitResultForwarder(
    val collector: FlowCollector<Any?>,
    resultModule: ResultModule
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        val sendResult = value as SendResult
        collector.emit(true)
    }
}
