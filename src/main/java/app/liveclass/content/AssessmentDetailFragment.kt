/*
 * Shows one live-class content item as an assessment detail screen. onCreate reads the Content and
 * live room id from the arguments and the user role from ProfilePrefs. onViewCreated then fills
 * the subject and topic labels, sets up the role-dependent buttons and the attachment button. User
 * actions go to the host through Callback, which onAttach requires and onDetach clears. The report
 * menu item turns the content into an Assessment for onViewContent.
 */
package app.liveclass.content

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.MenuItem
import android.view.View
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.ui.garrilor.support.AttachmentViewerActivity
import app.account.ProfilePrefs
import app.auth.Institute
import app.base2.BaseFragment2
import app.content.model.ContentType
import app.liveclass.model.Content
import app.util.hide
import app.util.showToast
import app.util.show
import kotlinx.android.synthetic.main.fragment_assessment_detail.*

class AssessmentDetailFragment : BaseFragment2() {

    // Set in onCreate and read in onStart, onViewCreated and the click handlers, so those handlers
    // depend on onCreate having run first.
    private lateinit var liveRoomId: String
    private lateinit var content: Content
    private lateinit var userRole: String
    private var callback: Callback? = null


    // Implemented by the host activity; the fragment only forwards user actions to it.
    interface Callback {
        fun onViewContent(contentId: String, assessment: app.content.model.Assessment)
        fun openAssessment(liveId: String, content: Content, contentType: ContentType)
    }

    override fun getLayout(): Int {
        return R.layout.fragment_assessment_detail
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host without Callback fails immediately at attach time.
        if (context is Callback) {
            callback = context
        } else {
            throw RuntimeException("${context.toString()} must implement GarriLorContentDetailFragment.Callback")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing bundle throws "Invalid argument", while a missing content or live id fails
            // on the non-null assertion.
            content = it.getParcelable<Parcelable>(ARG_CONTENT)!! as Content
            liveRoomId = it.getString(ARG_LIVE_ID)!!
        } ?: throw RuntimeException("Invalid argument")
        // userRole is only assigned when a context exists; onViewCreated reads it unconditionally.
        context?.run { userRole = ProfilePrefs.getUserRole(this) }

    }

    override fun onDetach() {
        super.onDetach()
        callback = null
    }

    override fun getMenu(): Int {
        return R.menu.menu_report
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == R.id.action_report) {

            // Builds an Assessment with id 0 and no student file, copying only the content's own
            // fields.
            val assessment = app.content.model.Assessment(
                teacherId = content.teacherId,
                desc = content.contentName,
                subjectId = content.subjectId,
                topicName = content.topicName,
                subjectName = content.subjectName,
                id = 0L,
                topicId = content.topicId,
                feature = content.feature,
                fileTypeId = content.contentFileType,
                studentAssessmentFileType = null,
                studentAssessmentFilePath = null,
                contentFileName = content.contentFileName ,
                contentFilePath = content.contentFilePath


            )

            callback?.onViewContent(content.contentId.toString(), assessment)
        }
        // Returns true for every menu item, not just the report action, so each selection counts
        // as handled.
        return true
    }

    override fun onStart() {
        super.onStart()
        setTitle(content.contentName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The chip appears if either the subject or the topic is non-empty, and each label is
        // shown only for its own field.
        if (content.subjectName.isNotEmpty()) {
            contentTypeChip.show()
            contentSubject.show()
            contentSubject.text = content.subjectName
        }
        if (content.topicName.isNotEmpty()) {
            contentTypeChip.show()
            contentTopic.show()
            contentTopic.text = content.topicName
        }

        // Students get neither button; other roles get only the create button, with the evaluate
        // button hidden.
        if (userRole == Institute.Role.STUDENT.id) {
            btnAddMoreQuestions.hide()
            btnEvaluateAssessment.hide()
        } else {
            btnEvaluateAssessment.hide()
            btnAddMoreQuestions.show()
            btnAddMoreQuestions.text = "Create assessment"
            btnAddMoreQuestions.setOnClickListener {

                // Only the PRE_LIVE_CONTENT feature tag maps to PRE_LIVE_ASSESSMENT; every other
                // feature value falls through to POST_LIVE_ASSESSMENT.
                val contentType = if (content.feature == ContentType.PRE_LIVE_CONTENT.tag)
                    ContentType.PRE_LIVE_ASSESSMENT
                else
                    ContentType.POST_LIVE_ASSESSMENT

                callback?.openAssessment(liveRoomId, content, contentType)
            }
        }

        btnAssessmentAttachment.show()
        btnAssessmentAttachment.text = "View attachment"
        // Full location of the attachment: path followed by file name
        val fileName = content.contentFilePath + content.contentFileName
        val fileType = content.contentFileType
        btnAssessmentAttachment.setOnClickListener {
            context?.let { context ->
                if (fileType.isNullOrEmpty() || fileName.isNullOrEmpty()) {
                    showToast("No attachment found")
                } else if (fileType == "youtube" || fileType == "drive") {
                    context.startActivity(
                        Intent(Intent.ACTION_VIEW, Uri.parse(content.contentFilePath))
                    )
                } else {
                    context.startActivity(
                        AttachmentViewerActivity.newIntent(context, fileName, fileType, content.contentId.toString())
                    )
                }
            }
        }
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private const val ARG_CONTENT = "content"
        private const val ARG_LIVE_ID = "live_id"
    }
}
