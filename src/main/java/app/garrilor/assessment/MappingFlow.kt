/*
 * Turns a flow of question lists paired with a student attachment into a flow of Result values.
 * Collecting it collects the upstream once, and the inner collector wraps each pair as a success
 * and forwards it in order.
 */
package app.garrilor.assessment

import app.content.model.Assessment
import app.result.Result
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MappingFlow(
    private val upstream: Flow<Pair<List<Assessment.Question>, Assessment.StudentAttachment>>,
) : Flow<Result<Pair<List<Assessment.Question>, Assessment.StudentAttachment>>> {

    override suspend fun collect(
        collector: FlowCollector<Result<Pair<List<Assessment.Question>, Assessment.StudentAttachment>>>,
    ) {
        // Upstream exceptions are not caught here and reach whoever called collect.
        upstream.collect(MappingFlowCollector(collector))
    }

    /**
     * Wraps each upstream value in [Result.Success] before passing it downstream.
     */
    class MappingFlowCollector(
        private val downstream: FlowCollector<Result<Pair<List<Assessment.Question>, Assessment.StudentAttachment>>>,
    ) : FlowCollector<Pair<List<Assessment.Question>, Assessment.StudentAttachment>> {

        override suspend fun emit(value: Pair<List<Assessment.Question>, Assessment.StudentAttachment>) {
            downstream.emit(Result.Success(value))
        }
    }
}
