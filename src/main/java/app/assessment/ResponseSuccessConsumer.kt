/*
 * Forwards each successful submission's response body, unchanged, to the listener's onResponse,
 * with no parsing in between.
 */
package app.assessment

import app.contest.dialog.ContestCallbacks
import okhttp3.ResponseBody
import io.reactivex.functions.Consumer

internal class ResponseSuccessConsumer(private val listener: ContestCallbacks.ResponseListener) : Consumer<ResponseBody> {

        override fun accept(result: ResponseBody) {
            listener.onResponse(result)
        }
    }
