/*
 * Hosts the library screens in one container and swaps fragments as the user moves from the
 * dashboard to contents, assessments, assignment details, reports and evaluation. Most callbacks
 * build the next fragment with its arguments, replace what is in common_container and add the step
 * to the back stack, so Back returns to the previous screen. Media opens in one of three ways: in
 * a viewer fragment, in an external app through ACTION_VIEW, or in StudentLibContentMediaActivity.
 * The library Koin modules are loaded before super.onCreate and unloaded in onDestroy, so the
 * injected view model's definitions exist only while this activity lives. Two view-model LiveData
 * streams drive a shared progress indicator and an error toast.
 */
package com.brasaren.vpsjangipur.ui.mylibrary

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.ui.liveclassroom.assessment.AssessmentQActivity
import com.google.android.material.appbar.AppBarLayout
import app.base.BaseActivity
import app.attachment.AudioViewerFragment
import app.content.model.Assessment
import app.content.model.ContentItem
import app.content.model.ContentType
import app.content.model.StudentLibraryViewModel
import app.auth.Institute.Role
import app.assignment.detail.AssignedContentFragment
import app.assignment.detail.AssignmentDetailFragment
import app.assignment.detail.AssignmentDetailFragment2
import app.assignment.detail.CreateLibraryContentFragment2
import app.assignment.detail.ImageViewerFragment
import app.assignment.detail.LibraryAssessmentFragment
import app.assignment.detail.LibraryContentFragment
import app.assignment.detail.LibraryDashboardFragment
import app.assignment.detail.OnContentSelectedListener
import app.assignment.detail.PdfContentFragment
import app.assignment.detail.StudentAssessmentReportFragment
import app.assignment.detail.StudentReportFragment
import app.assignment.detail.AssignedAssessmentToFragment
import app.garrilor.assessment.EvaluateAssessmentFragment
import app.model.assessment.response.StudentResponse
import app.result.Result
import com.brasaren.vpsjangipur.di.libraryRepositoryModule
import com.brasaren.vpsjangipur.di.libraryViewModelModule
import com.brasaren.vpsjangipur.ui.mylibrary.StudentLibContentMediaActivity
import com.brasaren.vpsjangipur.ui.mylibrary.StudentLibContentVideoPlayerFragment
import app.util.hide
import app.util.show
import org.jetbrains.anko.intentFor
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.context.loadKoinModules
import org.koin.core.context.unloadKoinModules

/**
 * Implements the callback interfaces of the library, assignment and assessment fragments, so each
 * of those screens can ask this activity for the next step.
 */
class LibraryDashboardActivity : BaseActivity(),
    LibraryDashboardFragment.OnDashboardItemSelectedListener,
    LibraryContentFragment.OnContentSelectedListener,
    AssignmentDetailFragment2.Callback,
    AssignedAssessmentToFragment.OnContentSelectedListener,
    AssignmentDetailFragment.Callback,
    OnContentSelectedListener,
    StudentAssessmentReportFragment.OnContentSelectedListener,
    AssignedContentFragment.OnContentSelectedListener,
    LibraryAssessmentFragment.LibraryListener {

    /**
     * Resolved lazily by Koin on first access. This depends on the modules loaded in onCreate,
     * which happens before initView first touches this property.
     */
    private val libraryViewModel: StudentLibraryViewModel by viewModel()

    /**
     * Only reports the state of the students stream. Progress shows or hides the indicator
     * according to its loading flag, Failure shows a toast, and Success hides the indicator
     * without using the list.
     */
    private val contentsObserver = Observer<Result<List<ContentItem>>> {
        when (it) {
            is Result.Progress -> setProgressVisible(it.loading)
            is Result.Failure -> showError(it.e)
            is Result.Success -> setProgressVisible(false)
        }
    }

    /**
     * Mirrors contentsObserver for the teachers stream, which is typed as a list of assessments.
     */
    private val assessmentsObserver = Observer<Result<List<Assessment>>> {
        when (it) {
            is Result.Progress -> setProgressVisible(it.loading)
            is Result.Failure -> showError(it.e)
            is Result.Success -> setProgressVisible(false)
        }
    }

    /**
     * Assigned in initView. Reading it before then throws UninitializedPropertyAccessException.
     */
    internal lateinit var appBarLayout: AppBarLayout

    override fun getLayout(): Int = R.layout.common_container_with_app_bar

    override fun getMenuRes(): Int = 0

    override fun initView(savedInstanceState: Bundle?) {
        hideAppIcon()
        appBarLayout = findViewById(R.id.common_app_bar)

        // Both observers are bound to this activity as lifecycle owner, so they stop receiving
        // updates once it is destroyed.
        libraryViewModel.students.observe(this, contentsObserver)
        libraryViewModel.teachers.observe(this, assessmentsObserver)

        // The dashboard is added only on a fresh start. After recreation the fragment manager
        // restores its own stack, and adding the dashboard again would put a second copy on top.
        // The empty let block does nothing.
        savedInstanceState?.let { } ?: run {
            // The dashboard is not put on the back stack, so pressing Back on it leaves the
            // activity instead of showing an empty container.
            supportFragmentManager.beginTransaction()
                .replace(R.id.common_container, LibraryDashboardFragment())
                .commit()
        }
    }

    override fun onContentsClicked() {
        supportFragmentManager.beginTransaction()
            .replace(R.id.common_container, LibraryContentFragment())
            .addToBackStack(null)
            .commit()
    }

    /**
     * The content goes under the "teacher_content" key. The role argument is not used.
     */
    override fun onContentSelected(content: ContentItem, role: Role) {
        val frag = AssignmentDetailFragment2().apply {
            arguments = bundleOf("teacher_content" to content)
        }
        supportFragmentManager.beginTransaction()
            .replace(R.id.common_container, frag)
            .addToBackStack(null)
            .commit()
    }

    /**
     * No contents yet and none being created: the form for a new content opens.
     */
    override fun onContentsEmpty() = onContentFabClicked()

    override fun onContentFabClicked() {
        // The same form fragment is reused for assessments in onAssessmentFabClicked, with
        // ContentType.QUESTION and a different label.
        val frag = CreateLibraryContentFragment2.newInstance(ContentType.CONTENT, contentType = "Content")
        supportFragmentManager.beginTransaction()
            .replace(R.id.common_container, frag)
            .addToBackStack(null)
            .commit()
    }

    override fun onAssessmentsClicked() {
        supportFragmentManager.beginTransaction()
            .replace(R.id.common_container, LibraryAssessmentFragment())
            .addToBackStack(null)
            .commit()

    }

    override fun onMockTestsClicked() {
    }

    override fun onAssessmentCreated(assessment: Assessment) {
        startActivity(AssessmentQActivity.createIntent(this, assessment))
    }

    /**
     * A null assessment throws NullPointerException at the !! operator.
     */
    override fun onFabClick(assessment: Assessment?) {
        startActivity(AssessmentQActivity.createIntent(this, assessment!!))
    }

    fun onAssessmentFabClicked() {
        val frag = CreateLibraryContentFragment2.newInstance(ContentType.QUESTION, contentType = "Assessment")
        supportFragmentManager.beginTransaction()
            .replace(R.id.common_container, frag)
            .addToBackStack(null)
            .commit()
    }

    override fun onAssessmentClicked(assessment: Assessment) {


        // Uses the same "teacher_content" key as onContentSelected, but hands it to
        // AssignmentDetailFragment instead of AssignmentDetailFragment2.
        val frag = AssignmentDetailFragment().apply {
            arguments = bundleOf("teacher_content" to assessment)
        }
        supportFragmentManager.beginTransaction()
            .replace(R.id.common_container, frag)
            .addToBackStack(null)
            .commit()
    }

    override fun onStudentSelected(
        student: StudentResponse,
        mAssignmentId: String,
        studentName: String,
        assessment: Assessment
    ) {

        // Converts the response into the evaluation model. studentId is parsed with toLong, so a
        // non-numeric id throws NumberFormatException. The third field is always an empty string
        // here.
        val s = Assessment.Student(
            student.status,
            student.studentId.toLong(),
            "",
            student.studentImage,
            student.studentName
        )


        val frag = EvaluateAssessmentFragment.newInstance(assessment, s)
        supportFragmentManager.beginTransaction()
            .replace(R.id.common_container, frag)
            .addToBackStack(null)
            .commit()
    }

    override fun onViewContent(assessment: Assessment?) {
        // Builds a ContentItem from the assessment so it can share the media routing below. A null
        // assessment throws at id!!. A null desc becomes an empty string. The file location joins
        // path and name directly, so "files/" plus "a.pdf" gives "files/a.pdf".
        val contentItem = ContentItem(
            assessment?.fileTypeId,
            assessment?.id!!.toInt(),
            assessment.desc?:"",
            assessment.subjectName,
            assessment.topicName,
            assessment.contentFilePath + assessment.contentFileName,
            assessment.teacherId,
            assessmentId = assessment.id
        )
        handleContentMediaClicks(contentItem)
    }

    override fun onAssignmentSubmit(
        assessment: Assessment?,
        student: Assessment.Student
    ) {
        // A null assessment throws NullPointerException before any transaction starts.
        val frag = EvaluateAssessmentFragment.newInstance(assessment!!, student)
        supportFragmentManager.beginTransaction()
            .replace(R.id.common_container, frag)
            .addToBackStack(null)
            .commit()
    }

    override fun onGivenTo(assessmentId: String, assignment: Assessment?) {
        val frag = AssignedAssessmentToFragment().apply {
            // The argument keys must match the ones AssignedAssessmentToFragment reads.
            arguments = bundleOf(
                "assignment_id" to assessmentId,
                "assignment" to assignment
            )
        }
        supportFragmentManager.beginTransaction()
            .replace(R.id.common_container, frag)
            .addToBackStack(null)
            .commit()
    }

    override fun onGivenToRequested(contentId: String, assessment: Assessment?) {
        // Unlike the keys in onGivenTo, these are "content_id" and "assessment".
        val frag = AssignedContentFragment().apply {
            arguments = bundleOf(
                "content_id" to contentId,
                "assessment" to assessment
            )
        }
        supportFragmentManager.beginTransaction()
            .replace(R.id.common_container, frag)
            .addToBackStack(null)
            .commit()
    }

    override fun onReportRequested(contentId: String, assessment: Assessment?) {
        val frag = StudentReportFragment.newInstance(contentId, assessment)
        supportFragmentManager.beginTransaction()
            .replace(R.id.common_container, frag)
            .addToBackStack(null)
            .commit()
    }

    override fun onReport(assessment: Assessment?) {
        val frag = StudentAssessmentReportFragment.newInstance(assessment!!)
        supportFragmentManager.beginTransaction()
            .replace(R.id.common_container, frag)
            .addToBackStack(null)
            .commit()
    }

    override fun onContentSelected(mAssignment: Assessment, student: StudentResponse) {
        // Same conversion as onStudentSelected, except that the status is left empty instead of
        // copied from the response.
        val s = Assessment.Student("",student.studentId.toLong(),"",student.studentImage,student.studentName)

        val frag = EvaluateAssessmentFragment.newInstance(mAssignment, s)
        supportFragmentManager.beginTransaction()
            .replace(R.id.common_container, frag)
            .addToBackStack(null)
            .commit()
    }

    override fun onDestroy() {
        // Unloading happens before super.onDestroy, which removes the library definitions once
        // this screen goes away.
        unloadKoinModules(
            listOf(
                libraryViewModelModule,
                libraryRepositoryModule
            )
        )
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Loading must come before super.onCreate, so that any view-model resolution during
        // activity setup finds its definitions.
        loadKoinModules(
            listOf(
                libraryViewModelModule,
                libraryRepositoryModule
            )
        )
        super.onCreate(savedInstanceState)
    }

    companion object {

        /**
         * These are private extensions with this activity as receiver, used by both observers. The
         * progress view is looked up by id on every call.
         */
        private fun LibraryDashboardActivity.setProgressVisible(visible: Boolean) {
            val progressView = findViewById<View>(R.id.commonProgress)
            progressView.apply { if (visible) show() else hide() }
        }

        private fun LibraryDashboardActivity.showError(throwable: Throwable) {
            // If the throwable has no localized message, the generic error string resource is used
            // instead.
            Toast.makeText(
                this,
                throwable.localizedMessage ?: getString(R.string.err_something_wrong),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun onSelected(content: ContentItem) {
        // The match is a case-insensitive substring test, so "YouTube" also matches "youtube". A
        // null contentFileType throws NullPointerException at the !! operator. Drive and YouTube
        // items open their contentFilePath in an external app.
        if(content.contentFileType?.contains("drive",true)!!){
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(content.contentFilePath))
            startActivity(intent)
        }
        else if(content.contentFileType?.contains("youtube",true)!!){
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(content.contentFilePath))
            startActivity(intent)
        }
        else{
            // Every other type goes to a separate activity, with the item passed as the "content"
            // extra.
            startActivity(
                intentFor<StudentLibContentMediaActivity>(
                    "content" to content
                )
            )
        }

    }

    override fun onContentEdit(content: ContentItem) {
        handleContentMediaClicks(content)
    }

    /**
     * Branches are tested in order and the first substring match wins, so a type containing both
     * "video" and "pdf" opens the video player. A null content or file type throws at the first !!
     * operator.
     */
    private fun handleContentMediaClicks(content: ContentItem?) {
        val fileType = content?.contentFileType
        when {

            fileType?.contains("image",true)!! -> {

                val fragment = ImageViewerFragment.newInstance(content!!)
                supportFragmentManager.beginTransaction()
                    .replace(R.id.common_container, fragment)
                    .addToBackStack(null)
                    .commit()
            }
            // From here on fileType is smart-cast to non-null, because the !! in the first branch
            // has already proved it.
            fileType.contains("video",true) -> {

                val fragment = StudentLibContentVideoPlayerFragment.newInstance(content!!)
                supportFragmentManager.beginTransaction()
                    .replace(R.id.common_container, fragment)
                    .addToBackStack(null)
                    .commit()

            }
            fileType.contains("pdf",true) -> {

                val fragment = PdfContentFragment.newInstance(content!!)
                supportFragmentManager.beginTransaction()
                    .replace(R.id.common_container, fragment)
                    .addToBackStack(null)
                    .commit()

            }
            fileType.contains("drive",true) -> {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(content!!.contentFilePath))
                startActivity(intent)
            }
            fileType.contains("audio",true) -> {
                // Only the file path reaches the audio viewer, so a null contentFilePath throws
                // here.
                val fragment = AudioViewerFragment.newInstance(content!!.contentFilePath!!)
                supportFragmentManager.beginTransaction()
                    .replace(R.id.common_container, fragment)
                    .addToBackStack(null)
                    .commit()

            }
            fileType.contains("youtube",true) -> {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(content!!.contentFilePath))
                startActivity(intent)
            }
            else -> {
                Toast.makeText(this, "File type not supported", Toast.LENGTH_SHORT).show()
                // For an unsupported type the whole activity finishes after the toast, and the
                // fragment back stack is discarded with it.
                finish()
            }
        }
    }
}
