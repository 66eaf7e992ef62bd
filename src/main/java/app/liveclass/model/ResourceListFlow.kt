/*
 * Wraps a flow of Assessment lists so that each emitted list reaches collectors as a Success
 * result. No progress or failure results are produced here.
 */
package app.liveclass.model

import app.content.model.Assessment
import app.result.Result
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ResourceListFlow(private val upstream: Flow<List<Assessment>>) : Flow<Result<List<Assessment>>> {
    override suspend fun collect(collector: FlowCollector<Result<List<Assessment>>>) {
        upstream.collect(
            ResourceListCollector(collector)
        )
    }

    class ResourceListCollector(private val downstream: FlowCollector<Result<List<Assessment>>>) : FlowCollector<List<Assessment>> {
        override suspend fun emit(value: List<Assessment>) {
            // Empty lists are wrapped and forwarded just like any other list.
            downstream.emit(Result.Success(value))
        }
    }
}
