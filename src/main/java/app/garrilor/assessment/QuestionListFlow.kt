/*
 * Turns a flow of AssessmentType lists into a flow of Result values; each collect call collects
 * the wrapped flow through a new QuestionListCollector.
 */
package app.garrilor.assessment

import app.result.Result
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class QuestionListFlow(val flow: Flow<List<AssessmentType>?>) :
    Flow<Result<List<AssessmentType>>?> {
    override suspend fun collect(collector: FlowCollector<Result<List<AssessmentType>>?>) {
        flow.collect(QuestionListCollector(collector, this))
    }
}
