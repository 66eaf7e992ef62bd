/*
 * Converts a contest response into AssessmentResponses for the listener, or reports err_empty_data
 * when the response list is null or empty.
 */
package app.contest.dialog

import app.assessment3.Assessment
import app.assessment3.AssessmentResponses
import com.brasaren.vpsjangipur.R
import io.reactivex.functions.Consumer

class ResultsConsumer<T> (private val listener : ContestCallbacks.ResultListener) :
    Consumer<Assessment.ResponseContest> {
    override fun accept(response : Assessment.ResponseContest) {

        if(response.responseList==null || response.responseList!!.isEmpty())  //empty data
        {
            listener.showMessage(R.string.err_empty_data)
        }
        else
        {

            // Only the first contest is used: a list of three yields index 0's id and questions.
            val result3 = AssessmentResponses(response.responseList!!.get(0).id!!, response.responseList!!.get(0).questions!!)
            listener.onResult(result3)
        }
    }
}
