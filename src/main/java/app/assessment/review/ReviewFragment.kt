/*
 * Shows a finished assessment's questions as a scrolling list, one row per question. The fragment
 * reads the questions and a contest flag from its arguments and hands both to ReviewAdapter.
 * ReviewViewHolder fills each row with the question text, the first answer, a 1-based row number
 * and, outside contest review, a status icon. The factory in the companion object must be used to
 * build the fragment, because onViewCreated reads its arguments with the same keys.
 */
package app.assessment.review

import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannedString
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.annotation.MenuRes
import androidx.core.os.bundleOf
import androidx.core.text.buildSpannedString
import androidx.core.text.inSpans
import androidx.recyclerview.widget.RecyclerView
import app.assessment3.Assessment.Question
import app.base2.BaseFragment2
import app.util.ViewUtils2
import com.brasaren.vpsjangipur.R
import kotlinx.android.synthetic.main.fragment_review.*
import kotlinx.android.synthetic.main.item_assessment_review.view.*

class ReviewFragment : BaseFragment2() {

    @LayoutRes
    override fun getLayout(): Int = R.layout.fragment_review

    @MenuRes
    override fun getMenu(): Int = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.apply {
            // The arguments must carry the question list, because the non-null assertion throws if
            // it is missing.
            val questions: ArrayList<Question> = getParcelableArrayList<Question>(BUNDLE_ASSESSMENT_QUESTIONS)!!
            val isContestReview = getBoolean(BUNDLE_IS_CONTEST_REVIEW, false)
            // Fixed size is set because row changes never resize the list itself.
            reviewList.setHasFixedSize(true)
            reviewList.adapter = ReviewAdapter(
                questions, isContestReview
            )
            // Contest review takes the close button away and uses its own title; a normal review
            // keeps the default title.
            if (isContestReview) {
                ViewUtils2.hide(imgBtnCloseReview)
                setTitle(R.string.title_fragment_contest_review)
            }
        }
        imgBtnCloseReview.setOnClickListener { goBack() }
    }

    private fun goBack() = onBackPressed()

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // The keys are private, so only newInstance can write the arguments that onViewCreated reads
    // back.
    companion object ReviewFragmentFactory {
        private const val BUNDLE_ASSESSMENT_QUESTIONS =
            "com.brasaren.vpsjangipur:BUNDLE_ASSESSMENT_QUESTIONS"
        private const val BUNDLE_IS_CONTEST_REVIEW =
            "com.brasaren.vpsjangipur:BUNDLE_IS_CONTEST_REVIEW"

        fun newInstance(
            questions: List<Question>,
            isContestReview: Boolean = false
        ) = ReviewFragment().apply {
            arguments = bundleOf(
                BUNDLE_ASSESSMENT_QUESTIONS to questions,
                BUNDLE_IS_CONTEST_REVIEW to isContestReview
            )
        }
    }

    // There is only one view type, so each holder made by onCreateViewHolder is a
    // ReviewViewHolder, and onBindViewHolder's cast depends on this.
    class ReviewAdapter(
        private val questions: List<Question>,
        private val isContestReview: Boolean
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int = questions.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as ReviewViewHolder).bind(questions[position])
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            return ReviewViewHolder(ViewUtils2.inflate(parent, R.layout.item_assessment_review))
        }

        inner class ReviewViewHolder(itemView: View)
            : RecyclerView.ViewHolder(itemView) {

            fun bind(question: Question) {
                with(question) {
                    // Each underscore becomes one space before formatting, so "Fill ___ in" has
                    // its three underscores turned into three spaces.
                    if (text.contains("_")) {
                        ViewUtils2.setSpannedText(itemView.reviewQuestion, formatQuestion(text.replace("_", " ")))
                    } else {
                        ViewUtils2.setSpannedText(itemView.reviewQuestion, formatQuestion(text))
                    }
                    // When the first answer has no text, the answer view is cleared and passed to
                    // hide, so a recycled row does not show the previous question's answer.
                    if (getFirstAnswer().text.isNullOrEmpty()) {
                        itemView.reviewAnswer.text = ""
                        ViewUtils2.hide(itemView.reviewAnswer)
                    } else {
                        ViewUtils2.show(itemView.reviewAnswer)
                        itemView.reviewAnswer.text = getFirstAnswer().text
                    }
                    itemView.reviewAnswer.text = getFirstAnswer().text
                    // adapterPosition is 0-based, so the first row shows "1".
                    itemView.reviewCount.text = (adapterPosition + 1).toString()
                    // In contest review the status icon is never set and keeps its layout default.
                    if (!isContestReview) {
                        if (isFlagged) {
                            itemView.imgReviewStatus.setImageResource(R.drawable.ic_check_white_24dp)
                        } else {
                            itemView.imgReviewStatus.setImageResource(R.drawable.ic_close_white_24dp)
                        }
                    }
                }
            }

            // The second "*"-delimited part of the question is shown in bold
            fun formatQuestion(questionText: String): SpannedString {
                // The asterisks themselves are dropped. "What is *gravity* here" splits into
                // ["What is ", "gravity", " here"], and only "gravity" is bold. With "a*b*c*d"
                // only "b" is bold and "c" and "d" stay plain.
                return buildSpannedString {
                    if (questionText.contains("*")) {
                        questionText.split("*").forEachIndexed { i, s ->
                            if (i == 1)
                                inSpans(StyleSpan(Typeface.BOLD)) { append(s) }
                            else
                                append(s)
                        }
                    } else append(questionText)
                }
            }
        }
    }
}
