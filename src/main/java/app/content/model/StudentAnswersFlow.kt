/*
 * Wraps a Flow of ResponseContainer so that each collection runs the upstream through a
 * StudentAnswersCollector built around the caller's collector.
 */
package app.content.model

import app.model.assessment.answer.ResponseContainer
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class StudentAnswersFlow(
    val flowStudentAnswers: Flow<ResponseContainer>
) : Flow<ResponseContainer> {
    override suspend fun collect(collector: FlowCollector<ResponseContainer>) {
        flowStudentAnswers.collect(StudentAnswersCollector(collector))
    }
}
