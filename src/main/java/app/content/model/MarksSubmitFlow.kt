/*
 * Relays marks-submission response bodies downstream by collecting the upstream flow through a
 * MarksCollector wrapped around the caller's collector.
 */
package app.content.model

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import okhttp3.ResponseBody

class MarksSubmitFlow(
    val flowResponseBody: Flow<ResponseBody>
) : Flow<ResponseBody> {
    override suspend fun collect(collector: FlowCollector<ResponseBody>) =
        flowResponseBody.collect(MarksCollector(collector))
}
