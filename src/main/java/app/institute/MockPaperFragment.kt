/*
 * Shows a review of answered questions: a passage at the top, then a list where each row has the
 * question with its marks, a right-or-wrong icon, a marks input and a button that opens the
 * student's answer file. The host activity must implement Callback. onAttach stores it, and
 * onViewCreated passes it to ReviewAdapter, whose rows reach it through ViewAnswerClickListener.
 * onViewCreated also fills questions with two fixed entries before it sets the adapter. The submit
 * button shows a toast and finishes the activity. Marks typed into a row go through a MarksWatcher
 * into that row's QuestionDetail.
 */
package app.institute

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.method.ScrollingMovementMethod
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import assessment.question.AnswerContent
import app.assessment.question.AssessmentPassageDialog
import assessment.question.OptionDetail
import assessment.question.QuestionDetail
import app.base2.BaseFragment2
import app.util.inflate
import app.util.showToast
import com.brasaren.vpsjangipur.R
import com.google.android.material.button.MaterialButton
import kotlinx.android.synthetic.main.item_liveclassreview.view.*

class MockPaperFragment : BaseFragment2() {

    // Set in onAttach and cleared in onDetach. onViewCreated dereferences it with !!, so it is
    // only usable between those two calls.
    internal var listener: Callback? = null

    // ReviewAdapter holds this same list object, so changes here change what the adapter reports.
    // It is cleared and refilled on each onViewCreated, so a recreated view does not double the
    // entries.
    var questions: ArrayList<QuestionDetail> = arrayListOf()

    // Implemented by the host activity. openAnswerFile receives the row's studentAnswer filetype
    // and answerFilepath when that row's answer button is tapped.
    interface Callback {
        fun openAnswerFile(
            filetype: String,
            answerFilepath: String
        )
    }

    override fun getLayout(): Int {
        return R.layout.fragment_mock_paper
    }

    override fun getMenu(): Int {
        return 0
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement Callback fails here, at attach time, rather than later
        // when a row is tapped.
        if (context is Callback) {
            listener = (context as Callback?)!!
        } else {
            throw RuntimeException(context.toString() + " must implement Callback")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // zoomPassage shows passageDesc. Tapping it opens the full passage in a dialog, which
        // needs the passage argument, because the !! throws when it is missing.
        requireView().findViewById<TextView>(R.id.zoomPassage).text =
            arguments?.getString("passageDesc")
        requireView().findViewById<TextView>(R.id.zoomPassage).setOnClickListener {
            AssessmentPassageDialog.show(
                activity!!,
                arguments?.getString("passage")!!
            )
        }
        requireView().findViewById<TextView>(R.id.mockPassage).text =
            arguments?.getString("passage")
        // ScrollingMovementMethod lets a long passage scroll inside this TextView.
        requireView().findViewById<TextView>(R.id.mockPassage).movementMethod =
            ScrollingMovementMethod()

        requireView().findViewById<RecyclerView>(R.id.rv_paper).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.rv_paper)!!.layoutManager =
            LinearLayoutManager(context)

        questions.clear()
        val questionDetail = QuestionDetail()
        questionDetail.question = "People who performs chaau wears______"
        questionDetail.marks = 5
        val answerContent = AnswerContent()
        answerContent.answerFilepath = "http://assets.example/Image/fancytextguru.png"
        answerContent.filetype = "Image"
        questionDetail.studentAnswer = answerContent

        val optionDetail = OptionDetail()
        optionDetail.option = "masks"
        questionDetail.correctAnswer = optionDetail

        questions.add(questionDetail)

        val questionDetail2 = QuestionDetail()
        questionDetail2.question = "What is an integral part of indian classical dance?"
        questionDetail2.marks = 2
        val answerContent2 = AnswerContent()
        answerContent2.answerFilepath = "http://assets.example/Image/fancytextguru.png"
        answerContent2.filetype = "Image"
        questionDetail2.studentAnswer = answerContent2

        val optionDetail2 = OptionDetail()
        optionDetail2.option = "humour"
        questionDetail2.correctAnswer = optionDetail2

        questions.add(questionDetail2)

        // The listener is non-null here because the fragment lifecycle runs onAttach before
        // onViewCreated.
        requireView().findViewById<RecyclerView>(R.id.rv_paper)!!.adapter =
            ReviewAdapter(listener!!, questions)

        requireView().findViewById<MaterialButton>(R.id.btnSubmitMarks).setOnClickListener {

            showToast("Marks has been submitted successfully")

            activity?.finish()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    class ReviewAdapter(
        internal val mListener: Callback,
        internal val questions: ArrayList<QuestionDetail>
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return ReviewViewHolder(
                parent.inflate(R.layout.item_liveclassreview)
            )
        }

        override fun getItemCount(): Int {
            return questions.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

            (holder as ReviewViewHolder).apply {

                val question = questions[position]

                // For the first entry this gives the question text followed directly by (Marks:5),
                // with no space before the parenthesis.
                val description = StringBuilder()
                    .append(question.question)
                    .append("(Marks:")
                    .append(question.marks)
                    .append(")")
                    .toString()

                val reviewQuestion = SpannableStringBuilder()
                // Splitting drops every asterisk. Only the segment at index 1 is bold: "Name the
                // *capital* city(Marks:2)" splits into "Name the ", "capital" and "
                // city(Marks:2)", and only "capital" is bolded. With "a*b*c*d", b is bold while c
                // and d stay plain.
                if (description.contains("*")) {
                    description.split("*").forEachIndexed { i, phrase ->
                        if (i == 1) {
                            // the text after the first asterisk is shown in bold
                            val start = reviewQuestion.length
                            reviewQuestion.append(phrase)
                            reviewQuestion.setSpan(
                                StyleSpan(Typeface.BOLD),
                                start,
                                reviewQuestion.length,
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                        } else
                            reviewQuestion.append(phrase)
                    }
                } else
                    reviewQuestion.append(description)

                itemView.reviewQuestion.text = reviewQuestion

                // adapterPosition is zero-based, so the first row shows 1.
                itemView.reviewCount.text = (adapterPosition + 1).toString()

                (itemView.et__marks.tag as? TextWatcher)?.let {
                    itemView.et__marks.removeTextChangedListener(it)
                }

                // The old watcher is removed before this setText and the new one is added after
                // it, so this programmatic change writes into no question. The text is read from
                // studentAnswer.marks, while MarksWatcher writes QuestionDetail.marks.
                if (!question.studentAnswer.marks.isNullOrEmpty())
                    itemView.et__marks.setText(question.studentAnswer.marks.toString())
                else
                    itemView.et__marks.setText("")

                // A new watcher is added on every bind, and the one from the previous bind is
                // removed first, so typing only updates the question bound now.
                val marksWatcher = MarksWatcher(question)
                itemView.et__marks.addTextChangedListener(marksWatcher)
                itemView.et__marks.tag = marksWatcher

                val studentAns = question.studentAnswer.answer
                val correctAns = question.correctAnswer.option

                // Kotlin == compares by equals, so a null student answer and a null correct option
                // also count as a match and show the check icon.
                if (studentAns == correctAns)
                    itemView.imgReviewStatus.setImageResource(R.drawable.ic_check_white_24dp)
                else
                    itemView.imgReviewStatus.setImageResource(R.drawable.ic_close_white_24dp)

                // A new listener is made on each bind, so a tap opens the answer of the question
                // bound now, not one from an earlier position.
                itemView.viewAnswer.setOnClickListener(
                    ViewAnswerClickListener(
                        this,
                        question
                    )
                )
            }
        }

        /**
         * An inner class keeps a reference to its adapter. ViewAnswerClickListener goes through
         * adapter to reach mListener.
         */
        inner class ReviewViewHolder(v: View) :
            RecyclerView.ViewHolder(v) {

            // the adapter that owns this holder
            val adapter: ReviewAdapter
                get() = this@ReviewAdapter
        }

    }

}
