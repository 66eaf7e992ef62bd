package app.assessment

import app.contest.dialog.ContestResultListener
import okhttp3.ResponseBody
import io.reactivex.functions.Consumer

/**
 * Forwards a sent result straight to the listener.
 */
internal class ResponseSuccessConsumer(private val listener: ContestResultListener) : Consumer<ResponseBody> {

        override fun accept(result: ResponseBody) {
            listener.onSuccess(result)
        }
    }
