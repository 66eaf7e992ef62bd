/*
 * Shows the review of a finished assessment: a header with the mark passed in the arguments,
 * counts of right and wrong answers, and a list of each question with the student's answer.
 * onStart asks the view model to fetch the answers for the student and the assessment id. The
 * result arrives on answersLiveData, whose observer either shows the error message or fills the
 * counts and the adapter's list. The fragment and view model share only that LiveData, and the
 * adapter must be attached in onViewCreated before a result is observed.
 */
package app.assessment.review2

import android.content.Context
import android.os.Bundle
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.core.text.HtmlCompat
import androidx.core.text.bold
import androidx.core.text.buildSpannedString
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import app.assignment.data.questions.QuestionItem
import app.assignment.data.questions.QuestionListResponse
import app.account.ProfilePrefs
import app.base2.ViewModelFragment
import app.util.ViewUtils2
import com.brasaren.vpsjangipur.R
import kotlinx.android.synthetic.main.assessment_common_list.*
import kotlinx.android.synthetic.main.item_assessment_review.view.*

class AssessmentReviewFragment : ViewModelFragment<AssessmentReviewViewModel>() {
  // Both counts are reset and recomputed on each observed result, so repeated deliveries never add
  // up.
  private var rightCount = 0
  private var wrongCount = 0
  // Read from the arguments on every start; the arguments must hold this key or the !! throws.
  private var assessmentId = ""

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    // Removing before observing leaves a single registration of the observer if this method runs
    // again for the same fragment.
    mViewModel.answersLiveData.removeObserver(answersObserver)
    mViewModel.answersLiveData.observe(this, answersObserver)
  }

  override fun getMenu(): Int =
      0

  override fun getLayout(): Int =
      R.layout.assessment_common_list

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    mViewModel = ViewModelProviders.of(this).get(AssessmentReviewViewModel::class.java)
  }

  override fun onStart() {
    super.onStart()
    assessmentId = arguments?.getString("assessmentId")!!
    // A fetch is requested on every start, so coming back to the screen reloads; without a network
    // no request is made and the error message replaces the list.
    if (ViewUtils2.isNetworkAvailable(context!!)) {
      mViewModel.getQuestionAnswers(ProfilePrefs.getStudentId(activity!!).toString(), assessmentId)
    } else {
      showError()
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Placeholder counts shown until the first result arrives.
    tv_answerReport.text = "Total Question: 0\n" +
        " Right Answer: 0\n" +
        " Wrong Answer: 0"
    // The mark argument must be a numeric string: "72.5" gives progress 72 here and the text
    // "72.5%" below.
    assessmentProgress.setProgress(arguments?.getString("mark")!!.toFloat().toInt(), true)

    assessmentOutcome.text =
        StringBuilder().append(arguments?.getString("mark")!!).append("%").toString()
    commonList.setHasFixedSize(true)
    commonList.layoutAnimation =
        AnimationUtils.loadLayoutAnimation(context, R.anim.anim_layout_fade_in)
    commonList.layoutManager = LinearLayoutManager(context)
    // The observer casts this adapter and fills its list, so it has to be set before any result is
    // delivered.
    commonList.adapter = ReviewAdapter(context!!)
  }

  override fun showMessage(msg: Int) {
    ViewUtils2.showMessage(this, msg)
  }

  // Swaps the list for the message view with the generic error text; used both when there is no
  // network and for a null or empty result.
  fun showError() {
    ViewUtils2.hide(commonList)
    ViewUtils2.show(commonMessage)
    commonMessage.run {
      ViewUtils2.setTopDrawable(this, R.drawable.ic_assignment_white_24dp)
      text = ViewUtils2.getString(this@AssessmentReviewFragment, R.string.err_message)
    }
  }

  override fun isProcessing(processing: Boolean) {
    if (processing) {
      ViewUtils2.show(votingProgress)
    } else {
      ViewUtils2.hide(votingProgress)
    }
  }

  /**
   * Observer for the fetched assessment answers
   * */
  private val answersObserver = object : Observer<QuestionListResponse> {
    override fun onChanged(report: QuestionListResponse?) {
      // A null report, as the error consumer posts, and an empty list both end in the error
      // message.
      if (report?.responseList.isNullOrEmpty()) {
        showError()
      } else {
        report?.responseList?.let { questions ->
          ViewUtils2.show(commonList)
          ViewUtils2.hide(commonMessage)

          // Right and wrong answer count
          rightCount = 0
          wrongCount = 0
          // A question is right only when the student's flag equals the right answer, so an
          // unanswered one counts as wrong; 3 questions with 2 matches show Total 3, Right 2,
          // Wrong 1.
          for (answer in questions) {
            if (answer.studentAnswerFlag == answer.rightAnswer) {
              rightCount++
            } else {
              wrongCount++
            }
          }
          tv_answerReport.text =
              StringBuilder().append("Total Question: ").append(questions.size)
                  .append("\n Right Answer: ").append(rightCount).append("\n Wrong Answer: ")
                  .append(wrongCount).toString()
          (commonList.adapter as ReviewAdapter).run {
            // The adapter's own list is replaced in place and then the whole list is redrawn.
            answerList.run {
              clear()
              addAll(questions)
            }
            notifyDataSetChanged()
          }
        }
      }
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  // Holds and draws the reviewed questions; its list is filled only by the fragment's observer.
  class ReviewAdapter(
    context: Context,
    val answerList: ArrayList<QuestionItem> = ArrayList()
  ) :
      androidx.recyclerview.widget.RecyclerView.Adapter<ReviewAdapter.ReviewViewHolder>() {

    inner class ReviewViewHolder(v: View) :
        androidx.recyclerview.widget.RecyclerView.ViewHolder(v)

    override fun getItemCount(): Int = answerList.size

    override fun onBindViewHolder(holder: ReviewViewHolder, position: Int) {
      val question = answerList[position]
      // The part between the first and second '*' is shown in bold
      holder.itemView.reviewQuestion.text = buildSpannedString {
        if (question.question.contains("*")) {
          // "Pick *the noun* here" splits into three parts and only "the noun" is bold; every
          // asterisk is dropped and any part after the second stays plain.
          question.question.split("*").forEachIndexed { index, phrase ->
            if (index == 1) {
              bold { append(phrase) }
            } else {
              append(phrase)
            }
          }
        } else {
          append(question.question)
        }
      }
      //Set Review Answer as per Answer flag
      if (question.studentAnswerFlag.isNullOrEmpty()) {
        // The text is cleared as well as hidden so a recycled row never keeps an earlier
        // question's answer.
        holder.itemView.reviewAnswer.text = ""
        ViewUtils2.hide(holder.itemView.reviewAnswer)
      } else {
        holder.itemView.reviewAnswer.run {
          ViewUtils2.show(this)
          if (question.studentAnswerFlag == question.rightAnswer) {
            // The text is built with HTML tags and parsed as HTML for the colour and line breaks.
            text = HtmlCompat.fromHtml(StringBuilder()
                .append("Correct Answer: ")
                .append(question.rightAnswer)
                .append("<br><br>").append("Your Answer: ")
                .append("<font color='green'>")
                .append(question.studentAnswerFlag)
                .append("</font>").toString(), HtmlCompat.FROM_HTML_MODE_LEGACY)
          } else {
            text = HtmlCompat.fromHtml(StringBuilder()
                .append("Correct Answer: ")
                .append(question.rightAnswer)
                .append("<br><br>").append("Your Answer: ")
                .append("<font color='red'>")
                .append(question.studentAnswerFlag)
                .append("</font>").toString(), HtmlCompat.FROM_HTML_MODE_LEGACY)
          }
        }
      }
      // Rows are numbered from 1, so position 0 shows "1".
      holder.itemView.reviewCount.text = (holder.adapterPosition + 1).toString()
      // Uses the same equality as the counts, so an unanswered question gets the cross unless its
      // right answer holds the same empty value.
      if (question.studentAnswerFlag == question.rightAnswer) {
        holder.itemView.imgReviewStatus.setImageResource(R.drawable.ic_check_white_24dp)
      } else {
        holder.itemView.imgReviewStatus.setImageResource(
            com.brasaren.myelsalib.R.drawable.ic_close_white_24dp
        )
      }
    }

    override fun onCreateViewHolder(
      parent: ViewGroup,
      viewType: Int
    ): ReviewViewHolder {
      return ReviewViewHolder(ViewUtils2.inflate(parent, R.layout.item_assessment_review))

    }

  }
}
