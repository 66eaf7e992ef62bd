/*
 * Forwards each OkHttp ResponseBody to the downstream collector unchanged, without reading or
 * closing it.
 */
package app.liveclass.model

import kotlinx.coroutines.flow.FlowCollector
import okhttp3.ResponseBody

internal class ResponseCollector(private val downstream: FlowCollector<ResponseBody>) : FlowCollector<ResponseBody> {
    override suspend fun emit(value: ResponseBody) {
        downstream.emit(value)
    }
}
