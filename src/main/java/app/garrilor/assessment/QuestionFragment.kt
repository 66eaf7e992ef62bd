package app.garrilor.assessment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.annotation.DrawableRes
import app.account.ProfilePrefs
import app.auth.Institute
import app.base2.BaseFragment2
import app.content.model.Assessment
import app.content.model.Assessment.Feedback
import app.model.assessment.answer.MarksWrapper
import app.model.assessment.answer.QuestionMarks
import app.util.changeVisibility
import app.util.hide
import app.util.hideKeyboard
import app.util.isNetworkAvailable
import app.util.show
import app.util.showToast
import app.util.ViewUtils2.textOf
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.ui.garrilor.support.AttachmentViewerActivity
import kotlinx.android.synthetic.main.fragment_student_submitted_question.*
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import timber.log.Timber

/**
 * Shows one assessment question with the student's submitted answer, and lets the viewer enter or
 * read marks and remarks. The view model comes from Koin's sharedViewModel, so it is the same
 * instance other fragments of the host activity receive.
 */
class QuestionFragment : BaseFragment2() {

    /**
     * Set from the fragment arguments in onCreate; being lateinit, any read before onCreate
     * throws.
     */
    private lateinit var question: Assessment.Question
    private lateinit var assessmentId: String
    private lateinit var studentId: String

    private val assessmentViewModel: AssessmentQViewModel by sharedViewModel()

    /**
     * Resolved on first use in onViewCreated; context!! means the fragment must be attached by
     * then.
     */
    private val userRole: String by lazy {
        ProfilePrefs.getUserRole(context!!)
    }

    override fun getLayout(): Int = R.layout.fragment_student_submitted_question

    override fun getMenu(): Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // All three keys are required. A null bundle throws RuntimeException("Invalid argument"),
        // and a missing key throws through the !! on that line.
        arguments?.let {
            question = it.getParcelable("question")!!
            assessmentId = it.getString("assessment_Id")!!
            studentId = it.getString("student_Id")!!
        } ?: throw RuntimeException("Invalid argument")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        lblQuestion.text = question.question
        // Multiple-choice path: each option fills the TextView at the same child index of
        // submittedQuestionOptions.
        if (question.isMultiple) {
            if (!question.options.isNullOrEmpty())
                question.options?.forEachIndexed { index, option ->
                    try {
                        val lblOption = (submittedQuestionOptions.getChildAt(index) as TextView).apply {
                            text = option.option
                        }
                        // The correct option always gets the check icon, whether or not the
                        // student picked it.
                        question.answer?.let {
                            if (option.id == it.correctOptionId) {
                                lblOption.setCompoundDrawablesWithIntrinsicBounds(getOptionDrawable(index), 0, R.drawable.ic_check_white_24dp, 0)
                            }
                        }
                        // The student's pick gets a check if correct and a close icon if wrong.
                        // For example, if the correct option is at index 1 and the student chose
                        // index 2, B gets a check and C gets a close icon.
                        question.submittedAnswer?.selectedOptionId?.let { selectedOptionId ->
                            if (option.id == selectedOptionId) {
                                if (question.answer?.let { option.id == it.correctOptionId } == true)
                                    lblOption.setCompoundDrawablesWithIntrinsicBounds(getOptionDrawable(index), 0, R.drawable.ic_check_white_24dp, 0)
                                else
                                    lblOption.setCompoundDrawablesWithIntrinsicBounds(getOptionDrawable(index), 0, com.brasaren.myelsalib.R.drawable.ic_close_white_24dp, 0)
                            }
                        }
                    } catch (e: Exception) {
                        Timber.e(e)
                    }
                }
        } else {
            // Written-answer path: the student's text appears in lblOption1 only when it is
            // non-empty.
            question.submittedAnswer?.answer?.let {
                if (it.isNotEmpty()) {
                    changeVisibility(lblOption1, View.VISIBLE)
                    lblOption1.text = question.submittedAnswer?.answer
                }
            }

            show(lblOption1)
            show(lblOption2)
            show(lblOption3)
            show(lblOption4)
        }

        // The chip is shown only when both filePath and fileType are non-empty; a null or empty
        // path hides it.
        submittedAttachmentChip.let {
            question.submittedAnswer?.filePath?.let { attachmentUrl ->
                if (attachmentUrl.isNotEmpty()) {
                    if (question.submittedAnswer?.fileType?.isNotEmpty() == true)
                        show(submittedAttachmentChip)
                    else
                        hide(submittedAttachmentChip)
                } else {
                    hide(submittedAttachmentChip)
                }
            } ?: hide(submittedAttachmentChip)

            // This is reachable only by tapping the chip, which is visible only under the
            // non-empty rule above.
            it.setOnClickListener {view ->
                startActivity(AttachmentViewerActivity.newIntent(context!!, question.submittedAnswer!!.filePath!!,
                    question.submittedAnswer!!.fileType!!, ""))
            }
        }

        // The question's own attachment follows the same rule, with fileTypeId as the type.
        btnQuestionAttachment.let {
            question.filePath?.let { attachmentUrl ->
                if (attachmentUrl.isNotEmpty()) {
                    if (question.fileTypeId?.isNotEmpty() == true)
                        show(btnQuestionAttachment)
                    else
                        hide(btnQuestionAttachment)
                } else {
                    hide(btnQuestionAttachment)
                }
            } ?: hide(btnQuestionAttachment)

            // Re-checks that path and type are both non-empty before opening the viewer, passing
            // fileTypeId as the type argument.
            it.setOnClickListener { view ->
                question.filePath?.let { attachmentUrl ->
                    question.fileTypeId?.let { attachmentName ->
                        if (attachmentUrl.isNotEmpty() && attachmentName.isNotEmpty()) {
                            startActivity(AttachmentViewerActivity.newIntent(context!!, question.filePath!!,
                                question.fileTypeId!!, ""))
                        }
                    }
                }
            }
        }

        // A non-zero question id sends per-question marks, while id 0 sends feedback for the whole
        // assessment. Both paths first parse the marks as an integer: "7" becomes 7, while "7.5"
        // or "" shows a toast and sends nothing.
        btnSubmitMarksAndRemarks.setOnClickListener {
            if(question.id != 0L) {
                val marks = textOf(txtMarksObtained).toIntOrNull()
                if(marks == null) {
                    showToast("Please enter valid marks before submitting")
                    return@setOnClickListener
                }

                // Network is checked only after the marks parse, so invalid input gets the
                // validation toast even when offline.
                if(context!!.isNetworkAvailable()) {
                    val questionMarks = QuestionMarks()
                    questionMarks.marks = marks
                    // The Long id is converted to Int for QuestionMarks.
                    questionMarks.questionId = question.id.toInt()
                    questionMarks.remarks = textOf(txtTeacherRemarks)
                    val marksWrapper = MarksWrapper()
                    // The wrapper carries a one-element list holding just this question's marks.
                    marksWrapper.marksDetails = listOf(questionMarks)

                    assessmentViewModel.submitMarks(studentId, assessmentId, marksWrapper)
                } else {
                    showToast(R.string.err_no_internet)
                }
            } else {
                val marks = textOf(txtMarksObtained).toIntOrNull()
                if(marks == null) {
                    showToast("Please enter valid marks before submitting")
                    return@setOnClickListener
                }

                // Feedback pairs the parsed marks with the remarks text exactly as typed.
                val feedback = Feedback(marks, textOf(txtTeacherRemarks))
                if(context!!.isNetworkAvailable()) {
                    assessmentViewModel.submitFeedback(studentId, assessmentId, feedback)
                } else {
                    showToast(R.string.err_no_internet)
                }
            }
        }

        // Students see the marks card with both fields disabled, so they are read-only.
        if(userRole == Institute.Role.STUDENT.id) {
            txtMarksObtained.isEnabled = false
            txtTeacherRemarks.isEnabled = false

            show(cardMarksRemarks)
            txtMarksObtained.hint = "Marks obtained"
            txtTeacherRemarks.hint = "Teacher remarks"
        }

        // Prefills from the submitted answer; null marks or remarks become empty text.
        txtMarksObtained.setText(question.submittedAnswer?.marks?.let { it.toString() } ?: "")
        txtTeacherRemarks.setText(question.submittedAnswer?.teacherRemarks ?: "")
        activity?.hideKeyboard(txtMarksObtained)
    }

    @DrawableRes
    fun getOptionDrawable(index: Int): Int {
        // Indexes 0 to 3 map to the A to D icons. Any other index returns 0, which
        // setCompoundDrawablesWithIntrinsicBounds treats as no left drawable.
        return when(index) {
            0 -> R.drawable.ic_option_a_white_24dp
            1 -> R.drawable.ic_option_b_white_24dp
            2 -> R.drawable.ic_option_c_white_24dp
            3 -> R.drawable.ic_option_d_white_24dp
            else -> 0
        }
    }

    companion object

}
