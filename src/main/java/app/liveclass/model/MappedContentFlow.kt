/*
 * ResponseBody values from upstream become Result values for the collector. Each collect of this
 * flow collects upstream once and forwards values as they arrive.
 */
package app.liveclass.model

import app.result.Result
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import okhttp3.ResponseBody

// Wraps every upstream value in a successful result
internal class MappedContentFlow(private val upstream: Flow<ResponseBody>) : Flow<Result<ResponseBody>> {

    override suspend fun collect(collector: FlowCollector<Result<ResponseBody>>) {
        upstream.collect(MappingCollector(collector))
    }

    private class MappingCollector(
        private val downstream: FlowCollector<Result<ResponseBody>>
    ) : FlowCollector<ResponseBody> {

        /**
         * Exceptions from upstream are not turned into results; they propagate out of collect.
         */
        override suspend fun emit(value: ResponseBody) = downstream.emit(Result.Success(value))
    }
}
