/*
 * Relays feedback-submission response bodies downstream by collecting the upstream flow through a
 * FeedbackCollector wrapped around the caller's collector.
 */
package app.content.model

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import okhttp3.ResponseBody

class FeedbackSubmitFlow(
    val flowResponseBody: Flow<ResponseBody>
) : Flow<ResponseBody> {
    override suspend fun collect(collector: FlowCollector<ResponseBody>) =
        flowResponseBody.collect(FeedbackCollector(collector))
}
