/*
 * Shows an assignment in a detail fragment and opens viewer, audio and assigned-to screens over it
 * in one container, each pushed on the back stack. When the upload service reports a finished file
 * in onUploadComplete, the file goes one of two ways through the view model, chosen by the detail
 * fragment's uploadMode: the assignment's own content is updated, or a student submission is sent.
 * Four view model LiveData outcomes are observed, and they feed the toasts, the progress bar, the
 * viewers and the refresh of the detail view. fileName and fileUrl are written before the content
 * update and read back by commonCode once the update result reports success. Assigning to students
 * or groups is handed to WorkManager as a JSON array.
 */
package com.brasaren.vpsjangipur.ui.newassignement.detail

import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.WorkManager
import app.result.Result
import app.base.ProgressActivity
import app.student.response.StudentInfo
import app.account.ProfilePrefs
import app.assignment.detail2.AssignedToFragment
import app.assignment.detail2.AssignedToOptionBottomDialog
import app.assignment.detail2.AssignmentDetailFragment
import app.assignment.detail2.ContentViewerFragment
import app.assignment.detail2.MediaViewerFragment
import app.assignment.detail2.ViewContentClickListener2
import app.assignment.model.Assignment
import app.assignment.model.AssignmentRecord
import app.assignment.presenter.model.AssignmentResponse as AssignmentResponse2
import app.assignment.model.AssignmentViewModel
import app.assignment.model.ContentItem
import app.assignment.model.ResponseBody
import app.attachment.AudioViewerFragment
import app.assignment.data.AssignmentResult
import app.assignment.data.AttachmentTypes
import app.assignment.data.Submission
import app.assignment.picker.upload.UploadStatusReceiver
import app.group.model.Group
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.ui.assignment.teachercontent.UploadAssignmentAttachmentService
import com.brasaren.vpsjangipur.ui.newassignement.services.AssignStudentStatusWorker
import com.google.android.material.chip.Chip
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeoutException
import app.util.hide
import app.util.isNetworkAvailable
import app.util.show

/** The detail fragment's tag: it is found by it also while a viewer replaces it in the container. */
private const val DETAIL_TAG = "assignment_detail"

/**
 * Acts as the callback for the upload service, the detail fragment and the assigned-to bottom
 * dialog. initView must create viewModel before any observer is attached, because the observers
 * hang off its LiveData fields.
 */
class AssignmentDetailActivity : ProgressActivity<AssignmentViewModel>(),
        UploadAssignmentAttachmentService.UploadCallback,
        AssignmentDetailFragment.Callback, AssignedToOptionBottomDialog.Callback {

    /**
     * Filled lazily by findCachedView, so each id is looked up once and the first result is reused
     * for the rest of the activity's life.
     */
    private val cachedViews = hashMapOf<Int, View>()
    lateinit var mFileUploadReceiver: UploadStatusReceiver
    lateinit var mFileIntentFilter: IntentFilter
    /**
     * Both stay empty until the uploadMode 1 branch of onUploadComplete sets them. commonCode then
     * uses them for the record's contentPath, the shown file name and the view button.
     */
    var fileName = ""
    var fileUrl = ""

    /**
     * A success shows the toast and closes the screen; a failure tells the user and keeps it open.
     */
    private val marksObserver = object : Observer<Result<ResponseBody>> {
        // Progress results match neither branch and are ignored.
        override fun onChanged(result: Result<ResponseBody>) {
            if (result is Result.Success) {
                Toast.makeText(this@AssignmentDetailActivity, "Marks & Remarks submitted!", Toast.LENGTH_SHORT).show()
                finish()
            } else if (result is Result.Failure) {
                showMessage(R.string.err_message)
            }
        }

    }

    /**
     * Acts only on a Success whose attributes status is "success". Progress and Failure results
     * change nothing on screen.
     */
    private val contentPathObserver = object : Observer<Result<ResponseBody>> {
        override fun onChanged(result: Result<ResponseBody>) {
            when (result) {
                is Result.Progress -> {
                    val loading = result.loading
                }

                is Result.Failure -> {
                    when (result.e) {
                        is ConnectException -> {
                        }

                        is SocketTimeoutException -> {
                        }
                        is TimeoutException -> {

                        }
                        is UnknownHostException -> {

                        }
                        else -> {
                        }
                    }
                }
                is Result.Success -> {
                    val responseBody = result.data
                    if (responseBody!!.attributes!!.status == "success") {
                        try {
                            // Every path commits its own replace and back-stack entry. With two
                            // paths, the second viewer is shown and back returns to the first. A
                            // null responseList throws inside the try and is caught below, so no
                            // viewer opens.
                            for (contentPath in result.data!!.responseList!!) {
                                // file extension taken from the last segment of the path
                                val arr = contentPath.contentPath.replace(":", "").replace("//", "/").split("/").last().split(".")
                                val type = arr.last()
                                // Video and audio files are told by the MIME type of their extension.
                                val kind = AttachmentTypes.RESOLVER.resolve(MimeTypeMap.getSingleton().getMimeTypeFromExtension(type))
                                // The literal checks for jpg, png and txt come before the MIME
                                // kind, so those three extensions always open MediaViewerFragment
                                // as image or text. An extension that matches none of the branches
                                // opens nothing.
                                if (type == "jpg") {
                                    val mediaViewerFragment = MediaViewerFragment.newInstance("image", contentPath.contentPath)
                                    this@AssignmentDetailActivity.supportFragmentManager.beginTransaction().apply {
                                        replace(R.id.common_container, mediaViewerFragment)
                                        addToBackStack(null)
                                        commit()
                                    }
                                } else if (type == "png") {
                                    val mediaViewerFragment = MediaViewerFragment.newInstance("image", contentPath.contentPath)
                                    this@AssignmentDetailActivity.supportFragmentManager.beginTransaction().apply {
                                        replace(R.id.common_container, mediaViewerFragment)
                                        addToBackStack(null)
                                        commit()
                                    }
                                } else if (type == "txt") {
                                    val mediaViewerFragment = MediaViewerFragment.newInstance("text", contentPath.contentPath)
                                    this@AssignmentDetailActivity.supportFragmentManager.beginTransaction().apply {
                                        replace(R.id.common_container, mediaViewerFragment)
                                        addToBackStack(null)
                                        commit()
                                    }
                                } else if (kind == AttachmentTypes.AttachmentType.VIDEO) {
                                    val mediaViewerFragment = MediaViewerFragment.newInstance("video", contentPath.contentPath)
                                    this@AssignmentDetailActivity.supportFragmentManager.beginTransaction().apply {
                                        replace(R.id.common_container, mediaViewerFragment)
                                        addToBackStack(null)
                                        commit()
                                    }
                                } else if (kind == AttachmentTypes.AttachmentType.AUDIO) {
                                    val audioViewerFragment = AudioViewerFragment.newInstance(contentPath.contentPath)
                                    this@AssignmentDetailActivity.supportFragmentManager.beginTransaction().apply {
                                        replace(R.id.common_container, audioViewerFragment)
                                        addToBackStack(null)
                                        commit()
                                    }
                                }
                            }
                        } catch (e: Exception) {

                        }

                    }
                }
            }

        }

    }

    /**
     * Hides the progress bar on every emission, Progress included. Only a Success shows the toast.
     */
    private val assignObserver = object : Observer<Result<ResponseBody>> {
        override fun onChanged(result: Result<ResponseBody>?) {
            isProcessing(false)
            if (result is Result.Success) Toast.makeText(
                    this@AssignmentDetailActivity,
                    "Successfully assigned",
                    Toast.LENGTH_SHORT
            ).show()
        }

    }

    /**
     * The progress bar is hidden first on every emission. This ends the progress that
     * onUploadComplete showed.
     */
    private val uploadObserver = object : Observer<Result<AssignmentResponse2>> {
        override fun onChanged(result: Result<AssignmentResponse2>) {
            isProcessing(false)
            when (result) {
                is Result.Progress -> {
                    val loading = result.loading
                }

                is Result.Failure -> {
                    when (result.e) {
                        is ConnectException -> {
                        }

                        is SocketTimeoutException -> {
                        }
                        is TimeoutException -> {
                        }
                        is UnknownHostException -> {
                        }
                        else -> {
                        }
                    }
                }
                is Result.Success -> {
                    val responseBody = result.data
                    if (responseBody!!.attributes.status == "success") {
                        // The non-null cast throws if no fragment carries DETAIL_TAG. This is why
                        // the detail fragment is always added under that tag.
                        val detailFragment = supportFragmentManager.findFragmentByTag(DETAIL_TAG) as AssignmentDetailFragment
                        commonCode(detailFragment)
                    }
                }
            }
        }
    }

    /**
     * Sets uploadMode to 0 so that the next onUploadComplete takes the submission branch. It
     * writes fileUrl into the teacher record before the early return below, so the record holds
     * the new path even when the view is gone.
     */
    private fun commonCode(detailFragment: AssignmentDetailFragment) {
        detailFragment.apply {
            uploadMode = 0

            teacherAssignment?.run {
                contentPath = this@AssignmentDetailActivity.fileUrl
            }

            // Under a viewer the detail has no view; it is made again from the record on return.
            val rootView: View = view ?: return
            isProcessing(false)
            // Clears the upload option cards before showGiveOptions fills the layout again for the
            // next step.
            rootView.findViewById<CardView>(R.id.attachmentOptionsLayout).removeAllViews()
            showGiveOptions()
            rootView.findViewById<Chip>(R.id.attachmentChip).hide()
            rootView.findViewById<TextView>(R.id.assignedContentFileName).text = this@AssignmentDetailActivity.fileName
            // The icon comes from the fragment's current attachmentType, the same value
            // onUploadComplete sent as contentFiletype.
            rootView.findViewById<ImageView>(R.id.imgAssignedContent).setImageResource(
                attachmentType.iconResId
            )

            // The view button is rebound to the new fileUrl, which replaces any listener that
            // pointed at the previous content.
            rootView.findViewById<TextView>(R.id.viewContentAttachment)
                .setOnClickListener(
                    ViewContentClickListener2(
                        detailFragment,
                        this@AssignmentDetailActivity.fileUrl
                    )
                )
        }
    }

    override fun getMenuRes() = 0

    override fun getLayout() = R.layout.common_container_with_app_bar


    /**
     * Order matters: the receiver is registered before any upload can report, and the view model
     * exists before its LiveData fields are observed. The detail fragment is added last.
     */
    override fun initView(savedInstanceState: Bundle?) {
        hideAppIcon()
        mFileUploadReceiver = UploadStatusReceiver(this)
        mFileIntentFilter = IntentFilter("com.brasaren.vpsjangipur:BROADCAST_UPDATE_FILE")
        LocalBroadcastManager.getInstance(this).registerReceiver(mFileUploadReceiver, mFileIntentFilter)

        viewModel = ViewModelProviders.of(this).get(AssignmentViewModel::class.java)

        // Calling removeObserver before observe keeps a single registration of each observer
        // object if initView runs again on the same LiveData.
        viewModel.marksRemarksSubmissionOutcome.apply {
            removeObserver(marksObserver)
            observe(this@AssignmentDetailActivity, marksObserver)
        }
        viewModel.getContentPathResponseByStudentIdAssignmentId.apply {
            removeObserver(contentPathObserver)
            observe(this@AssignmentDetailActivity, contentPathObserver)
        }
        viewModel.assignAssignmentOutcome.apply {
            removeObserver(assignObserver)
            observe(this@AssignmentDetailActivity, assignObserver)
        }

        // This is a different LiveData from assignAssignmentOutcome above. It carries
        // AssignmentResponse2 and drives uploadObserver and commonCode.
        viewModel.assignAssigmentOutcome.apply {
            removeObserver(uploadObserver)
            observe(this@AssignmentDetailActivity, uploadObserver)
        }

        // The detail fragment is added only on a fresh launch. On recreation the FragmentManager
        // restores it itself, and adding it here again would stack a second copy.
        if (savedInstanceState == null) {
            val teacherAssignment: AssignmentRecord? = intent.getParcelableExtra("teacher_assignment")
            val studentAssignment: Assignment? = intent.getParcelableExtra("student_assignment")
            val detailFragment = AssignmentDetailFragment().apply {
                arguments = bundleOf("teacher_assignment" to teacherAssignment, "student_assignment" to studentAssignment)
            }
            supportFragmentManager.beginTransaction().add(R.id.common_container, detailFragment, DETAIL_TAG).commit()
        }
    }

    /**
     * Goes through findCachedView, so frequent toggling does not repeat the findViewById lookup.
     */
    override fun isProcessing(flag: Boolean) {
        val progressBar = findCachedView(R.id.commonProgress)
        if (flag) progressBar.show() else progressBar.hide()

    }

    /**
     * "audio" gets AudioViewerFragment. Every other content type goes unchanged to
     * ContentViewerFragment. Both replace the detail and push a back-stack entry, so back returns
     * to it.
     */
    override fun onDateSelected(contentType: String, contentPath: String) {
        if (contentType.equals("audio")) {
            val audioViewerFragment = AudioViewerFragment.newInstance(contentPath)
            supportFragmentManager.beginTransaction().apply {
                replace(R.id.common_container, audioViewerFragment)
                addToBackStack(null)
                commit()
            }
        } else {
            val contentViewerFragment = ContentViewerFragment.newInstance(contentType, contentPath)
            supportFragmentManager.beginTransaction().apply {
                replace(R.id.common_container, contentViewerFragment)
                addToBackStack(null)
                commit()
            }
        }
    }

    override fun onDestroy() {
        // Paired with initView: upload status broadcasts are received while the activity lives,
        // also while it is stopped.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mFileUploadReceiver)
        super.onDestroy()
    }

    override fun showMessage(messageId: Int) {
        Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show()
    }

    /**
     * With no network, no load request is made and only a toast is shown.
     */
    override fun onAttachmentClicked(assignmentId: String, studentId: String) {
        if (isNetworkAvailable()) {
            viewModel.assignmentRepository.loadContentPath(studentId, assignmentId, viewModel.disposables)
        } else {
            Toast.makeText(this, "Please check your internet connection", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onUploadFailed(message: String) {
    }

    /**
     * The assignment id reaches AssignedToFragment only through its arguments bundle under
     * "assignment_id".
     */
    override fun onGivenTo(assignmentId: String) {
        val assignedToFragment = AssignedToFragment().apply {
            arguments = bundleOf("assignment_id" to assignmentId)
        }
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.common_container, assignedToFragment)
            addToBackStack(null)
            commit()
        }
    }

    /**
     * Shows progress first. The observers of the resulting view model outcomes hide it again.
     */
    override fun onUploadComplete(
        fileURL: String,
        fileName: String,
        fileSize: String,
        message: String,
        assignmentId: String) {
        isProcessing(true)
        // Requires the detail fragment to be present. The cast throws otherwise.
        val detailFragment = supportFragmentManager.findFragmentByTag(DETAIL_TAG) as AssignmentDetailFragment
        // mode 1 updates the assignment's own content; otherwise the file is sent as a submission
        if (detailFragment.uploadMode == 1) {
            this@AssignmentDetailActivity.fileName = fileName
            this@AssignmentDetailActivity.fileUrl = fileURL
            val contentItem = ContentItem().apply {
                contentFiletype = detailFragment.attachmentType.type
                contentPath = fileURL
            }
            if (isNetworkAvailable()) {
                viewModel.updateAssignment(assignmentId, contentItem)
            } else {
                Toast.makeText(this, R.string.err_no_internet, Toast.LENGTH_SHORT).show()
            }
        } else {
            // toInt throws NumberFormatException if assignmentId is not a decimal integer, before
            // any request is built.
            val ASGN_ID1 = assignmentId.toInt()
            val studentId = ProfilePrefs.getStudentId(applicationContext!!)
            val current = Date()
            val formatter = SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
            val dateStrg = formatter.format(current)
            val formatter11 = SimpleDateFormat("HH:mm:ss", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
            val timeString = formatter11.format(current)
            // The result has the shape "yyyy-MM-ddTHH:mm:ss.000+0000". Both parts come from one
            // Date, so the date and time cannot straddle midnight. They are formatted in UTC, as
            // the offset suffix says.
            val date = "$dateStrg" + "T" + "$timeString" + ".000+0000"

            val submission = Submission(
                    ASGN_ID1,
                    fileName,
                    fileURL,
                    "image",
                    date,
                    "0",
                    -99,
                    0,
                    studentId
            )
            if (isNetworkAvailable()) {
                viewModel.assignAssignment(submission)
            } else {
                Toast.makeText(this, R.string.err_no_internet, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * getOrPut runs findViewById only when the id is not yet in cachedViews. Later calls return
     * the stored view.
     */
    private fun findCachedView(id: Int): View {
        return cachedViews.getOrPut(id) {
            findViewById(id)
        }
    }

    /**
     * The marks are inserted only when the device reports a network. Otherwise the list is dropped
     * after the toast.
     */
    override fun onMarksSaved(result: List<AssignmentResult>) {
        if (isNetworkAvailable()) {
            viewModel.assignmentRepository.insertMarks(result, viewModel.disposables)
        } else {
            Toast.makeText(this, "Please check your internet connection", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Builds exactly one JSON object for one student, keyed by studentUserId with an empty
     * groupID. groups[0] requires a non-empty list, and an empty one throws
     * IndexOutOfBoundsException. Example: studentsID "17" and assignmentId 5 give studentUserId
     * "17", assignmentId 5 and status "w".
     */
    override fun onSubmitContents(
            sqlDate: String,
            groups: List<StudentInfo>,
            assignmentId: Int,
            studentsID: String
    ) {
        val jsonArray = JsonArray()
        val currentTime = Calendar.getInstance().getTime()

        val jobj = JsonObject()
        jobj.apply {

            addProperty("clas", "")
            addProperty("studentUserId", "$studentsID")
            addProperty("assignmentId", assignmentId)
            addProperty("status", "w")
            addProperty("assignmentDescription", groups[0].studentName)
            // Date.time is milliseconds since the epoch, sent as its decimal string.
            addProperty("lastUpdateTs", currentTime.time.toString())
            addProperty("teacherId", ProfilePrefs.getStudentId(this@AssignmentDetailActivity))
            addProperty("dUEDATE", sqlDate)
            addProperty("groupID", "")

        }
        jsonArray.add(jobj)


        if (isNetworkAvailable()) {
            // The network is checked only at enqueue time. From then on the whole array travels as
            // one work request built by AssignStudentStatusWorker.buildRequest.
            WorkManager.getInstance().enqueue(AssignStudentStatusWorker.buildRequest(jsonArray))
        } else {
            Toast.makeText(this, "Please check your internet connection", Toast.LENGTH_SHORT).show()
        }
    }
    /**
     * Builds one JSON object per group, keyed by groupID with an empty studentUserId. All objects
     * share one timestamp and due date. An empty groups list still enqueues an empty array when
     * online.
     */
    override fun onSubmitAttachments(
            sqlDate: String,
            groups: List<Group>,
            assignmentId: Int
    ) {
        val jsonArray = JsonArray()
        val currentTime = Calendar.getInstance().getTime()

        for (group in groups) {
            val jobj = JsonObject()
            jobj.apply {
                addProperty("clas", "")
                addProperty("groupID", group?.groupId)
                addProperty("assignmentId", assignmentId)
                addProperty("status", "w")
                addProperty("assignmentDescription", group?.groupDescription)
                addProperty("lastUpdateTs", currentTime.time.toString())
                addProperty("teacherId", ProfilePrefs.getStudentId(this@AssignmentDetailActivity))
                addProperty("studentUserId", "")
                addProperty("dUEDATE", sqlDate)

            }
            jsonArray.add(jobj)
        }

        // As in onSubmitContents, all groups go into one work request, and nothing is queued
        // offline.
        if (isNetworkAvailable()) {
            WorkManager.getInstance().enqueue(AssignStudentStatusWorker.buildRequest(jsonArray))
        } else {
            Toast.makeText(this, "Please check your internet connection", Toast.LENGTH_SHORT).show()
        }
    }

}
