/*
 * Shows a marking screen where a grader reads each question with the teacher's answer key and the
 * student's answer, types marks, and submits them. onAttach makes the host activity the Callback,
 * onCreate gets the view model, and onViewCreated reads the arguments and builds a ReviewAdapter
 * over the parcelled question list. The adapter's watchers write typed marks into the
 * QuestionDetail objects of that list. Submit turns them into a MarksList for requestDownload. The
 * dataObserver, registered in onActivityCreated, closes the activity on a "success" status.
 */
package app.history

import android.content.Context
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
import assessment.question.QuestionDetail
import app.assessment2.MockTestViewModel
import app.base2.ViewModelFragment
import app.exam.MarksDetail
import app.exam.MarksList
import app.feedback.FeedbackEnvelope
import app.result.Result
import app.util.hide
import app.util.inflate
import app.util.isNetworkAvailable
import app.util.show
import app.util.showToast
import com.brasaren.vpsjangipur.R
import kotlinx.android.synthetic.main.fragment_mock_paper.*
import kotlinx.android.synthetic.main.item_mocktestotherview.view.*

class MockPaperFragment : ViewModelFragment<MockTestViewModel>() {

    // Replaced in onViewCreated by the argument list; the adapter holds this same list object, so
    // marks typed into rows land on these entries.
    private var questions: ArrayList<QuestionDetail> = ArrayList()
    // Set to the host in onAttach and cleared in onDetach; the adapter keeps the value it held
    // when onViewCreated ran.
    var callback: Callback? = null

    // Works only after onViewCreated has installed the ReviewAdapter, which the submit click
    // relies on.
    private fun getReviewAdapter() = rv_paper.adapter as ReviewAdapter

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement Callback fails attachment at once, so rows opening answer
        // files have a receiver while attached.
        if (context is Callback)
            callback = context
        else
            throw RuntimeException("$context must implement Callback")
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Tied to the view lifecycle so updates stop when the view is destroyed; mViewModel is
        // already set because onCreate runs first.
        mViewModel.sendMockTestMarksOutcome.observe(viewLifecycleOwner, dataObserver)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewModel = ViewModelProviders.of(this).get(MockTestViewModel::class.java)
    }

    override fun onDetach() {
        super.onDetach()
        callback = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The "question" argument is required; if it is absent, this line throws.
        questions = arguments?.getParcelableArrayList("question")!!
        // Only the exact value "y" shows the passage panel; any other value or a missing one hides
        // it.
        if (arguments?.getString("isPassage") == "y") {
            passageContainer.show()
        } else {
            passageContainer.hide()
        }
        zoomPassage.setText(arguments?.getString("passageDesc"))
        zoomPassage.setOnClickListener {
            // Opens the full "passage" text in a dialog; it needs both that argument and an
            // attached activity.
            AssessmentPassageDialog.show(this.activity!!, arguments?.getString("passage")!!)
        }
        mockPassage.text = arguments?.getString("passage")
        // Lets the passage text scroll inside its own bounds instead of growing the layout.
        mockPassage.movementMethod = ScrollingMovementMethod()
        rv_paper.setHasFixedSize(true)
        rv_paper.layoutManager = LinearLayoutManager(context)
        rv_paper.adapter =
            ReviewAdapter(questions, arguments?.getString("name")!!, callback)
        btnSubmitMarks.setOnClickListener {
            activity?.finish()
        }
        // replaces the listener set just above
        btnSubmitMarks.setOnClickListener {
            // One MarksDetail per question in adapter order, carrying the typed marks and
            // questionId with empty remarks.
            val questions: ArrayList<MarksDetail> =
                ArrayList(getReviewAdapter().questions.map {
                    MarksDetail().apply {
                        this.marks = it.marks
                        this.questionId = it.questionId
                        this.remarks = ""
                    }
                })

            val marksList = MarksList().apply { this.marksDetails = questions }
            // Without a network the request is skipped and only a toast is shown; both ids must be
            // present in the arguments.
            if (activity?.isNetworkAvailable()!!) {
                var downloadId = arguments?.getString("downloadId")!!
                var studentId =  arguments?.getString("studentId")!!
                // The outcome comes back through sendMockTestMarksOutcome to dataObserver.
                mViewModel.requestDownload(marksList, downloadId, studentId)
            } else
                showToast(this, R.string.err_no_internet)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun showMessage(msgRes: Int) {
        showToast(this, msgRes)
    }

    // Empty, so Progress results change nothing on screen.
    override fun isProcessing(flag: Boolean) {
    }

    override fun getLayout(): Int = R.layout.fragment_mock_paper

    override fun getMenu(): Int {
        return 0
    }

    // Success closes the screen only when attributes.status is exactly "success", after toasting
    // responseList; other statuses and other Result types do nothing.
    private val dataObserver = Observer<Result<FeedbackEnvelope>> {
        if (it is Result.Progress) {
            isProcessing(it.loading)
        } else if (it is Result.Success) {
            if (it.data!!.attributes.status == "success") {
                showToast(this, it.data!!.responseList)
                if (activity != null) {
                    activity?.finish()
                }
            }

        }
    }

    // Binds one row per question: a question header with marks, the answer key, the student's
    // answer, an editable marks field and an optional button for the answer file.
    class ReviewAdapter(
        val questions: ArrayList<QuestionDetail>,
        private val studentName: String,
        private val callback: Callback?
    ) : RecyclerView.Adapter<ReviewAdapter.ReviewHolder>() {
        override fun getItemCount() = questions.size

        override fun onBindViewHolder(holder: ReviewHolder, position: Int) {
            val entry = questions[position]

            // the text between the first pair of '*' is shown in bold
            val question = "${entry.question}(Marks:${entry.marks})"
            val builder = SpannableStringBuilder()
            if (question.contains("*")) {
                // Example: "Name *H2O* now(Marks:2)" splits into "Name ", "H2O", " now(Marks:2)",
                // and only "H2O" is bold; with more asterisks, every other piece stays plain and
                // all asterisks are dropped.
                question.split("*").forEachIndexed { index, phrase ->
                    if (index == 1)
                        builder.bold { append(phrase) }
                    else
                        builder.append(phrase)
                }
            } else
                builder.append(question)
            holder.itemView.reviewQuestion.text = builder

            // Rows are numbered from 1.
            holder.itemView.reviewCount.setText((holder.adapterPosition + 1).toString())

            holder.itemView.reviewAnswer.text = HtmlCompat.fromHtml(
                "Teacher Answer Key: <font color='#FFFFFF'>${entry.correctAnswer.option}</font>", HtmlCompat.FROM_HTML_MODE_LEGACY)

            // Only the first space-separated word of the name is used; the name "A B" gives "A's
            // Answer:".
            holder.itemView.answer.text = HtmlCompat.fromHtml(
                "<font color='#FFFF00'>${studentName.split(" ")[0]}'s Answer: </font><font color='white'>${entry.studentAnswer.answer}</font>", HtmlCompat.FROM_HTML_MODE_LEGACY)

            // A stored mark is shown only when it is non-empty; otherwise the field is cleared.
            holder.marksWatcher?.let { holder.itemView.et__marks.removeTextChangedListener(it) }
            // This runs after the old watcher is detached, so clearing the field cannot write into
            // the question bound before.
            holder.itemView.et__marks.setText("")
            entry.studentAnswer.marks?.let {
                if (it.isNotEmpty())
                    holder.itemView.et__marks.setText(entry.studentAnswer.marks.toString())
            }

            // The watcher from the previous bind is removed above, so the field writes only into
            // the question it shows now.
            val marksWatcher = AnswerMarksWatcher(
                entry
            )
            holder.marksWatcher = marksWatcher
            // Added after the field is filled, so showing the stored marks does not itself write
            // to entry.marks; only later edits do.
            holder.itemView.et__marks.addTextChangedListener(marksWatcher)

            // Both a null and an empty path hide the button.
            if (entry.studentAnswer.answerFilepath.isNullOrEmpty())
                holder.itemView.viewAnswer.hide()
            else
                holder.itemView.viewAnswer.show()

            // Built anew on each bind, so the click opens the file of the question the row shows
            // now.
            holder.itemView.viewAnswer.setOnClickListener(
                AnswerFileClickListener(
                    callback,
                    entry
                )
            )
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ReviewHolder(parent.inflate(R.layout.item_mocktestotherview))

        inner class ReviewHolder(v: View) : RecyclerView.ViewHolder(v) {
            // Kept on the holder so the next bind can detach it before reuse.
            var marksWatcher: TextWatcher? = null
        }
    }

    interface Callback {

        /**
         * Receives the answer's filetype first and its file path second, as
         * AnswerFileClickListener passes them.
         */
        fun openFile(fileName: String, fileUrl: String)

    }

}
