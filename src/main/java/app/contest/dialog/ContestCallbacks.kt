/*
 * Contracts for contest requests: a disposable holder whose listeners receive parsed assessment
 * results or a raw response body, or a message id.
 */
package app.contest.dialog

import app.assessment3.AssessmentResponses
import app.ui.mvp.DisposableHolder
import app.ui.mvp.MessageView
import okhttp3.ResponseBody

interface ContestCallbacks : DisposableHolder {
    interface ResultListener : MessageView
    {
        fun onResult(result : AssessmentResponses)
    }

    interface ResponseListener : MessageView
    {
        fun onResponse(response : ResponseBody)
    }
}
