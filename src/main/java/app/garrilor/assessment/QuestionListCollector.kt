package app.garrilor.assessment

import app.result.Result
import kotlinx.coroutines.flow.FlowCollector

class QuestionListCollector(
    val collector: FlowCollector<Result<List<AssessmentType>>?>,
    questionListFlow: QuestionListFlow
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // A null upstream list fails this non-null cast with an exception instead of becoming
        // Success(null).
        val listOfT = value as List<AssessmentType>
        collector.emit(Result.Success(listOfT))
    }
}
