/*
 * Delegating FlowCollector. emit waits for the wrapped collector and passes any exception it
 * throws back to whoever emitted.
 */
package app.content.model

import kotlinx.coroutines.flow.FlowCollector
import okhttp3.ResponseBody

/**
 * Forwards each marks submission reply unchanged to the wrapped collector.
 */
internal class MarksCollector(
    private val upstream: FlowCollector<ResponseBody>
) : FlowCollector<ResponseBody> {
    override suspend fun emit(value: ResponseBody) {
        upstream.emit(value)
    }
}
