/*
 * Casts each upstream value to Boolean, then emits true downstream whatever the flag was.
 */
package app.garrilor.assessment

import kotlinx.coroutines.flow.FlowCollector

class BooleanForwarder(val collector: FlowCollector<Any?>, loadingModule: LoadingModule) :
    FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        val flag = value as Boolean
        collector.emit(true)
    }
}
