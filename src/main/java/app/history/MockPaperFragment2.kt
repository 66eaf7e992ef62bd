/*
 * Shows a review screen for one mock-test paper and lets the reviewer enter marks for each
 * question. The questions, passage and ids come from the fragment arguments. onCreate obtains the
 * MockTestViewModel, and onViewCreated fills the passage views and a RecyclerView backed by
 * ReviewAdapter. The submit button gathers each question's marks into a MarksList and sends it
 * through requestDownload. onActivityCreated subscribes resultObserver to
 * sendMockTestMarksOutcome, which closes the activity once the server reports success.
 */
package app.history

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import androidx.core.text.bold
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.assessment.question.AssessmentPassageDialog
import app.assessment2.MockTestViewModel
import app.base2.ViewModelFragment
import app.exam.MarksDetail
import app.exam.MarksList
import app.feedback.FeedbackEnvelope
import app.result.Result
import app.util.ViewUtils2
import assessment.question.QuestionDetail
import com.brasaren.vpsjangipur.R
import kotlinx.android.synthetic.main.fragment_mock_paper.*
import kotlinx.android.synthetic.main.item_mocktestreview.view.*

class MockPaperFragment2 : ViewModelFragment<MockTestViewModel>() {
    var questions = ArrayList<QuestionDetail>()
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws if the arguments lack the "question" list; this same list object is later handed
        // to ReviewAdapter.
        questions = arguments?.getParcelableArrayList<QuestionDetail>("question")!!
        // The passage area is shown only when "isPassage" is exactly "y"; any other value, or
        // none, hides it.
        if (arguments?.getString("isPassage") == "y") {
            ViewUtils2.show(passageContainer)
        } else {
            ViewUtils2.hide(passageContainer)
        }
        zoomPassage.setText(arguments?.getString("passageDesc"))
        // The "passage" argument must be present when tapped, or the !! throws.
        zoomPassage.setOnClickListener {
            AssessmentPassageDialog.show(
                activity!!,
                arguments?.getString("passage")!!
            )
        }
        mockPassage.setText(arguments?.getString("passage"))
        mockPassage.movementMethod = ScrollingMovementMethod()
        rv_paper.setHasFixedSize(true)
        rv_paper.layoutManager = LinearLayoutManager(context)
        rv_paper.adapter = ReviewAdapter(questions)


        btnSubmitMarks.setOnClickListener {
            activity?.finish()
        }

        btnSubmitMarks.setOnClickListener {
            // One MarksDetail is built per adapter question, in list order, each with empty
            // remarks.
            val reviewAdapter = getReviewAdapter(this)
            val marksList = MarksList()
            val marksDetails = arrayListOf<MarksDetail>()
            reviewAdapter.questions.forEach { it ->
                val marksDetail = MarksDetail()
                marksDetail.marks = it.marks
                marksDetail.questionId = it.questionId
                marksDetail.remarks = ""
                marksDetails.add(marksDetail)
            }
            marksList.marksDetails = marksDetails
            // Throws if the fragment is detached at tap time. With no network only a toast appears
            // and nothing is sent; otherwise downloadId and studentId must be present in the
            // arguments.
            if (activity?.let { ViewUtils2.isNetworkAvailable(it) }!!) {
                mViewModel.requestDownload(
                    marksList,
                    arguments?.getString("downloadId")!!,
                    arguments?.getString("studentId")!!
                )
            } else {
                ViewUtils2.showToast(this@MockPaperFragment2, R.string.err_no_internet)
            }

        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Observing with viewLifecycleOwner ties the subscription to the view, so results stop
        // arriving after onDestroyView.
        mViewModel.sendMockTestMarksOutcome.observe(viewLifecycleOwner, resultObserver)
    }

    internal class ReviewAdapter(val questions: ArrayList<QuestionDetail>) :
        RecyclerView.Adapter<ReviewAdapter.ReviewHolder>() {


        inner class ReviewHolder(view: View) : RecyclerView.ViewHolder(view) {
            /**
             * The watcher now attached to this row's marks field, kept so it can be detached when
             * the row is rebound to another question.
             */
            var marksWatcher: TextWatcher? = null
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReviewHolder {
            return ReviewHolder(ViewUtils2.inflate(parent, R.layout.item_mocktestreview))
        }

        override fun getItemCount(): Int {
            return questions.size
        }

        override fun onBindViewHolder(holder: ReviewHolder, position: Int) {
            val question = questions[position]

            holder.itemView.reviewQuestion.run {
                // The marks are appended before the bold split. For example, question "Define
                // *osmosis*." with marks "2" gives "Define *osmosis*.(Marks:2)".
                val spSubText = "${question.question}(Marks:${question.marks})"

                val builder = SpannableStringBuilder()
                // The part between the first pair of '*' is shown in bold
                if (spSubText.contains("*")) {
                    // Splitting that example on '*' gives ["Define ", "osmosis", ".(Marks:2)"],
                    // and index 1 becomes bold. The asterisks are dropped, and any later starred
                    // segment is appended as plain text.
                    spSubText.split("*").forEachIndexed { index, splitpos ->
                        if (index == 1) {
                            builder.bold { append(splitpos) }
                        } else {
                            builder.append(splitpos)
                        }
                    }

                } else {
                    builder.append(spSubText)
                }
                text = builder

            }

            val studentCorrect = question.studentAnswer?.answer

            // An empty or missing answer clears and hides the answer block. Otherwise the block
            // shows the correct option and the student's answer, green when they match and red
            // when they differ.
            if (studentCorrect.isNullOrEmpty()) {
                holder.itemView.tv_answer.text = ""
                ViewUtils2.hide(holder.itemView.reviewAnswer)
            } else {
                ViewUtils2.show(holder.itemView.reviewAnswer)

                // correctAnswer must be non-null for any question the student answered; the tag
                // text is parsed as HTML.
                if (question.studentAnswer!!.answer == question.correctAnswer!!.option) {
                    holder.itemView.tv_answer.text = HtmlCompat.fromHtml("Correct Answer: " + question.correctAnswer!!.option +
                            "<br><br>" +
                            "Your Answer: " +
                            "<font color='green'>" +
                            question.correctAnswer!!.option +
                            "</font>", HtmlCompat.FROM_HTML_MODE_LEGACY)
                } else {
                    holder.itemView.tv_answer.text = HtmlCompat.fromHtml("Correct Answer: " + question.correctAnswer!!.option +
                            "<br><br>" +
                            "Your Answer: " +
                            "<font color='red'>" +
                            question.studentAnswer!!.answer +
                            "</font>", HtmlCompat.FROM_HTML_MODE_LEGACY)
                }
            }


            // Rows are numbered from 1, so adapter position 0 shows "1".
            holder.itemView.reviewCount.text = "${holder.adapterPosition.plus(1)}"


            // Detaching the old watcher before setText keeps this question's marks from feeding
            // into the previously bound question. The new watcher is attached only after setText,
            // so the programmatic text does not trigger it.
            holder.marksWatcher?.let { holder.itemView.et__marks.removeTextChangedListener(it) }
            holder.marksWatcher = null
            val marks = question.studentAnswer!!.marks
            if (!marks.isNullOrEmpty()) {
                holder.itemView.et__marks.setText("${question.studentAnswer!!.marks.toString()}")
            } else {
                holder.itemView.et__marks.setText("")
            }

            // The previous question's watcher is removed above, so a recycled row's field only
            // keeps the watcher of the question it currently shows.
            val watcher = AltMarksWatcher(question)
            holder.marksWatcher = watcher
            holder.itemView.et__marks.addTextChangedListener(watcher)

            // The icon uses the same comparison as the answer colour: a tick on a match, otherwise
            // a cross.
            if (question.studentAnswer!!.answer == question.correctAnswer!!.option) {
                holder.itemView.imgReviewStatus.setImageResource(R.drawable.ic_check_white_24dp)
            } else {
                holder.itemView.imgReviewStatus.setImageResource(com.brasaren.myelsalib.R.drawable.ic_close_white_24dp)
            }
        }
    }

    private fun getReviewAdapter(fragment: MockPaperFragment2): ReviewAdapter {
        return fragment.rv_paper.adapter as ReviewAdapter
    }

    override fun isProcessing(processing: Boolean) {

    }

    override fun getMenu(): Int = 0
    override fun getLayout(): Int = R.layout.fragment_mock_paper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is created here, before onViewCreated and onActivityCreated use it.
        mViewModel = ViewModelProviders.of(this).get(MockTestViewModel::class.java)
    }

    override fun showMessage(messageRes: Int) {
        ViewUtils2.showToast(this, messageRes)
    }

    // Progress results go to isProcessing. A Success whose envelope status is "success" toasts the
    // response list and closes the activity; other statuses, other results and null are ignored.
    private val resultObserver = object : Observer<Result<FeedbackEnvelope>> {
        override fun onChanged(resource: Result<FeedbackEnvelope>?) {
            when (resource) {
                is Result.Progress -> {
                    isProcessing(resource.loading)
                }
                is Result.Success -> {
                    if (resource.data!!.attributes!!.status == "success") {
                        ViewUtils2.showToast(this@MockPaperFragment2, resource.data!!.responseList)
                        activity?.finish()
                    }
                }
                else -> {}
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
