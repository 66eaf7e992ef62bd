/*
 * Runs when the assessment submit dialog is confirmed. It first stops the activity's countdown,
 * then branches on the assessment type string. Several types just finish the activity. Word
 * meaning, Jumble, Punctuations_GR_VOC and Identify are scored on the calling thread, using the
 * shared QuizCache question list and one of its response maps; matched questions are flagged and a
 * Result goes to onScoreReceived. MTF, RS, FTB and unknown types switch the activity into its
 * processing state and hand grading to a background action through doAsync.
 */
package app.assessment.dialog

import android.widget.ImageButton
import app.assessment.QuizCache
import app.assessment.question.MtfQuestionFragment
import app.assessment.question.RearrangeOptionsFragment
import app.assessment3.Assessment.Result
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.ui.assessment.AssessmentActivity
import com.afollestad.materialdialogs.MaterialDialog
import app.util.ViewUtils2
import app.util.hideKeyboard
import org.jetbrains.anko.doAsync

class SubmitDialogAction(
  private val activity: AssessmentActivity,
) : (MaterialDialog) -> Unit {

  override fun invoke(dialog: MaterialDialog) {
    // Callbacks are removed before the handler reference is cleared. Nulling it first would leave
    // the pending timerTick posted and still firing after submission.
    activity.timerHandler?.removeCallbacks(activity.timerTick)
    activity.timerHandler = null
    // Matching uses exact strings, so a type with different spelling or case falls through to the
    // else branch and is sent to SubmitAnswerAction.
    when(activity.mAssessmentType.type){
      "Reference to context" -> {
        activity.finish()
      }
      "ShortQuestion_GR_VOC" -> {
        activity.finish()
      }
      "ShortQuestion_WRITING" ->{
        activity.finish()
      }

      "Word meaning" ->{
        // Each question is looked up in QuizCache.translations by id. With no entry, wrongCount
        // goes up. With an entry but a null or empty options list, or no match with the first
        // option, correctCount goes up. With a match, isFlagged is set and marks goes up.
        val quizCache = QuizCache
        var marks = 0
        var correctCount = 0
        var wrongCount = 0
        for (question in quizCache.questions) {
          if (QuizCache.translations.containsKey(question.id)) {
            val translation = QuizCache.translations[question.id]
            if (question.options != null && !question.options.isEmpty()) {
              // Both sides lose all whitespace and are lowercased. For example, option 'Big Cat'
              // and response ' big  cat' both become 'bigcat' and count as a match. The !! throws
              // if the map holds the id mapped to null.
              val stdAns =
                question.options.first().option.replace("\\s".toRegex(), "").toLowerCase()
              val trAns = translation!!.toLowerCase().replace("\\s".toRegex(), "")
                .toLowerCase()
              if (stdAns == trAns) {
                question.isFlagged = true
                marks++
              } else {
                correctCount++
              }
            } else {
              correctCount++
            }
          } else {
            wrongCount++
          }
        }
        // Each question raises exactly one of the three counters, so marks, correctCount and
        // wrongCount add up to the question total passed as the fourth argument.
        activity.onScoreReceived(
          Result(
            marks,
            correctCount,
            wrongCount,
            quizCache.questions.size
          ))
      }

      "ShortQuestion_SN", "ShortQuestion_UN" -> {
        activity.finish()
      }

      "Complete_The_Following_UN",
      "Complete_The_Following_SN" -> {
        activity.finish()
      }
      "Long Answer Question" -> {
        activity.finish()
      }
      "Short Answer Question" -> {
        activity.finish()
      }

      "Descriptive Question" -> {
        activity.finish()
      }
      "Short Question" -> {
        activity.finish()
      }

      "Jumble" -> {
        // Scored the same way as Word meaning, but responses come from QuizCache.labelsByKey.
        val quizCache = QuizCache
        var marks = 0
        var correctCount = 0
        var wrongCount = 0
        for (question in quizCache.questions) {
          if (QuizCache.labelsByKey.containsKey(question.id)) {
            val translation = QuizCache.labelsByKey[question.id]
            if (question.options != null && !question.options.isEmpty()) {
              val stdAns =
                question.options.first().option.replace("\\s".toRegex(), "").toLowerCase()
              val trAns = translation!!.toLowerCase().replace("\\s".toRegex(), "")
                .toLowerCase()
              if (stdAns == trAns) {
                question.isFlagged = true
                marks++
              } else {
                correctCount++
              }
            } else {
              correctCount++
            }
          } else {
            wrongCount++
          }
        }
        activity.onScoreReceived(
          Result(
            marks,
            correctCount,
            wrongCount,
            quizCache.questions.size
          ))
      }

      "MTF_SN", "MTF_UN" -> {
        // The cast throws if the container does not hold an MtfQuestionFragment. The fragment's
        // question list and recorded attempts go to CompareAnswersAction, which runs off the
        // calling thread.
        val mtf = (activity.supportFragmentManager.findFragmentById(R.id.assessment_container)
          as MtfQuestionFragment)
        val cache = mtf.mQuestions
        val responses = mtf.mAttempts
        // Processing state is turned on before the async work starts, so it is already in place
        // while the comparison runs. The null argument gives doAsync no exception handler.
        activity.isProcessing(true)
        activity.doAsync(null, CompareAnswersAction(activity, cache, responses))
      }

      "Punctuations_GR_VOC" -> {
        // Scored the same way as Word meaning, reading responses from QuizCache.keyValues.
        val quizCache = QuizCache
        var marks = 0
        var correctCount = 0
        var wrongCount = 0
        for (question in quizCache.questions) {
          if (QuizCache.keyValues.containsKey(question.id)) {
            val value = QuizCache.keyValues[question.id]
            if (question.options != null && !question.options.isEmpty()) {
              val stdAns =
                question.options.first().option.replace("\\s".toRegex(), "").toLowerCase()
              val resAns =
                value!!.toLowerCase().replace("\\s".toRegex(), "").toLowerCase()
              if (stdAns == resAns) {
                question.isFlagged = true
                marks++
              } else {
                correctCount++
              }
            } else {
              correctCount++
            }
          } else {
            wrongCount++
          }
        }
        activity.onScoreReceived(
          Result(
            marks,
            correctCount,
            wrongCount,
            quizCache.questions.size
          ))
      }

      "MTF", "LIST_GR_VOC" -> {
        // Same hand-off as MTF_SN and MTF_UN, with the same cast requirement on the container
        // fragment.
        val mtf = activity.supportFragmentManager.findFragmentById(R.id.assessment_container) as MtfQuestionFragment
        val cache = mtf.mQuestions
        val responses = mtf.mAttempts
        activity.isProcessing(true)
        activity.doAsync(null, CompareAnswersAction(activity, cache, responses))
      }
      "RS" -> {
        // The current options list of the RearrangeOptionsFragment is the response order handed to
        // AttemptOrderAction.
        val rts = (activity.supportFragmentManager.findFragmentById(R.id.assessment_container)
          as RearrangeOptionsFragment)
        val responses  = rts.options
        activity.isProcessing(true)
        activity.doAsync(null, AttemptOrderAction(activity,responses))
      }

      "Identify" -> {
        val quizCache = QuizCache
        var marks = 0
        var correctCount = 0
        var wrongCount = 0
        for (question in quizCache.questions) {
          // sectionsByKey holds pairs, and only the second element is compared. Unlike the other
          // scored types, nothing is lowercased or stripped of whitespace.
          if (QuizCache.sectionsByKey.containsKey(question.id)) {
            val value = QuizCache.sectionsByKey[question.id]
            if (question.options != null && !question.options.isEmpty()) {
              var stdAns =
                value?.second!!.replace("[\\|!#$%&/()=?»«@£§€{}.'<>,]".toRegex(), "")
              stdAns = if (stdAns.contains("_")) stdAns.replace("_", " ") else stdAns
              if (question.options.first().option == stdAns) {
                question.isFlagged = true
                marks++
              } else {
                correctCount++
              }
            } else {
              correctCount++
            }
          } else {
            wrongCount++
          }
        }
        activity.onScoreReceived(
          Result(
            marks,
            correctCount,
            wrongCount,
            quizCache.questions.size
          ))
      }

      "FTB_GR_VOC", "FTB_SN", "FTB_UN" -> {
        // The description button is handed to ViewUtils2.hideKeyboard before submission starts.
        val button = activity.findViewById<ImageButton>(R.id.assessmentDesc)
        activity.hideKeyboard(button)
        activity.isProcessing(true)
        // Only the activity is passed to SubmitAnswerAction.
        activity.doAsync(null, SubmitAnswerAction(activity))
      }
      else -> {
        // Any unmatched type takes the FTB path, but without hiding the keyboard.
        activity.isProcessing(true)
        activity.doAsync(null, SubmitAnswerAction(activity))
      }
    }
    // In the async branches this runs before their background work finishes, because doAsync
    // returns as soon as the task is queued.
    dialog.dismiss()
  }
}
