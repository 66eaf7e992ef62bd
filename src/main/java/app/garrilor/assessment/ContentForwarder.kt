/*
 * Unwraps each upstream StudentResponse and emits its students to the wrapped collector; a value
 * of any other type fails the cast before anything is emitted.
 */
package app.garrilor.assessment

import app.content.model.StudentResponse
import kotlinx.coroutines.flow.FlowCollector

class ContentForwarder(
    val collector: FlowCollector<Any?>,
    forwardingModule: ForwardingModule
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        val studentResponse = value as StudentResponse
        val request = studentResponse.students
        collector.emit(request)
    }
}
