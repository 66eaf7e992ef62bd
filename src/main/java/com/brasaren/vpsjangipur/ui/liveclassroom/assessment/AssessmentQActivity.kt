package com.brasaren.vpsjangipur.ui.liveclassroom.assessment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import app.base.BaseActivity
import app.core.client.di.assessmentRepositoryModule
import app.core.client.di.assessmentViewModelModule
import app.assignment.detail.StudentAssessmentReportFragment
import app.content.model.Assessment
import app.model.assessment.response.StudentResponse
import app.garrilor.assessment.AssessmentDetailFragment
import app.garrilor.assessment.AssessmentQViewModel
import app.garrilor.assessment.AssessmentQuestionFragment
import app.garrilor.assessment.AssessmentType
import app.garrilor.assessment.CreateQuestionFragment
import app.garrilor.assessment.EvaluateAssessmentFragment
import app.result.Result
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.ui.garrilor.support.AttachmentViewerActivity
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.context.loadKoinModules
import org.koin.core.context.unloadKoinModules
import app.util.ViewUtils2

/**
 * Hosts the assessment screens in R.id.common_container. The detail fragment is the root, and
 * every other screen is pushed onto the back stack above it.
 */
class AssessmentQActivity : BaseActivity(), AssessmentDetailFragment.Callback, StudentAssessmentReportFragment.OnContentSelectedListener {

    private val assessmentViewModel: AssessmentQViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel<AssessmentQViewModel>()
    }

    // kind picks the success handling: 0 answer submitted, 1 question created, 2 and 3 feedback submitted
    private class ResultObserver<T>(private val kind: Int, private val owner: AssessmentQActivity) :
        Observer<Result<T>> {
        override fun onChanged(result: Result<T>) {
            when (kind) {
                0 -> when (result) {
                    is Result.Progress -> setProgressVisible(owner, result.loading)
                    is Result.Failure -> {
                        Toast.makeText(
                            owner,
                            result.error.localizedMessage ?: owner.getString(R.string.err_something_wrong),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    is Result.Success -> {
                        Toast.makeText(
                            owner,
                            "Answer submitted successfully",
                            Toast.LENGTH_SHORT
                        ).show()
                        // The pop only happens if the question screen is still on top. If the user
                        // has already left it, a late success must not pop some other screen.
                        owner.supportFragmentManager.findFragmentById(R.id.common_container)
                            .let { if (it is AssessmentQuestionFragment) owner.supportFragmentManager.popBackStackImmediate() }
                    }
                }
                1 -> when (result) {
                    is Result.Progress -> setProgressVisible(owner, result.loading)
                    is Result.Failure -> {
                        Toast.makeText(
                            owner,
                            result.error.localizedMessage ?: owner.getString(R.string.err_something_wrong),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    is Result.Success -> {
                        // This is the same guard for the create screen. The pop happens only when
                        // CreateQuestionFragment is the current fragment.
                        owner.supportFragmentManager.findFragmentById(R.id.common_container)
                            .let { if (it is CreateQuestionFragment) owner.supportFragmentManager.popBackStackImmediate() }
                    }
                }
                // Kinds 2 and 3 share the same handling, so reviewState and submitState both
                // report "Feedback submitted successfully".
                2, 3 -> when (result) {
                    is Result.Progress -> setProgressVisible(owner, result.loading)
                    is Result.Failure -> {
                        Toast.makeText(
                            owner,
                            result.error.localizedMessage ?: owner.getString(R.string.err_something_wrong),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    is Result.Success -> {
                        Toast.makeText(
                            owner,
                            "Feedback submitted successfully",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        }
    }

    private val popOnSuccessObserver = ResultObserver<Boolean>(1, this)
    private val answerObserver = ResultObserver<Boolean>(0, this)
    /**
     * The kind numbers map to the branches in ResultObserver.onChanged. Changing a number changes
     * the toast and pop behaviour for that state.
     */
    private val feedbackObserver = ResultObserver<Boolean>(3, this)
    private val reportObserver = ResultObserver<Boolean>(2, this)

    /**
     * Success is ignored here on purpose. Only loading and errors are handled at activity level.
     */
    private val questionsObserver = object : Observer<Result<List<Assessment.Question>>> {
        override fun onChanged(result: Result<List<Assessment.Question>>) {
            when (result) {
                is Result.Progress -> setProgressVisible(
                    this@AssessmentQActivity,
                    result.loading
                )
                is Result.Failure -> Toast.makeText(
                    this@AssessmentQActivity,
                    result.error.localizedMessage
                        ?: getString(R.string.err_something_wrong),
                    Toast.LENGTH_SHORT
                ).show()
                else -> {
                }
            }
        }
    }

    /**
     * This observer only drives the progress view and failure toasts. Success values are left to
     * the fragments that observe the same state.
     */
    private val questionsWithStudentObserver =
        object : Observer<Result<Pair<List<Assessment.Question>, Assessment.StudentAttachment>>> {
            override fun onChanged(result: Result<Pair<List<Assessment.Question>, Assessment.StudentAttachment>>) {
                when (result) {
                    is Result.Progress -> setProgressVisible(
                        this@AssessmentQActivity,
                        result.loading
                    )
                    is Result.Failure -> Toast.makeText(
                        this@AssessmentQActivity,
                        result.error.localizedMessage
                            ?: getString(R.string.err_something_wrong),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }

    override fun getLayout(): Int = R.layout.common_container_with_app_bar

    /**
     * This is set in initView before any callback can run, and onTypeSelected reads it when it
     * builds CreateQuestionFragment.
     */
    lateinit var assessment: Assessment

    override fun initView(savedInstanceState: Bundle?) {
        hideAppIcon()
        // The extra is required. Starting this activity without KEY_ASSESSMENT throws here, so
        // build the intent with createIntent.
        assessment = intent.getParcelableExtra<Assessment>(KEY_ASSESSMENT)!!
        supportActionBar?.setTitle(assessment.desc)

        assessmentViewModel.createState.observe(this, popOnSuccessObserver)
        assessmentViewModel.deleteState.observe(this, answerObserver)
        assessmentViewModel.feedbackItems.observe(this, questionsObserver)
        assessmentViewModel.answerResults.observe(this, questionsWithStudentObserver)
        assessmentViewModel.submitState.observe(this, feedbackObserver)
        assessmentViewModel.reviewState.observe(this, reportObserver)

        // On recreation the fragment manager restores the fragment stack itself. Adding the detail
        // fragment again would put a second copy on top.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .apply {
                    val fragment = AssessmentDetailFragment()
                    fragment.arguments = bundleOf(
                        "assessment" to assessment
                    )
                    replace(R.id.common_container, fragment)
                }.commit()
        }
    }

    /**
     * Every navigation callback replaces the container and adds the change to the back stack, so
     * pressing back returns to the previous screen.
     */
    override fun onEvaluationAdded(assessment: Assessment, student: Assessment.Student) {
        supportFragmentManager.beginTransaction().apply {
            val evaluationFragment = EvaluateAssessmentFragment.newInstance(assessment, student)
            replace(R.id.common_container, evaluationFragment)
            addToBackStack(null)
        }.commit()
    }

    /**
     * Opens the student report for this assessment on top of the current screen.
     */
    override fun onReportRequested(assessment: Assessment) {
        supportFragmentManager.beginTransaction().apply {
            val evaluationFragment = StudentAssessmentReportFragment.newInstance(assessment)
            replace(R.id.common_container, evaluationFragment)
            addToBackStack(null)
        }.commit()
    }

    override fun getMenuRes(): Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        // The modules are registered before super.onCreate, so they are in place before the base
        // class runs initView and the lazy view model is first resolved.
        loadKoinModules(listOf(assessmentViewModelModule, assessmentRepositoryModule))
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // The same module list is unloaded here, so the registrations last only as long as this
        // activity does.
        unloadKoinModules(listOf(assessmentViewModelModule, assessmentRepositoryModule))
        super.onDestroy()
    }

    override fun onTypeSelected(type: AssessmentType) {
        supportFragmentManager.beginTransaction()
            .apply {
                val fragment = CreateQuestionFragment()
                fragment.arguments = bundleOf("assessment_type" to type, "assessment" to assessment)
                replace(R.id.common_container, fragment)
                addToBackStack(null)
            }.commit()
    }

    override fun onAttachmentOpen(url: String, mimeType: String) {
        // The fourth argument is passed as an empty string.
        startActivity(AttachmentViewerActivity.newIntent(this, url, mimeType, ""))
    }

    /**
     * The question fragment receives the id together with the question. The answer it submits is
     * reported through answerObserver, which pops it on success.
     */
    override fun onQuestionClicked(assessmentId: String, question: Assessment.Question) {
        supportFragmentManager.beginTransaction().apply {
            val fragment = AssessmentQuestionFragment()
            fragment.arguments =
                bundleOf("assessment_question" to question, "assessment_id" to assessmentId)
            replace(R.id.common_container, fragment)
            addToBackStack(null)
        }.commit()
    }

    /**
     * Builds an Assessment.Student from the report row. The third field is passed as an empty
     * string because StudentResponse supplies no value for it here.
     */
    override fun onStudentSelected(
        student: StudentResponse,
        mAssignmentId: String,
        studentName: String,
        assessment: Assessment
    ) {
        supportFragmentManager.beginTransaction().apply {
            val evaluationFragment = EvaluateAssessmentFragment.newInstance(
                assessment,
                Assessment.Student(
                    student.status,
                    student.studentId,
                    "",
                    student.studentImage,
                    student.studentName
                )
            )
            replace(R.id.common_container, evaluationFragment)
            addToBackStack(null)
        }.commit()
    }

    companion object IntentBuilder {
        private const val KEY_ASSESSMENT = "assessment"

        fun createIntent(context: Context, assessment: Assessment): Intent {
            return org.jetbrains.anko.internals.AnkoInternals.createIntent(
                context,
                AssessmentQActivity::class.java,
                arrayOf(KEY_ASSESSMENT to assessment)
            )
        }

        /**
         * This runs against the activity's layout. It expects R.id.commonProgress to exist in
         * common_container_with_app_bar.
         */
        private fun setProgressVisible(
            activity: AssessmentQActivity,
            loading: Boolean
        ) {
            activity.findViewById<View>(R.id.commonProgress)
                .let {
                    // A loading value of true shows the indicator and false hides it, so each
                    // Progress result has to be followed by a false one or the indicator stays
                    // visible.
                    if (loading) ViewUtils2.show(it) else ViewUtils2.hide(it)
                }
        }
    }
}
