package app.content.model

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Upstream results reach the caller only through a FeedbackCollector built with this flow.
 */
class FeedbackSubmitFlow(
    val flowSendResult: Flow<SendResult>
) : Flow<SendResult> {
    override suspend fun collect(collector: FlowCollector<SendResult>) =
        flowSendResult.collect(FeedbackCollector(collector, this))
}
