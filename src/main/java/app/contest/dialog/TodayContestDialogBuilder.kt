/*
 * Works as an Anko async block: it computes the QuizCache score on the calling thread, then passes
 * the result to SubmitAnswerAction through uiThread so it runs on the main thread.
 */
package app.contest.dialog

import com.brasaren.vpsjangipur.ui.contest.todaycontest.TodaysContestActivity
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread
import app.assessment.QuizCache

class TodayContestDialogBuilder(
    val activity: TodaysContestActivity
) : (AnkoAsyncContext<TodaysContestActivity>) -> Unit {
    override fun invoke(ac: AnkoAsyncContext<TodaysContestActivity>) {
        val result = QuizCache.computeScore()
        ac.uiThread(SubmitAnswerAction(this, result))
    }
}
