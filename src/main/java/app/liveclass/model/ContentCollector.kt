/*
 * Forwards each content response's contents list to the wrapped collector; a null list throws.
 */
package app.liveclass.model

import kotlinx.coroutines.flow.FlowCollector

public class ContentCollector(
    private val upstream: FlowCollector<List<Content>>
) : FlowCollector<Content.Response> {
    override suspend fun emit(value: Content.Response) {
        upstream.emit(value.contents!!)
    }
}
