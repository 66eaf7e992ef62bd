/*
 * Wraps each upload response from the upstream flow in Result.Success before handing it to the
 * collector, using the same adapter pattern as ListWrapFlow and SuccessWrapFlow. Each collect call
 * collects the upstream once.
 */
package app.content.model

import app.result.Result
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class UploadResultWrapFlow(
    private val upstream: Flow<ContentItem.CreateParams.Response>
) : Flow<Result<ContentItem.CreateParams.Response>> {
    override suspend fun collect(
        collector: kotlinx.coroutines.flow.FlowCollector<app.result.Result<ContentItem.CreateParams.Response>>
    ) {
        upstream.collect(UploadResultWrapCollector(collector))
    }

    internal class UploadResultWrapCollector(
        private val collector: kotlinx.coroutines.flow.FlowCollector<app.result.Result<ContentItem.CreateParams.Response>>
    ) : FlowCollector<ContentItem.CreateParams.Response> {
        /**
         * The emit call suspends until the downstream collector has taken the wrapped value, so
         * results keep upstream order.
         */
        override suspend fun emit(value: ContentItem.CreateParams.Response) {
            collector.emit(Result.Success(value))
        }
    }
}
