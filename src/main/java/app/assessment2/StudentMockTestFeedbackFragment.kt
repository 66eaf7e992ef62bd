/*
 * Shows a student's graded mock-test answers as a list, one row per question. When the fragment
 * starts and the network is up, it asks the view model's repository for the result of the
 * downloadId passed in its arguments. The observer registered in onActivityCreated then fills the
 * ReviewAdapter created in onViewCreated, or shows an empty-data message. The host context must
 * implement ReviewListener, which the adapter's answer buttons call to open a question's content
 * file.
 */
package app.assessment2

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.account.ProfilePrefs
import app.base2.ViewModelFragment
import app.result.Result
import assessment.submission.QuestionItem
import assessment.submission.ResponseSheet
import com.brasaren.vpsjangipur.R
import kotlinx.android.synthetic.main.common_list_horizontal_progress.*
import kotlinx.android.synthetic.main.item_mocktestreview.view.*
import app.util.ViewUtils2

class StudentMockTestFeedbackFragment : ViewModelFragment<MockTestViewModel>() {

    interface ReviewListener {
        fun onContentSelected(fileType: String, filePath: String)
    }

    /**
     * Set in onAttach and cleared in onDetach; the adapter keeps its own reference, taken in
     * onViewCreated.
     */
    var listener: ReviewListener? = null

    /**
     * Only Success changes the list; other results are ignored here.
     */
    private val resultObserver = Observer<Result<ResponseSheet>> {
        when (it) {
            is Result.Success -> {
                // data is asserted non-null, so a Success without data throws; an empty response
                // list hides the list and shows the empty-data message.
                if (it.data!!.responseList.isEmpty()) {
                    ViewUtils2.hide(commonHorizontalList)
                    commonHorizontalMessage.text = ViewUtils2.getString(this, R.string.err_empty_data)
                    ViewUtils2.setDrawable(commonHorizontalMessage, R.drawable.ic_assessment_white_24dp)
                } else {
                    ViewUtils2.hide(commonHorizontalMessage)
                    ViewUtils2.show(commonHorizontalList)

                    // The adapter is always a ReviewAdapter, because onViewCreated sets it before
                    // onActivityCreated registers this observer.
                    val reviewAdapter = commonHorizontalList.adapter as ReviewAdapter
                    // Clearing first replaces the rows, so a repeated emission does not append
                    // duplicates.
                    reviewAdapter.questions.run {
                        clear()
                        addAll(it.data!!.responseList)
                    }
                    reviewAdapter.notifyDataSetChanged()
                }
            }
            else -> {}
        }
    }

    override fun isProcessing(isProcessing: Boolean) {
        if (isProcessing) ViewUtils2.show(commonHorizontalProgress) else ViewUtils2.hide(commonHorizontalProgress)
    }

    override fun showMessage(messageId: Int) {
        ViewUtils2.toast(this, messageId)
    }

    override fun getLayout(): Int = R.layout.common_list_horizontal_progress

    override fun getMenu(): Int = 0

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        mViewModel.mockTestViewResultAndFeedbackOutcome.apply {
            // Removing before observing keeps a single registration when onActivityCreated runs
            // again for the same fragment instance.
            removeObserver(resultObserver)
            observe(this@StudentMockTestFeedbackFragment, resultObserver)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement ReviewListener fails at attach time with a
        // RuntimeException.
        if (context is ReviewListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnContestHistoryItemSelectedListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The view model is scoped to this fragment, so it is not shared with the host activity.
        mViewModel = ViewModelProviders.of(this).get(MockTestViewModel::class.java)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()

        listener = null
    }

    override fun onStart() {
        super.onStart()

        // This runs on every start, so returning to the fragment reloads the result; a missing
        // downloadId argument throws at the non-null assertion.
        requireContext().apply {
            if (ViewUtils2.isNetworkAvailable(this)) {
                val studentId = ProfilePrefs.getStudentId(this).toString()
                val downloadId = arguments?.getString("downloadId")!!

                mViewModel.run { repository.loadMockTestResult(studentId, downloadId) }
            } else {
                // Offline, the list is left as it is and the message view explains the missing
                // connection.
                showMessage(R.string.err_no_internet)
                commonHorizontalMessage.text = ViewUtils2.getString(this@StudentMockTestFeedbackFragment, R.string.msg_no_internet)
                ViewUtils2.setDrawable(commonHorizontalMessage, R.drawable.ic_portable_wifi_off_white_24dp)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        commonHorizontalList.setHasFixedSize(true)
        commonHorizontalList.layoutManager = LinearLayoutManager(context)
        // listener is non-null here because onAttach has already run or thrown.
        commonHorizontalList.adapter = ReviewAdapter(listener!!)
    }

    /**
     * Binds each QuestionItem to a row; the result observer replaces questions as a whole.
     */
    class ReviewAdapter(private val mListener: ReviewListener, internal val questions: ArrayList<QuestionItem> = ArrayList()) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        inner class ReviewViewHolder(v: View) : RecyclerView.ViewHolder(v)

        override fun getItemCount(): Int = questions.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            holder as ReviewViewHolder

            questions[position].run {
                val tvQuestion = question

                val spannableQuestion = SpannableStringBuilder()

                // The second "*"-separated part of the question is shown in bold
                if (tvQuestion.contains("*")) {
                    // For example, "Name the *capital* of France" splits into three parts and only
                    // "capital" is bold; with more stars, as in "a*b*c*d", only b is bold and c
                    // and d stay plain.
                    val splittextquestion = tvQuestion.split("*")

                    for ((index, tFcstQuest) in splittextquestion.withIndex()) {
                        if (index == 1) {
                            val boldSpan = StyleSpan(Typeface.BOLD)
                            // start is taken before appending, so the span covers exactly the
                            // appended part.
                            val start = spannableQuestion.length
                            spannableQuestion.append(tFcstQuest)
                            spannableQuestion.setSpan(boldSpan, start, spannableQuestion.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                        } else {
                            spannableQuestion.append(tFcstQuest)
                        }
                    }
                } else {
                    spannableQuestion.append(tvQuestion)
                }

                holder.itemView.reviewQuestion.text = spannableQuestion

                // A content file path means an answer sheet was uploaded, so the view-answer
                // button is shown; otherwise the label explains that no sheet was uploaded.
                if (!contentFilePath.isNullOrEmpty()) {
                    holder.itemView.tv_answer.text = "Answer: "
                    ViewUtils2.show(holder.itemView.viewAnswer)

                } else {
                    holder.itemView.tv_answer.text = "Student's has not upload answer sheet."
                    ViewUtils2.hide(holder.itemView.viewAnswer)
                }

                // The click handler is set on every bind, replacing the one left from the recycled
                // row's previous question.
                holder.itemView.viewAnswer.setOnClickListener(AnswerClickListener(mListener, this))

                // With no typed answer, only the status icon is hidden; the text label keeps the
                // value set above.
                if (studentAnswer?.answer.isNullOrEmpty()) {
                    ViewUtils2.hide(holder.itemView.imgReviewStatus)
                }
                else {
                    ViewUtils2.show(holder.itemView.reviewAnswer)

                    // Once a student answer exists, correctAnswer is asserted non-null; the
                    // answers are compared as exact strings, so any case or spacing difference
                    // counts as wrong.
                    correctAnswer!!.run {
                        holder.itemView.tv_answer.apply {
                            if (studentAnswer!!.answer == option) {
                                text = HtmlCompat.fromHtml("Correct Answer: " + option + "<br><br>" + "Your Answer: " + "<font color='green'>" + option + "</font>", HtmlCompat.FROM_HTML_MODE_LEGACY)
                            } else {
                                text = HtmlCompat.fromHtml("Correct Answer: " + option + "<br><br>" + "Your Answer: " + "<font color='red'>" + studentAnswer!!.answer + "</font>", HtmlCompat.FROM_HTML_MODE_LEGACY)
                            }
                        }

                        // The icon follows the same comparison: a check for a match and a cross
                        // otherwise.
                        holder.itemView.imgReviewStatus.apply {
                            if (studentAnswer!!.answer == option) {
                                setImageResource(R.drawable.ic_check_white_24dp)
                            } else {
                                setImageResource(R.drawable.ic_close_white_24dp)
                            }
                        }
                    }
                }

                // Numbers rows from 1 using the holder's adapter position.
                holder.itemView.reviewCount.text = "${holder.adapterPosition + 1}"
                // Marks are never shown in this review.
                ViewUtils2.hide(holder.itemView.ll_marks)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return ReviewViewHolder(ViewUtils2.inflate(parent, R.layout.item_mocktestreview))
        }
    }
}
