/*
 * Shows one student's answers to an assessment as tabbed, swipeable pages, one per question, for
 * marking or for feedback. newInstance packs the assessment and student as parcelable arguments.
 * onCreate unpacks them into the lateinit fields and posts the student and assessment ids to the
 * view model's answerTrigger. onActivityCreated then observes answerResults. On success, the
 * observer adds a page for the assessment's own attachment at the front and installs a new pager
 * adapter, whose tabs onViewCreated links to the pager. The title depends on whether the stored
 * user role is the student role.
 */
package app.garrilor.assessment

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.Observer
import app.account.ProfilePrefs
import app.auth.Institute
import app.base2.BaseFragment2
import app.content.model.Assessment
import app.result.Result
import app.util.showToast
import com.brasaren.vpsjangipur.R
import kotlinx.android.synthetic.main.fragment_evaluate_assessment.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class EvaluateAssessmentFragment : BaseFragment2() {

    private val assessmentViewModel by viewModel<AssessmentQViewModel>()
    /**
     * Read lazily on first use, because context!! throws if the fragment is not attached.
     */
    private val userRole by lazy { ProfilePrefs.getUserRole(context!!) }
    private val userId by lazy { ProfilePrefs.getStudentId(context!!) }

    private lateinit var assessment: Assessment
    private lateinit var student: Assessment.Student

    override fun getLayout() = R.layout.fragment_evaluate_assessment
    override fun getMenu() = 0

    companion object {
        fun newInstance(
            assessment: Assessment,
            student: Assessment.Student
        ) = EvaluateAssessmentFragment().apply {
            // These keys must match the ones onCreate reads back.
            arguments = bundleOf("assessment" to assessment, "student" to student)
        }
    }

    /**
     * Only Success is handled, so Loading and error results are ignored. The data is a pair of the
     * questions and the student's optional attachment, and data!! assumes a Success always carries
     * data.
     */
    private val questionsObserver = Observer<Result<Pair<List<Assessment.Question>, Assessment.StudentAttachment?>>> {
        if (it is Result.Success) {
            // The assessment's own attachment is shown as the first page
            val attachmentQ = Assessment.Question(
                0L, "Assessment Attachment", "", "", 0L, 0L, "", 0L,
                null, null, null, assessment.fileTypeId, null,
                assessment.contentFilePath + assessment.contentFileName, null, null, null
            )
            // The student's attachment becomes the attachment page's submitted answer only when
            // its path is non-empty, carrying file, type, feedback and marks.
            it.data!!.second?.run {
                if (!filePath.isNullOrEmpty())
                    attachmentQ.submittedAnswer = Assessment.Question.Grade(filePath, fileType, teacherFeedback, marks = marks)
            }

            val list = it.data!!.first.toMutableList()
            // Inserted at index 0, so the attachment page is titled "Q 1" and the first real
            // question is "Q 2".
            list.add(0, attachmentQ)

            if (list.isNotEmpty()) {
                val assessmentId = assessment.id.toString()
                val studentId = student.studentId.toString()

                assessmentQPager.adapter =
                    QuestionPagerAdapter(childFragmentManager, list, assessmentId, studentId)
            } else {
                showToast("No submitted question answer found")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fails fast on missing arguments, and the !! calls do the same for absent keys, because
        // the observer reads both lateinit fields.
        val args = arguments ?: throw RuntimeException("Invalid arguments")
        assessment = args.getParcelable("assessment")!!
        student = args.getParcelable("student")!!

        assessmentViewModel.apply {
            // The pair is ordered (studentId, assessmentId), and both ids are sent as strings.
            answerTrigger.value = student.studentId.toString() to assessment.id.toString()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        assessmentViewModel.run {
            // Bound to the view lifecycle, so the observer, which touches the pager view, stops
            // when the view is destroyed.
            answerResults.observe(getViewLifecycleOwner(), questionsObserver)
        }
    }

    override fun onStart() {
        super.onStart()
        // Students see a generic "Feedback" title, while other roles see the evaluated student's
        // name.
        if (userRole == Institute.Role.STUDENT.id)
            setTitle("Feedback")
        else {
            setTitle(student.studentName)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        assessmentQTabs.setupWithViewPager(assessmentQPager)
    }

    /**
     * A new adapter is built for each successful result. BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
     * keeps only the visible page resumed.
     */
    class QuestionPagerAdapter(
        fm: FragmentManager,
        private val questions: List<Assessment.Question>,
        private val assessmentId: String,
        private val studentId: String
    ) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        override fun getCount() = questions.size

        /**
         * Each page receives its question plus both ids as strings.
         */
        override fun getItem(position: Int) = QuestionFragment().apply {
            arguments = bundleOf(
                "question" to questions[position], "assessment_Id" to assessmentId, "student_Id" to studentId
            )
        }

        /**
         * Titles are one-based, so position 0 gives "Q 1".
         */
        override fun getPageTitle(position: Int) = "Q ${position + 1}"
    }
}
