/*
 * Lists a set of answered questions for review. onViewCreated reads a QuestionOption list and a
 * contest flag from the arguments and passes them to ReviewAdapter, which binds one row per
 * question. Each row shows the question with an optional bold phrase, the right answer and the
 * student's answer coloured by whether they match, a 1-based number, and a check or cross icon. In
 * contest review mode the close button is hidden and the title is changed; otherwise the close
 * button goes back.
 */
package app.review.ui

import android.graphics.Typeface
import android.os.Bundle
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.core.text.inSpans
import androidx.recyclerview.widget.RecyclerView
import app.base2.BaseFragment2
import app.model.question.QuestionOption
import app.util.hide
import app.util.inflate
import app.util.show
import com.brasaren.vpsjangipur.R

class ReviewFragment : BaseFragment2() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            // The !! makes the question list required whenever arguments are present; a missing
            // list throws.
            val questions =
                it.getParcelableArrayList<QuestionOption>("com.brasaren.vpsjangipur:BUNDLE_ASSESSMENT_QUESTIONS")!!
            val isContestReview = it.getBoolean("com.brasaren.vpsjangipur:BUNDLE_IS_CONTEST_REVIEW", false)

            requireView().findViewById<RecyclerView>(R.id.reviewList).apply {
                // use this setting to improve performance if you know that changes
                // in content do not change the layout size of the RecyclerView
                setHasFixedSize(true)

                // specify an viewAdapter
                adapter = ReviewAdapter(questions, isContestReview)
            }

            // The click listener below is still set, but a hidden button cannot be tapped.
            if (isContestReview) {
                val closeButton = requireView().findViewById<ImageButton>(R.id.imgBtnCloseReview)
                closeButton.hide()
                setTitle(R.string.title_fragment_contest_review)
            }
        }

        requireView().findViewById<ImageButton>(R.id.imgBtnCloseReview).setOnClickListener {
            onBackPressed()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayout(): Int = R.layout.fragment_review

    override fun getMenu(): Int = 0

    class ReviewAdapter internal constructor(
        private val questions: ArrayList<QuestionOption>,
        isContestReview: Boolean
    ) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int = questions.size

        /**
         * The cast holds because onCreateViewHolder only ever creates ReviewHolder.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as ReviewHolder).apply {

                val questionOption = questions[position]
                itemView.findViewById<TextView>(R.id.reviewQuestion).apply {
                    val questionText = questionOption.question
                    val spannable = SpannableStringBuilder()
                    // Example: "Name the *capital* of *France*" splits into "Name the ",
                    // "capital", " of ", "France" and "". Only "capital" is bold, "France" stays
                    // plain, and every asterisk is dropped.
                    if (questionText.contains("*")) {
                        // the phrase between the first two asterisks is shown in bold
                        questionText.split("*").forEachIndexed { index, s ->
                            if (index == 1)
                                spannable.apply {
                                    inSpans(StyleSpan(Typeface.BOLD)) { append(s) }
                                }
                            else spannable.append(s)
                        }
                    } else {
                        spannable.append(questionText)
                    }
                    text = SpannedString(spannable)
                }

                // The text is cleared as well as hidden, so a recycled row does not keep the
                // previous question's answer.
                if (questionOption.studentAnswerFlag.isNullOrEmpty()) {
                    itemView.findViewById<TextView>(R.id.reviewAnswer).run {
                        text = ""
                        hide()
                    }
                } else {
                    itemView.findViewById<TextView>(R.id.reviewAnswer).run {
                        show()
                        // Exact string equality decides the colour: green when the answer matches,
                        // red otherwise.
                        if (questionOption.studentAnswerFlag == questionOption.rightAnswer) {
                            text = Html.fromHtml(
                                "Correct Answer: ${questionOption.rightAnswer}<br><br>Your Answer: <font color='green'>${questionOption.studentAnswerFlag}</font>"
                            )
                        } else {
                            text = Html.fromHtml(
                                "Correct Answer: ${questionOption.rightAnswer}<br><br>Your Answer: <font color='red'>${questionOption.studentAnswerFlag}</font>"
                            )
                        }
                    }
                }

                // Position 0 shows "1", position 1 shows "2", and so on.
                itemView.findViewById<TextView>(R.id.reviewCount).text =
                    this.adapterPosition.plus(1).toString()

                // Uses the same comparison as the answer colour. A null or empty answer gets the
                // cross unless rightAnswer equals it.
                if (questionOption.studentAnswerFlag == questionOption.rightAnswer) {
                    itemView.findViewById<ImageView>(R.id.imgReviewStatus).apply {
                        setImageResource(R.drawable.ic_check_white_24dp)
                    }
                } else {
                    itemView.findViewById<ImageView>(R.id.imgReviewStatus).apply {
                        setImageResource(com.brasaren.myelsalib.R.drawable.ic_close_white_24dp)
                    }
                }
            }
        }

        /**
         * Every row uses one layout, so there is a single view type.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return ReviewHolder(parent.inflate(R.layout.item_assessment_review))
        }

        inner class ReviewHolder(v: View) : RecyclerView.ViewHolder(v)
    }
}
