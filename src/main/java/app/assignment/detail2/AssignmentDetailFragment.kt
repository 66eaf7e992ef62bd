/*
 * Shows one assignment, either to a teacher (an AssignmentRecord passed as "teacher_assignment")
 * or to a student (an Assignment passed as "student_assignment"), and lets the user attach,
 * upload, schedule or rename it. Students get four attachment buttons that open a picker or the
 * camera. The result comes back through onActivityResult, which stores attachmentPath and shows
 * the chip; the send action then uploads it through UploadAssignmentAttachmentService. Teachers
 * get "Give assignment" and "Given to" buttons: the date picker leads to onDateSet, then a
 * schedule-type dialog, and scheduleObserver finally passes the choice to the host through
 * Callback. State is shared through an activity-scoped AssignmentViewModel whose LiveData results
 * arrive in the observer fields. onCreate must read the arguments before onViewCreated and
 * onActivityCreated, which use them to decide which mode to build.
 */
package app.assignment.detail2

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.media.MediaRecorder
import android.os.Build.VERSION_CODES
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.InputType
import android.text.style.RelativeSizeSpan
import android.util.Patterns
import android.util.TypedValue
import android.view.Gravity
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.MenuRes
import androidx.annotation.RequiresApi
import androidx.cardview.widget.CardView
import androidx.core.content.FileProvider
import androidx.core.text.buildSpannedString
import androidx.core.text.inSpans
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.setActionButtonEnabled
import com.afollestad.materialdialogs.input.getInputField
import com.afollestad.materialdialogs.input.input
import com.afollestad.materialdialogs.list.listItemsSingleChoice
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.ui.assignment.teachercontent.UploadAssignmentAttachmentService
import com.google.android.material.chip.Chip
import app.account.ProfilePrefs
import app.assignment.data.AttachmentTypes
import app.assignment.data.AttachmentTypes.AttachmentType
import app.assignment.model.Assignment
import app.assignment.model.ContentItem as AssignmentContentItem
import app.assignment.model.AssignmentRecord
import app.assignment.model.AssignmentResponse
import app.assignment.presenter.model.AssignmentResponse as AssignmentResponse2
import app.assignment.model.AssignmentViewModel
import app.assignment.picker.PermissionRequests
import app.assignment.student.StudentListResponse
import app.base2.ViewModelFragment
import app.group.model.Group
import app.result.Result
import app.student.response.StudentInfo
import app.auth.Institute.Role
import app.util.compressFile
import app.util.compressUri
import app.util.resolvePath
import app.util.getColorCompat
import app.util.dayOfMonth
import app.util.hide
import app.util.isNetworkAvailable
import app.util.month
import app.util.setDrawable
import app.util.show
import app.util.showToast
import app.util.year
import java.io.File
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.Calendar
import java.util.concurrent.TimeoutException
import org.jetbrains.anko.doAsync
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter
import permissions.dispatcher.PermissionUtils

class AssignmentDetailFragment : ViewModelFragment<AssignmentViewModel>(),
    DatePickerDialog.OnDateSetListener {



    /**
     * Observes assignmentSubmissionOutcome. It toggles the progress bar, closes the whole activity
     * on success and maps a failure to a string resource.
     */
    private val processingObserver = Observer<Result<Boolean>> {
        when (it) {
            is Result.Progress -> {
                this.isProcessing(it.loading)
            }
            is Result.Success -> {
                showToast("Assignment submitted!")
                // The activity is finished, not just this fragment, so a successful submission
                // leaves the screen entirely.
                this.activity?.finish()
            }
            is Result.Failure -> {
                // Connection and timeout errors share the no-internet message, an unknown host
                // gets its own message, and any other exception falls back to the empty-data
                // message.
                val messageId = when (it.e) {
                    is ConnectException -> {
                        com.brasaren.myelsalib.R.string.msg_no_internet
                    }
                    is SocketTimeoutException -> {
                        com.brasaren.myelsalib.R.string.msg_no_internet
                    }
                    is TimeoutException -> {
                        com.brasaren.myelsalib.R.string.msg_no_internet
                    }
                    is UnknownHostException -> {
                        com.brasaren.myelsalib.R.string.err_server_host
                    }
                    else -> {
                        com.brasaren.myelsalib.R.string.err_empty_data
                    }
                }
                showMessage(messageId)
            }
        }
    }

    /**
     * Holds the institute groups by key, replaced wholesale by attachmentsObserver on every
     * successful load.
     */
    val attachmentsById = HashMap<String, Group>()

    /**
     * Only Success is acted on; Progress and Failure from instituteGroupsOutcome are ignored. A
     * Success carrying null data throws on the !!.
     */
    private val attachmentsObserver = Observer<Result<Map<String, Group>>> {
        when (it) {
            is Result.Success -> {
                // The map is cleared first, so keys missing from the new result do not survive
                // from an earlier load.
                attachmentsById.clear()
                attachmentsById.putAll(it.data!!)

            }
            else -> {}
        }
    }
    /**
     * Shows or hides the progress view. requireView throws if the fragment has no view, so this
     * must not run after the view is destroyed.
     */
    override fun isProcessing(processing: Boolean) {
        if (processing) {
            requireView().findViewById<View>(R.id.assignmentDetailProgress).show()
        } else {
            requireView().findViewById<View>(R.id.assignmentDetailProgress).hide()
        }
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Removing before observing binds processingObserver to this fragment only once, even if
        // onActivityCreated runs again on the same instance.
        mViewModel.assignmentSubmissionOutcome.removeObserver(processingObserver)
        mViewModel.assignmentSubmissionOutcome.observe(this, processingObserver)
        if (teacherAssignment != null) {
            // These observers use the fragment's view lifecycle as owner, so they stay active
            // only while the fragment's view exists. They are registered only for a teacher
            // assignment.
            mViewModel.instituteGroupsOutcome.observe(viewLifecycleOwner, attachmentsObserver)
            // Student results fill contentItemsById and lab content goes to assignmentObserver.
            mViewModel.instituteStudentOutcome.observe(viewLifecycleOwner, contentItemsObserver)
            mViewModel.labContentOutcome.observe(viewLifecycleOwner, assignmentObserver)
            // Validation results drive scheduleObserver, which hands the schedule to the host;
            // edit results drive updateObserver, which redraws the title.
            mViewModel.validateAssignmentOutcome.observe(viewLifecycleOwner, scheduleObserver)
            mViewModel.editAssignmentsOutcome.observe(viewLifecycleOwner, updateObserver)
        }
    }

    /**
     * Handles the lab content result. When the response status is "success", each listed item
     * becomes a background ContentLoadTask.
     */
    private val assignmentObserver = Observer<Result<AssignmentResponse>> {
        when (it) {
            is Result.Progress -> {
                val progress = it.loading
                isProcessing(progress)
            }
            is Result.Success -> {
                val assignmentResponse = it
                if (assignmentResponse.data!!.attributes!!.status == "success") {

                    // The file fields are overwritten on every pass, so after the loop they hold
                    // the last item's values. Each task receives its own id and name at launch.
                    for (assignmentResponse1 in assignmentResponse.data!!.responseList!!) {
                        assignmentId =
                            assignmentResponse1.contentMasterName
                        fileStem = assignmentResponse1.filePath
                        fileTimestamp = assignmentResponse1.fileName
                        fileExtension = assignmentResponse1.fileExtension
                        fileUrl = assignmentResponse1.fileType
                        // The name is built as stem + timestamp + "." + extension; for example
                        // stem "a/", timestamp "123" and extension "pdf" give "a/123.pdf".
                        fileName = "$fileStem$fileTimestamp.$fileExtension"


                        // attachmentKind is resolved from the item's fileType through
                        // AttachmentTypes.RESOLVER and is kept separate from attachmentType, which
                        // the pickers set.
                        attachmentKind = AttachmentTypes.RESOLVER.resolve(fileUrl)

                        // Both assignmentId and fileName are forced non-null here, so an item
                        // without a contentMasterName throws before its task starts.
                        doAsync(
                            task = ContentLoadTask(
                                this,
                                assignmentId!!,
                                fileName!!
                            )
                        )
                    }
                }
            }
            is Result.Failure -> {
                val messageId = when (it.e) {
                    is ConnectException -> {
                        com.brasaren.myelsalib.R.string.msg_no_internet
                    }
                    is SocketTimeoutException -> {
                        com.brasaren.myelsalib.R.string.msg_no_internet
                    }
                    is TimeoutException -> {
                        com.brasaren.myelsalib.R.string.msg_no_internet
                    }
                    is UnknownHostException -> {
                        com.brasaren.myelsalib.R.string.err_server_host
                    }
                    else -> {
                        com.brasaren.myelsalib.R.string.err_empty_data
                    }
                }
                showMessage(messageId)
            }
        }
    }

    /**
     * Only RESULT_OK results are used; a cancelled picker or camera leaves the current attachment
     * untouched.
     */
    @RequiresApi(VERSION_CODES.KITKAT)
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // The camera wrote into tempImageFile, which captureImage created. That file is
            // compressed and its path becomes the attachment.
            IMAGE_INTENT_REQUEST_CODE -> {
                if (resultCode == Activity.RESULT_OK) {
                    attachmentPath = compressFile(tempImageFile!!)

                    showToast("Image saved: $attachmentPath")
                    // With uploadMode 0 the attachment is only recorded and shown on the chip, and
                    // it waits for the send action. Any other mode uploads it at once as a
                    // teacher.
                    if (uploadMode == 0) {
                        setAttachmentType(AttachmentType.IMAGE)
                    } else {
                        setAttachmentType(AttachmentType.IMAGE)
                        isProcessing(true)
                        // On a null teacherAssignment, Kotlin's toString on the null id yields the
                        // text "null", which is what the service then receives as the assignment
                        // id.
                        UploadAssignmentAttachmentService.startUpload(
                            context!!,
                            teacherAssignment?.assignmentId.toString(),
                            Role.TEACHER, attachmentPath.toString()
                        )
                    }
                }
            }
            IMAGE_GALLERY_REQUEST_CODE -> {
                if (resultCode == Activity.RESULT_OK) {
                    // A gallery pick is copied and compressed through compressUri, using the
                    // current time in milliseconds as the file name so repeated picks do not share
                    // a name.
                    data?.data?.let { uri ->
                        attachmentPath =
                            compressUri(activity!!, uri, System.currentTimeMillis().toString())
                        showToast("Image found: $attachmentPath")
                        if (uploadMode == 0) {
                            setAttachmentType(AttachmentType.IMAGE)
                        } else {
                            setAttachmentType(AttachmentType.IMAGE)
                            isProcessing(true)
                            UploadAssignmentAttachmentService.startUpload(
                                context!!,
                                teacherAssignment?.assignmentId.toString(),
                                Role.TEACHER, attachmentPath.toString()
                            )
                        }
                    }
                }
            }

            // Video, audio and file picks take the path that resolvePath produces from the content
            // URI. Unlike images, they are not compressed.
            VIDEO_GALLERY_REQUEST_CODE -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    data.data?.let { selectedVideo ->
                        attachmentPath = resolvePath(context!!, selectedVideo)

                        showToast("Video found: $attachmentPath")
                        if (uploadMode == 0) {
                            setAttachmentType(AttachmentType.VIDEO)
                        } else {
                            setAttachmentType(AttachmentType.VIDEO)
                            isProcessing(true)
                            UploadAssignmentAttachmentService.startUpload(
                                context!!,
                                teacherAssignment?.assignmentId.toString(),
                                Role.TEACHER, attachmentPath.toString()
                            )
                        }
                    }
                }
            }
            AUDIO_GALLERY_REQUEST_CODE -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    data.data?.let { selectedAudio ->
                        attachmentPath = resolvePath(activity!!, selectedAudio)
                        showToast("Audio found: $attachmentPath")
                        if (uploadMode == 0) {
                            setAttachmentType(AttachmentType.AUDIO)
                        } else {


                            setAttachmentType(AttachmentType.AUDIO)
                            isProcessing(true)
                            UploadAssignmentAttachmentService.startUpload(
                                context!!,
                                teacherAssignment?.assignmentId.toString(),
                                Role.TEACHER, attachmentPath.toString()
                            )
                        }
                    }
                }
            }

            // This branch is reached both from the "Other" button and from acceptAttachment after
            // the storage permission is granted.
            FILE_CHOOSER_REQUEST_CODE -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    data.data?.let { chosenFileUri ->
                        attachmentPath = resolvePath(context!!, chosenFileUri)
                        showToast("File found: $attachmentPath")

                        if (uploadMode == 0) {
                            setAttachmentType(AttachmentType.ATTACHMENT)
                        } else {
                            setAttachmentType(AttachmentType.ATTACHMENT)
                            isProcessing(true)
                            UploadAssignmentAttachmentService.startUpload(
                                context!!,
                                teacherAssignment?.assignmentId.toString(),
                                Role.TEACHER, attachmentPath.toString()
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * The host activity must implement Callback. Any other host fails fast here with a
     * RuntimeException.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Callback) {
            callback = context
        } else {
            throw RuntimeException(
                "$context must implement AssignmentDetailFragment.Callback"
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The ViewModel is scoped to the activity, so every fragment of the same activity shares
        // it and its LiveData. Without an activity, creation throws.
        mViewModel = activity?.run {
            ViewModelProviders.of(this).get(AssignmentViewModel::class.java)
        } ?: throw RuntimeException("Invalid activity")
        // Either key may be missing and then stays null. Which of the two is set decides teacher
        // or student mode throughout the fragment.
        arguments?.let { bundle ->
            teacherAssignment = bundle.getParcelable("teacher_assignment")
            studentAssignment = bundle.getParcelable("student_assignment")
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // The send action is visible only for a student assignment; teachers upload directly from
        // onActivityResult instead.
        menu.findItem(R.id.action_send)?.isVisible = studentAssignment != null
    }

    /**
     * The DatePicker month is zero-based, so month 0 becomes month 1 before the date is formatted
     * as yyyy-MM-dd into scheduleDate.
     */
    override fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
        scheduleDate = LocalDate.of(year, month + 1, dayOfMonth)
            .format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))

        MaterialDialog(context!!).show {
            title(res = R.string.give_assignment)
            // Index 0 of the schedule types sets selectionType to 1 (contents) and index 1 sets it
            // to 0 (attachments). uploadMode takes the raw index, so index 0 keeps later picks
            // local.
            listItemsSingleChoice(res = R.array.schedule_types) { dialog, index, text ->
                uploadMode = index
                when (index) {
                    0 -> selectionType = 1
                    1 -> selectionType = 0
                    else -> showToast("Please select suitable item")
                }
                // The lambda runs even for an unknown index, after the toast, with selectionType
                // left at its previous value.
                ShowSelectionDialogLambda(this@AssignmentDetailFragment)(dialog, index, text.toString())
            }
            positiveButton(res = R.string.choose)
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so that calls made after detach, which all use callback?., do nothing instead of
        // reaching a detached activity.
        callback = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_send -> {
                // With no attachment, the send action first asks for confirmation; answering yes
                // submits anyway.
                if (attachmentPath.isNullOrEmpty()) {
                    this.mNoAttachmentDialog.show()
                } else {
                    submitRequest()
                }
                // Returning true marks the send action as consumed so the activity does not handle
                // it too.
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        fun acceptAttachment() {
            val chooseAttachmentIntent = Intent(Intent.ACTION_GET_CONTENT)
            chooseAttachmentIntent.type = "*/*"
            chooseAttachmentIntent.putExtra(
                Intent.EXTRA_MIME_TYPES, arrayOf("application/pdf", "application/msword")
            )
            startActivityForResult(
                chooseAttachmentIntent,
                FILE_CHOOSER_REQUEST_CODE
            )
        }

        fun acceptVideo() {
            val chooseVideoIntent = Intent(Intent.ACTION_GET_CONTENT)
            chooseVideoIntent.type = "video/*"
            startActivityForResult(
                chooseVideoIntent,
                VIDEO_GALLERY_REQUEST_CODE
            )
        }

        // Images use ACTION_PICK on the external MediaStore images, while video and audio use
        // ACTION_GET_CONTENT with a MIME wildcard.
        fun acceptImage() {
            val chooseImageIntent = Intent(
                Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            )
            startActivityForResult(
                chooseImageIntent,
                IMAGE_GALLERY_REQUEST_CODE
            )
        }

        fun acceptAudio() {
            val chooseAudioIntent = Intent(Intent.ACTION_GET_CONTENT)
            chooseAudioIntent.type = "audio/*"
            startActivityForResult(
                chooseAudioIntent,
                AUDIO_GALLERY_REQUEST_CODE
            )
        }

        // Each permission request code resumes the action that asked for it, and only when
        // PermissionUtils.verifyPermissions reports every requested permission as granted.
        when (requestCode) {
            IMAGE_INTENT_REQUEST_PERMISSION -> if (PermissionUtils.verifyPermissions(*grantResults)) {
                this.captureImage()
            }
            IMAGE_REQUEST_PERMISSION -> if (PermissionUtils.verifyPermissions(*grantResults)) {
                acceptImage()
            }
            VIDEO_INTENT_REQUEST_PERMISSION -> if (PermissionUtils.verifyPermissions(*grantResults)) {
                this.captureVideo()
            }
            VIDEO_REQUEST_PERMISSION -> if (PermissionUtils.verifyPermissions(*grantResults)) {
                acceptVideo()
            }
            AUDIO_REQUEST_PERMISSION -> if (PermissionUtils.verifyPermissions(*grantResults)) {
                acceptAudio()
            }
            AUDIO_INTENT_REQUEST_PERMISSION -> if (PermissionUtils.verifyPermissions(*grantResults)) {
            }
            FILE_REQUEST_PERMISSION -> if (PermissionUtils.verifyPermissions(*grantResults)) {
                acceptAttachment()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the title is restored whenever the fragment returns to the
        // foreground.
        setTitle("Assignment Details")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Resets the attachment to NONE, hides the chip and drops the path, so a later send shows
        // the no-attachment confirmation.
        fun clearAttachment() {
            attachmentType = AttachmentType.NONE
            requireView().findViewById<Chip>(R.id.attachmentChip).hide()
            attachmentPath = null
        }

        // The first line is the title and the second is the date at half size; the teacher record
        // is preferred when both are present.
        requireView().findViewById<TextView>(R.id.assignmentTitle).text = buildSpannedString {
            append(if (teacherAssignment != null) teacherAssignment?.title else studentAssignment?.title)
            append("\n")
            inSpans(RelativeSizeSpan(0.5f)) {
                append(if (teacherAssignment != null) teacherAssignment?.strDate else studentAssignment?.strDate)
            }
        }

        requireView().findViewById<CardView>(R.id.attachmentOptionsLayout).show()
        if (studentAssignment != null) {
            // The assigned-by chip is shown only when a teacher name is present; otherwise it
            // keeps its layout default.
            if (!studentAssignment?.teacherName.isNullOrEmpty()) {
                requireView().findViewById<Chip>(R.id.assignedBy).show()
                requireView().findViewById<Chip>(R.id.assignedBy).text = studentAssignment?.teacherName
            }
            showAttachmentOptions()
        } else if (teacherAssignment != null) {
            requireView().findViewById<Chip>(R.id.assignedBy).show()
            requireView().findViewById<Chip>(R.id.assignedBy).text =
                teacherAssignment?.let {
                    // A non-zero contentMasterId labels the chip as library content, and zero
                    // labels it as teacher content.
                    if (it.contentMasterId != 0) "Acme content" else "Teacher content"
                }
            showGiveOptions()

            // The network check forces a non-null activity. Groups and students are loaded by
            // institution id, and all students by the assignment's contentMasterId.
            if (activity?.isNetworkAvailable()!!) {
                mViewModel.loadInstituteGroups(ProfilePrefs.getInstitutionId(context!!).toString())
                mViewModel.loadInstituteStudents(ProfilePrefs.getInstitutionId(context!!).toString())
                mViewModel.assignmentRepository.loadAllStudents(
                    teacherAssignment?.contentMasterId.toString(),
                    mViewModel.disposables
                )
            } else {
                showMessage(R.string.err_no_internet)
            }
        }

        // The title can be edited by every user type except "S1"
        if (ProfilePrefs.getUserRole(activity!!) != "S1") {
            // The edit icon is drawn at the end of the title, and tapping the title opens the
            // rename dialog.
            val drawable = activity?.resources?.getDrawable(R.drawable.ic_writing_white_24dp)
            requireView().findViewById<TextView>(R.id.assignmentTitle)
                .setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
            requireView().findViewById<TextView>(R.id.assignmentTitle).setOnClickListener {
                this.mEditAssignmentTitleDialog.show()
            }
        }

        // Only a teacher's own content (contentMasterId 0) whose contentPath is a web URL gets an
        // attachment type and a background remote file size lookup.
        with(teacherAssignment) {
            if (this != null && this.contentMasterId == 0) {
                val contentPath = this.contentPath
                if (!contentPath.isNullOrEmpty() && Patterns.WEB_URL.matcher(
                        contentPath
                    ).matches()
                ) {
                    attachmentType = AttachmentTypes.RESOLVER.resolve(
                        teacherAssignment.let {
                            if (it != null) it.contentFileType else studentAssignment?.contentFileType
                        }
                    )
                    this@AssignmentDetailFragment.doAsync(
                        task = RemoteFileSizeFetcher(this@AssignmentDetailFragment, contentPath)
                    )
                }
            }
        }

        with(studentAssignment) {
            // contentMasterId is forced non-null here, so a student assignment without one throws.
            // The path and file type come from the teacher record when present, otherwise from the
            // student record.
            if (this != null && this.contentMasterId!! >= 0) {
                val contentPath = teacherAssignment.let {
                    if (it != null) it.contentPath else studentAssignment?.contentPath
                }
                if (!contentPath.isNullOrEmpty() && Patterns.WEB_URL.matcher(contentPath)
                        .matches()
                ) {
                    attachmentType = AttachmentTypes.RESOLVER.resolve(
                        teacherAssignment.let {
                            if (it != null) it.contentFileType else studentAssignment?.contentFileType
                        }
                    )
                    this@AssignmentDetailFragment.doAsync(
                        task = RemoteFileSizeFetcher(this@AssignmentDetailFragment, contentPath)
                    )
                }
            }
        }

        // Closing the chip discards the current attachment without touching any upload already
        // started.
        requireView().findViewById<Chip>(R.id.attachmentChip).setOnCloseIconClickListener {
            clearAttachment()
        }
    }

    /**
     * Every message resource is shown as a toast.
     */
    override fun showMessage(messageRes: Int) {
        showToast(messageRes)
    }

    override fun getLayout(): Int = R.layout.fragment_assignment_detail

    override fun getMenu(): Int = R.menu.menu_assignment_details

    /**
     * Students keyed by id, replaced wholesale by contentItemsObserver on each successful load;
     * other results are ignored.
     */
    val contentItemsById = HashMap<String, StudentInfo>()

    private val contentItemsObserver = Observer<Result<Map<String, StudentInfo>>> {
        when (it) {
            is Result.Success -> {
                contentItemsById.clear()
                contentItemsById.putAll(it.data!!)

            }
            else -> {}
        }
    }
    /**
     * 0 keeps picked files local until the send action; any other value, set from the
     * schedule-type index in onDateSet, makes onActivityResult upload them at once.
     */
    var uploadMode = 0

    /**
     * Passed unchanged to Callback.onSubmitContents when selectionType is 1.
     */
    val selectedContentItems = ArrayList<StudentInfo>()
    /**
     * Passed unchanged to Callback.onSubmitAttachments for any other selectionType.
     */
    val selectedAttachmentItems = ArrayList<Group>()
    var teacherAssignment: AssignmentRecord? = null
    private var studentAssignment: Assignment? = null
    var callback: Callback? = null
    private var tempImageFile: File? = null
    /**
     * Created in showGiveOptions with this fragment as its date listener, and opened by the "Give
     * assignment" button.
     */
    private var submitDatePicker: DatePickerDialog? = null
    /**
     * Set by onDateSet as yyyy-MM-dd. While it is null, scheduleObserver shows a toast instead of
     * submitting.
     */
    var scheduleDate: String? = null

    var warningDialog: MaterialDialog? = null
    var titleEditDialog: MaterialDialog? = null

    /**
     * 1 sends contents and any other value sends attachment groups; onDateSet sets it.
     */
    var selectionType = 0

    /**
     * The last title sent by submitTitle. updateObserver redraws the header from it after a
     * successful update.
     */
    private var assignmentTitle = ""

    /**
     * Sent as the filePath argument of onSubmitContents; it starts empty.
     */
    var contentFilePath = ""

    var attachmentKind: AttachmentType = AttachmentType.NONE

    /**
     * Built lazily on first use, so it needs a context at that moment. Its yes button runs
     * submitRequest immediately on the same thread.
     */
    private val mNoAttachmentDialog by lazy {
        MaterialDialog(context!!).apply {
            this.title(R.string.warning)
                .message(text = "No attachment found. Are you sure you want to submit the assignment?")
                .positiveButton(res = R.string.yes) {
                    val reloadAttachment = Runnable { submitRequest() }
                    reloadAttachment.run()
                }.negativeButton(res = R.string.no)
        }
    }

    /**
     * Implemented by the host activity, which onAttach enforces. The scheduleId argument receives
     * the teacher assignment id.
     */
    interface Callback {
        fun onSubmitAttachments(date: String, attachmentIds: List<Group>, scheduleId: Int)

        fun onSubmitContents(date: String, contents: List<StudentInfo>, scheduleId: Int, filePath: String)

        fun onGivenTo(scheduleId: String)

        fun onDateSelected(date: String, label: String)
    }

    private var assignmentId: String? = null
    private var fileStem: String? = null
    private var fileName: String? = null
    private var fileTimestamp: String? = null
    private var fileExtension: String? = null
    private var fileUrl: String? = null
    internal var attachmentType: AttachmentType =
        AttachmentType.NONE
    /**
     * Handles the title edit result. On a "success" status it redraws the header, leaves the
     * screen through back navigation and shows a toast.
     */
    private val updateObserver = Observer<Result<AssignmentResponse2>> {
        when (it) {
            is Result.Success -> {
                val records = it.data
                if (records!!.attributes.status == "success") {
                    requireView().findViewById<TextView>(R.id.assignmentTitle).text = buildSpannedString {
                        append(assignmentTitle)
                        append("\n")
                        inSpans(RelativeSizeSpan(0.5f)) {
                            append(if (teacherAssignment != null) teacherAssignment?.strDate else studentAssignment?.strDate)
                        }
                    }
                    activity?.onBackPressed()
                    showToast("Update Successfully")
                }
            }
            is Result.Progress -> {
                // Progress is not shown for this result; submitTitle already turned the progress
                // view on.
                val progress = it.loading
            }
            is Result.Failure -> {
                isProcessing(false)
                // All four network exceptions map to the no-internet message here, including an
                // unknown host, unlike the other observers.
                if (it.e is ConnectException || it.e is SocketTimeoutException ||
                    it.e is TimeoutException || it.e is UnknownHostException
                ) {
                    showMessage(com.brasaren.myelsalib.R.string.msg_no_internet)
                } else {
                    showMessage(com.brasaren.myelsalib.R.string.err_empty_data)
                }
            }
        }
    }


    /**
     * Progress is hidden first for every result; a Progress result may then turn it back on.
     */
    private val scheduleObserver = Observer<Result<StudentListResponse>> {
        isProcessing(false)
        when (it) {
            is Result.Success -> {
                val success = it
                if (success.data!!.attributes.status == "success") {
                    // An empty list means nobody has this assignment yet, so the selection goes
                    // straight to the host. A missing teacher assignment id throws a
                    // NullPointerException.
                    if (success.data!!.responseList.isEmpty()) {
                        when {
                            this.selectionType == 1 -> {
                                scheduleDate?.let { date ->
                                    callback?.onSubmitContents(
                                        date,
                                        selectedContentItems,
                                        teacherAssignment?.assignmentId
                                            ?: throw NullPointerException(),
                                        contentFilePath
                                    )
                                } ?: showToast("Select a data first")
                            }
                            else -> {
                                scheduleDate?.let { date ->
                                    callback?.onSubmitAttachments(
                                        date,
                                        selectedAttachmentItems,
                                        teacherAssignment?.assignmentId
                                            ?: throw NullPointerException()
                                    )
                                } ?: showToast("Select a data first")
                            }
                        }
                    } else {
                        // Student names are collected for the warning. A null entry or a null name
                        // throws on the !!.
                        val sub = ArrayList<String>()
                        for (sch in success.data!!.responseList) {
                            sub.add(sch?.studentName!!)
                        }

                        val dialog = MaterialDialog(activity!!).apply {
                            setTitle("Warning !!!")
                            // The list is printed with ArrayList's toString, for example "[A, B]".
                            message(
                                text = "This Assignment has already been send to $sub.Want to resend?"
                            )
                            icon(res = android.R.drawable.ic_dialog_alert)
                            // The dialog cannot be cancelled from outside; only its buttons close
                            // it. The positive button sends the same selection again with the
                            // stored date.
                            setCancelable(false)
                            positiveButton(res = R.string.choose) {
                                this.dismiss()
                                when (selectionType) {
                                    1 -> {
                                        callback?.onSubmitContents(
                                            scheduleDate!!,
                                            selectedContentItems,
                                            teacherAssignment?.assignmentId
                                                ?: throw NullPointerException(),
                                            contentFilePath
                                        )
                                    }
                                    else -> {
                                        callback?.onSubmitAttachments(
                                            scheduleDate!!,
                                            selectedAttachmentItems,
                                            teacherAssignment?.assignmentId
                                                ?: throw NullPointerException()
                                        )
                                    }
                                }
                            }
                            negativeButton(res = R.string.cancel)
                        }
                        dialog.show()
                    }
                }
            }
            is Result.Progress -> {
                this.isProcessing(it.loading)
            }
            is Result.Failure -> {
                val messageId = when (it.e) {
                    is ConnectException -> {
                        com.brasaren.myelsalib.R.string.msg_no_internet
                    }
                    is SocketTimeoutException -> {
                        com.brasaren.myelsalib.R.string.msg_no_internet
                    }
                    is TimeoutException -> {
                        com.brasaren.myelsalib.R.string.msg_no_internet
                    }
                    is UnknownHostException -> {
                        com.brasaren.myelsalib.R.string.err_server_host
                    }
                    else -> {
                        com.brasaren.myelsalib.R.string.err_empty_data
                    }
                }
                showMessage(messageId)
            }
        }
    }





    /**
     * The camera app writes into a temporary JPEG in the app's external pictures directory.
     * createTempFile inserts random characters between "JPEG_" and ".jpg", so names do not
     * collide.
     */
    fun captureImage() {
        val imageCaptureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (imageCaptureIntent.resolveActivity(context!!.packageManager) != null) {
            tempImageFile = File.createTempFile(
                "JPEG_",
                ".jpg",
                context!!.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            )
            // The file is shared through a FileProvider content URI so the camera app can write to
            // it. tempImageFile stays set for the camera branch of onActivityResult.
            val photoURI = FileProvider.getUriForFile(
                context!!,
                "com.brasaren.vpsjangipur.fileprovider",
                tempImageFile!!
            )
            imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
            startActivityForResult(imageCaptureIntent, IMAGE_INTENT_REQUEST_CODE)
        } else {
            showMessage(R.string.err_no_camera)
        }

    }
    /**
     * No output location is given, so the camera app chooses where to save the video.
     */
    fun captureVideo() {
        val videoCaptureIntent =
            Intent(MediaStore.ACTION_VIDEO_CAPTURE)
        if (videoCaptureIntent.resolveActivity(context!!.packageManager) != null) {
            startActivityForResult(
                videoCaptureIntent,
                VIDEO_INTENT_REQUEST_CODE
            )
        } else {
            showToast("Video recorder app not found")
        }
    }

    private fun submitRequest() {
        // Progress is shown before the network check; the no-network path hides it again.
        isProcessing(true)
        if (activity?.isNetworkAvailable()!!) {
            if (studentAssignment != null) {
                // A student upload sends the student assignment id with the STUDENT role and the
                // stored path; the text "null" is sent when no attachment was picked.
                UploadAssignmentAttachmentService.startUpload(
                    context!!,
                    studentAssignment!!.assignmentId.toString(),
                    Role.STUDENT, attachmentPath.toString()
                )
            } else {
                UploadAssignmentAttachmentService.startUpload(
                    context!!,
                    studentAssignment!!.assignmentId.toString(),
                    Role.TEACHER, attachmentPath.toString()
                )
            }
        } else {
            isProcessing(false)
            showMessage(R.string.err_no_internet)
        }
    }

    /**
     * Builds a two-button row whose weightSum of 2 and per-button weight of 1 give each button
     * half the width.
     */
    fun showGiveOptions() {
        val linearLayout = LinearLayout(this.context).apply {
            weightSum = 2.0f
            orientation = LinearLayout.HORIZONTAL
        }

        val params = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        val outValue = TypedValue()
        context?.theme?.resolveAttribute(
            android.R.attr.selectableItemBackground, outValue, true
        )

        addOptionView(R.drawable.ic_reply_all_white_24dp, "Give assignment", outValue.resourceId, linearLayout)
        addOptionView(R.drawable.ic_assignment_turned_in_white_24dp, "Given to", outValue.resourceId, linearLayout)

        requireView().findViewById<CardView>(R.id.attachmentOptionsLayout).addView(linearLayout, params)

        val calendar = Calendar.getInstance()

        // The picker opens on the current date, read through the Calendar year, month and
        // dayOfMonth helpers, and reports the chosen date back to onDateSet.
        submitDatePicker = DatePickerDialog(
            context!!,
            R.style.DatePickerTheme,
            this,
            calendar.year,
            calendar.month,
            calendar.dayOfMonth
        )
    }

    /**
     * Builds the student row of four equal buttons, each taking a quarter of the width through
     * weightSum 4.
     */
    fun showAttachmentOptions() {
        val linearLayout = LinearLayout(this.context).apply {
            weightSum = 4.0f
            orientation = LinearLayout.HORIZONTAL
        }

        val params = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        val outValue = TypedValue()
        context?.theme?.resolveAttribute(
            android.R.attr.selectableItemBackground, outValue, true
        )
        addOptionView(R.drawable.ic_image_white_24dp, "Image", outValue.resourceId, linearLayout)
        addOptionView(R.drawable.ic_videocam_white_24dp, "Video", outValue.resourceId, linearLayout)
        addOptionView(R.drawable.ic_audiotrack_white_24dp, "Audio", outValue.resourceId, linearLayout)
        addOptionView(R.drawable.ic_attach_file_white_24dp, "Other", outValue.resourceId, linearLayout)

        requireView().findViewById<CardView>(R.id.attachmentOptionsLayout).addView(linearLayout, params)
    }
    /**
     * Each option is a TextView with width 0 and weight 1, so the buttons share the row. The
     * theme's selectable background gives touch feedback.
     */
    private fun addOptionView(iconId: Int, title: String, background: Int, linearLayout: LinearLayout) {
        val textView = TextView(context).apply {
            text = title
            setDrawable(iconId)
            setGravity(Gravity.CENTER)
            setTextColor(Color.WHITE)
            setBackgroundResource(background)
            setPadding(20, 20, 20, 20)
            layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
        }
        // Clicks are dispatched on the title text, so the labels passed in must match these
        // branches exactly. Any unmatched label, such as "Other", falls to the file picker.
        textView.setOnClickListener { view ->
            when (title) {
                "Image" -> showPopupMenu(R.menu.menu_image_selection, view)
                "Video" -> showPopupMenu(R.menu.menu_video_selection, view)
                "Audio" -> showPopupMenu(R.menu.menu_audio_selection, view)
                "StopAudio" -> stopRecording()
                "Give assignment" -> {
                    this@AssignmentDetailFragment.submitDatePicker?.run {
                        val tv = TextView(this@AssignmentDetailFragment.activity)
                        tv.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        tv.setPadding(10, 10, 10, 10)
                        tv.gravity = Gravity.CENTER
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
                        tv.text = "Select Assignment Submission Date"
                        tv.setTextColor(Color.parseColor("#ffffff"))
                        tv.setBackgroundColor(Color.parseColor("#080808"))
                        // A custom title view replaces the default header before the dialog is
                        // shown.
                        this@run.setCustomTitle(tv)
                        this@run.show()

                        // The buttons are styled after show(), because an AlertDialog has no
                        // buttons until it has been created.
                        this@run.getButton(DialogInterface.BUTTON_POSITIVE).run {
                            this.setBackgroundColor(Color.TRANSPARENT)
                            this.setTextColor(getColorCompat(com.brasaren.myelsalib.R.color.colorPrimary)) }
                        this@run.getButton(DialogInterface.BUTTON_NEGATIVE).run {
                            this.setBackgroundColor(Color.TRANSPARENT)
                            this.setTextColor(getColorCompat(com.brasaren.myelsalib.R.color.colorPrimary)) }
                        this@run.setTitle("Select Assignment Submission Date")
                    }
                    // The minimum date is now minus one second, so days before today cannot be
                    // picked.
                    submitDatePicker?.datePicker?.let {
                        it.minDate = System.currentTimeMillis() - 1000 }
                }
                "Given to" -> {
                    teacherAssignment?.let { assignment ->
                        callback?.onGivenTo(
                            assignment.assignmentId.toString()
                        )
                    } ?: showToast("Invalid assignment id")
                }
                else -> {
                    val activity = requireActivity()
                    // If storage access is already granted, the file picker opens directly.
                    // Otherwise the request resumes in onRequestPermissionsResult through
                    // acceptAttachment.
                    if (PermissionUtils.hasSelfPermissions(activity, *PermissionRequests.STORAGE)) {
                        val chooseAttachmentIntent = Intent(Intent.ACTION_GET_CONTENT)
                        chooseAttachmentIntent.type = "*/*"
                        chooseAttachmentIntent.putExtra(
                            Intent.EXTRA_MIME_TYPES, arrayOf("application/pdf", "application/msword")
                        )
                        startActivityForResult(
                            chooseAttachmentIntent,
                            FILE_CHOOSER_REQUEST_CODE
                        )
                    } else {
                        requestPermissions(
                            PermissionRequests.STORAGE,
                            FILE_REQUEST_PERMISSION
                        )
                    }
                }
            }
        }
        linearLayout.addView(textView)
    }

    private var attachmentPath: String? = null

    /**
     * Records the type and shows the chip with the type's icon. The chip text is the part of
     * attachmentPath before the first "/", or the whole path if it has none.
     */
    private fun setAttachmentType(type: AttachmentType) {
        attachmentType = type
        requireView().findViewById<Chip>(R.id.attachmentChip).apply {
            this.setChipIconResource(type.iconResId)
            text = attachmentPath?.substringBefore("/")
            this.show()
        }

    }

    /**
     * Item clicks in the popup are handled by AttachmentMenuListener, which receives this
     * fragment.
     */
    private fun showPopupMenu(@MenuRes mid: Int, view: View) {
        val popup = PopupMenu(activity, view)
        popup.inflate(mid)
        popup.setOnMenuItemClickListener(AttachmentMenuListener(this@AssignmentDetailFragment))
        popup.show()
    }

    /**
     * Built lazily and prefilled with the current title, preferring the teacher's. Input is capped
     * at 160 characters, and waitForPositiveButton delays the callback until Update is pressed.
     */
    private val mEditAssignmentTitleDialog by lazy {
        MaterialDialog(context!!).apply {
            title(R.string.hint_assignment_name)
            input(
                prefill = if (teacherAssignment != null) teacherAssignment?.title else studentAssignment?.title,
                inputType = InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE,
                maxLength = 160,
                waitForPositiveButton = true
            ) { dialog, title ->
                this@AssignmentDetailFragment.submitTitle(dialog, title.toString())
            }
            positiveButton(R.string.update)
        }
    }
    private fun submitTitle(dialog: MaterialDialog, title: String) {
        val inputField = dialog.getInputField()
        // An empty title sets an error, disables Update and returns early, leaving the dialog open
        // for correction.
        val isInputValid = title.isNotEmpty()
        inputField?.error = if (isInputValid) null else
            "Title name cannot be empty"
        dialog.setActionButtonEnabled(
            WhichButton.POSITIVE,
            isInputValid
        )
        if (!isInputValid) return
        this@AssignmentDetailFragment.requireView()
            .findViewById<View>(R.id.assignmentDetailProgress).show()
        this@AssignmentDetailFragment.isProcessing(true)
        assignmentTitle = title
        // The update sends a content item carrying only the new title. The id is the teacher
        // assignment's, or the text "null" when there is none.
        val assignmentContentItem = AssignmentContentItem().apply {
            this.assignmentTitle = title
        }
        if (activity?.isNetworkAvailable()!!) {
            mViewModel.updateAssignment(
                (teacherAssignment?.assignmentId).toString(), assignmentContentItem
            )
        } else {
            isProcessing(false)
            showMessage(R.string.err_no_internet)
        }
        // The dialog closes whether or not the request was sent.
        dialog.dismiss()
    }

    private lateinit var recorder: MediaRecorder

    private fun stopRecording() {
        showToast("Recording Stop....")
        recorder.stop()
    }

    companion object {
        /**
         * Activity result codes are matched in onActivityResult, and the permission codes below
         * are matched in onRequestPermissionsResult.
         */
        private const val IMAGE_INTENT_REQUEST_CODE = 1001
        private const val IMAGE_GALLERY_REQUEST_CODE = 2002
        private const val VIDEO_GALLERY_REQUEST_CODE = 3003
        private const val VIDEO_INTENT_REQUEST_CODE = 3003
        private const val AUDIO_GALLERY_REQUEST_CODE = 4004
        private const val FILE_CHOOSER_REQUEST_CODE = 5005

        private const val FILE_REQUEST_PERMISSION = 4
        private const val AUDIO_REQUEST_PERMISSION = 5
        private const val IMAGE_INTENT_REQUEST_PERMISSION = 6
        private const val IMAGE_REQUEST_PERMISSION = 7
        private const val VIDEO_REQUEST_PERMISSION = 8
        private const val AUDIO_INTENT_REQUEST_PERMISSION = 9
        private const val VIDEO_INTENT_REQUEST_PERMISSION = 10
    }
}
