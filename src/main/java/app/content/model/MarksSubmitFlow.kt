package app.content.model

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Upstream results reach the caller only through a MarksCollector built with this flow.
 */
class MarksSubmitFlow(
    val flowSendResult: Flow<SendResult>
) : Flow<SendResult> {
    override suspend fun collect(collector: FlowCollector<SendResult>) =
        flowSendResult.collect(MarksCollector(collector, this))
}
