/*
 * Routes upstream ResponseWrapper values through a new StudentListByContentCollector for each
 * collect call, leaving the emitted type unchanged.
 */
package app.content.model

import app.model.assessment.response.ResponseWrapper
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class StudentListByContentFlow(
    val flowStudentList: Flow<ResponseWrapper>
) : Flow<ResponseWrapper> {
    override suspend fun collect(collector: FlowCollector<ResponseWrapper>) {
        flowStudentList.collect(StudentListByContentCollector(collector))
    }
}
