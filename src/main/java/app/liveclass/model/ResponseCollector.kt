package app.liveclass.model

import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards each SendResult unchanged to the downstream collector.
 */
internal class ResponseCollector(private val downstream: FlowCollector<SendResult>) : FlowCollector<SendResult> {
    override suspend fun emit(value: SendResult) {
        downstream.emit(value)
    }
}
