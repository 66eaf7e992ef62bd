/*
 * Wraps each upstream list of AssessmentType in Result.Success and emits it downstream; because of
 * generic erasure the cast checks only that the value is a List, not its element types.
 */
package app.garrilor.assessment

import app.result.Result
import kotlinx.coroutines.flow.FlowCollector

class QuestionListCollector(
    val collector: FlowCollector<Result<List<AssessmentType>>?>,
    questionListFlow: QuestionListFlow
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // A null upstream list becomes Success(null).
        val listOfT = value as List<AssessmentType>?
        @Suppress("UNCHECKED_CAST")
        collector.emit(Result.Success(listOfT) as Result<List<AssessmentType>>)
    }
}
