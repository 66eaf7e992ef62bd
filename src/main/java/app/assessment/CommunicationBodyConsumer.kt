/*
 * Reads a successful response body as text and passes it to the presenter's loadAssessment,
 * keeping the original request type and listener. The cast assumes the stream emits a
 * ResponseBody.
 */
package app.assessment

import app.assessment3.Assessment
import io.reactivex.functions.Consumer
import java.io.BufferedReader
import okhttp3.ResponseBody

class CommunicationBodyConsumer<T>(
    private val repository: AssessmentPresenter,
    private val request: Assessment.AssessmentType,
    private val listener: AssessmentView.SummaryListener
) : Consumer<T> {

    override fun accept(t: T) {
        // use closes the reader, and with it the body stream, after readText, even if reading
        // throws.
        val json = (t as ResponseBody).byteStream().bufferedReader()
            .use(BufferedReader::readText)
        repository.loadAssessment(
            json,
            request,
            listener
        )
    }
}
