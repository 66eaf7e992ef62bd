/*
 * Adapts a flow of question lists for callers that consume Result values.
 */
package app.garrilor.assessment

import app.content.model.Assessment
import app.result.Result
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collect

/** Wraps every list emitted by [flow] in a success result. */
class LoadFeedbackFlow constructor(private val flow: Flow<List<Assessment.Question>>) : Flow<Result<List<Assessment.Question>>> {
    override suspend fun collect(collector: FlowCollector<Result<List<Assessment.Question>>>) {
        // Upstream errors are not wrapped but propagate to the collector, and no Progress or error
        // Result is ever emitted.
        flow.collect { data ->
            collector.emit(Result.Success(data))
        }
    }
}
