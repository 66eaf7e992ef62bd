/*
 * Hands the body of a successful result post straight to the listener's onBody.
 */
package app.assessment

import okhttp3.ResponseBody
import io.reactivex.functions.Consumer

internal class ResultSuccessConsumer(private val listener: AssessmentView.BodyListener) : Consumer<ResponseBody> {

        override fun accept(result: ResponseBody) {
            listener.onBody(result)
        }
    }
