/*
 * Body for an Anko async task: it computes the score from QuizCache on the worker thread. It then
 * posts back to the UI thread to end the processing state and show the result.
 */
package app.assessment.result

import app.assessment.QuizCache
import com.brasaren.vpsjangipur.ui.communication.assessment.CommunicationAssessmentActivity
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

class LoadAssessmentAction(private val activity: CommunicationAssessmentActivity) :
    Function1<AnkoAsyncContext<CommunicationAssessmentActivity>, Unit> {
     override fun invoke(it: AnkoAsyncContext<CommunicationAssessmentActivity>){
        // Runs on the background thread; only the two view updates below are posted to the UI
        // thread.
        val result = QuizCache.computeScore()
        it.uiThread {
            activity.isProcessing(false)
            activity.showResult(result)
        }
    }
}
