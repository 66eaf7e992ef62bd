/*
 * Counts down a contest in QuizActivity, updating the on-screen seconds counter on each tick and
 * starting the clock sound in the final minute. When time runs out it stops the sound and builds a
 * GameSession from the activity's intent extras and the answers recorded in QuizCache. It then
 * hands the session to the activity's QuizViewModel for submission. Score computation runs on a
 * background thread, and the session is assembled on the UI thread. Submission is tried only when
 * a network is available; otherwise a toast is shown.
 */
package quiz

import android.os.CountDownTimer
import android.util.Log
import android.widget.TextView
import android.widget.Toast
import app.account.ProfilePrefs
import app.assessment.QuizCache
import app.quiz.answer.Answer
import app.quiz.answer.GameSession
import app.util.DateFormatter
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.ui.quiz.QuizActivity
import app.util.isNetworkAvailable
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit

class ContestTimer(
    private val activity: QuizActivity, millisInFuture: Long,
    countDownInterval: Long
) : CountDownTimer(millisInFuture, countDownInterval) {
    override fun onFinish() {
        Log.e("Entry","<<<>>>")
        try {
            activity.clockPlayer?.stop()
            activity.clockPlayer?.release()
            // The processing indicator is shown before the background work and hidden on the UI
            // thread once it ends, then shown again just before submission.
            activity.isProcessing(true)
            activity.doAsync {
                val computeScore = QuizCache.computeScore()
                uiThread {
                    activity.isProcessing(false)
                    Log.e("Entry today contest", "")
                    val cal = Calendar.getInstance()
                    val gameSession = GameSession()
                    // The sessionId and gameId extras must be present and numeric, since toInt
                    // throws otherwise.
                    gameSession.sessionId =
                        activity.intent.getStringExtra("sessionId").toInt()
                    gameSession.gameId = activity.intent.getStringExtra("gameId").toInt()
                    gameSession.userId = ProfilePrefs.getStudentId(activity)
                    gameSession.startTimestamp = DateFormatter.formatCalendarTime(cal)
                    gameSession.endTimestamp = DateFormatter.formatCalendar(cal)

                    val list = ArrayList<Answer>()

                    // Each cached question adds exactly one Answer, and a question with no
                    // recorded attempt adds an empty Answer.
                    QuizCache.questions.forEach { entry ->
                        val answer = Answer()
                        if (QuizCache.attemptsByQuestion.containsKey(entry)) {
                            val responseOption = QuizCache.attemptsByQuestion[entry]
                            answer.answerText = responseOption?.option
                            answer.optionId = responseOption?.id!!.toInt()
                            answer.quesId = entry.id.toInt()
                            entry.answers?.let {
                                if (it.size > 0) {
                                    // The first entry of the question's answers counts as correct:
                                    // a matching option id scores 10, and any other scores 0 with
                                    // the correct text looked up among the options.
                                    if (it.first().id == responseOption?.id) {
                                        answer.score = 10
                                        answer.correctAnswer = responseOption.option
                                    } else {
                                        answer.correctAnswer = entry.options.firstOrNull { option -> option.id == it.first().id }?.option
                                        answer.score = 0
                                    }
                                }
                            }
                        }
                        list.add(answer)
                    }

                    gameSession.answers = list

                    if (isNetworkAvailable(activity)) {
                        activity.isProcessing(true)
                        activity.quizViewModel?.sendAnswer(gameSession)
                    } else {
                        Toast.makeText(
                            activity, R.string.err_no_internet,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        } catch (e: Exception) {
        }
    }


    override fun onTick(millisUntilFinished: Long) {
        // With under 60000 ms left, start is called on every tick, so the clock sound plays
        // through the last minute.
        if (millisUntilFinished < 60000) {
            try {
                activity.clockPlayer?.start()
            } catch (e: Exception) {
            }
        }

        // Only the seconds within the current minute are shown: 75000 ms is 75 seconds, and 75 %
        // 60 gives " 15".
        val text = String.format(
            Locale.getDefault(), " %02d",
            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60
        )
        activity.findViewById<TextView>(R.id.tv_counter).text = text
    }
}
