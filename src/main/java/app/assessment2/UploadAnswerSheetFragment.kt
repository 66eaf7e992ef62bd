/*
 * Shows one assessment question from the fragment arguments and lets the user attach a file, then
 * hands that file's path to the host activity for submission. onViewCreated builds a row of option
 * buttons. Their clicks open popup menus handled by AttachMenuListener, which starts a camera,
 * recorder or picker at once or first asks for permissions. onRequestPermissionsResult starts the
 * same action once every permission is granted. Each activity result comes back through
 * onActivityResult by request code, which stores attachmentPath and refreshes the chip. The host
 * must implement SubmitListener (enforced in onAttach), and the camera output file is kept across
 * recreation through instance state.
 */
package app.assessment2

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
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
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProviders
import app.assessment3.Assessment
import app.assignment.data.AttachmentTypes.AttachmentType
import app.assignment.model.AssignmentViewModel
import app.base2.ViewModelFragment
import app.util.hide
import app.util.setDrawableStart
import app.util.show
import app.util.showToast
import app.group.model.Group
import app.student.response.StudentInfo
import app.util.resolvePath
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItemsSingleChoice
import com.brasaren.vpsjangipur.R
import kotlinx.android.synthetic.main.fragment_uploadanswersheet.*
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter
import permissions.dispatcher.PermissionUtils
import java.io.File

/**
 * Also registered as a DatePickerDialog listener; onDateSet builds the schedule-type dialog.
 */
class UploadAnswerSheetFragment : ViewModelFragment<AssignmentViewModel>(), DatePickerDialog.OnDateSetListener {

    /**
     * Contract the host activity must meet: onAttach throws otherwise, and submitAssignment calls
     * onSubmit with the attachment kind, its resolved path and the question id.
     */
    interface SubmitListener {
        fun onSubmit(attachmentKind: String, attachmentPath: String, questionId: String)
    }

    /**
     * Shown by GroupSelectionListener2 depending on the chosen schedule type; while one is null,
     * choosing that type shows nothing.
     */
    var individualDialog: MaterialDialog? = null
    var groupDialog: MaterialDialog? = null

    /**
     * Built lazily because context!! only works once the fragment is attached.
     */
    private val mNoAttachmentDialog: MaterialDialog by lazy {
        MaterialDialog(context!!).apply {
            title(R.string.warning)
            message(text = "No attachment found. Are you sure you want to submit the assignment?")
            positiveButton(R.string.yes, click = DialogYesAction)
            negativeButton(R.string.no)
        }
    }

    companion object {

        /**
         * Arguments key of the Assessment.Question parcelable; onViewCreated and submitAssignment
         * both read it with !!, so arguments without it throw.
         */
        private const val BUNDLE_KEY_QUESTION = "com.brasaren.vpsjangipur:BUNDLE_KEY_QUESTION"

        // Instance state key for the path of the camera output file.
        private const val STATE_KEY_PHOTO_PATH = "com.brasaren.vpsjangipur:STATE_KEY_PHOTO_PATH"

        /**
         * These titles are also the keys of the when in addOptionButton, so changing a label's
         * text changes which action its button runs.
         */
        private const val BUTTON_IMAGE = "Image"
        private const val BUTTON_AUDIO = "Audio"
        private const val BUTTON_VIDEO = "Video"
        private const val BUTTON_SUBMIT = "Submit"

        // request codes of the picked or captured attachments
        private const val ATTACH_CAMERA = 1001
        private const val ATTACH_IMAGE = 2002
        /**
         * Used by both the video picker and launchVideoRecorder, so picked and recorded video
         * results share one branch of onActivityResult.
         */
        private const val ATTACH_VIDEO = 3003
        /**
         * Used by both the audio picker and launchAudioRecorder, so both kinds of audio result
         * share one branch of onActivityResult.
         */
        private const val ATTACH_AUDIO = 4004
        private const val ATTACH_ATTACHMENT = 5005

        // request codes of the permission requests
        private const val ATTACHMENT_PERMISS_REQUEST = 28
        private const val AUDIO_PERMISS_REQUEST = 29
        private const val CAMERA_PERMISS_REQUEST = 30
        private const val IMAGE_PERMISS_REQUEST = 31
        private const val VIDEO_PERMISS_REQUEST = 32
        /**
         * Despite the ATTACH_ prefix, this code and the next are permission request codes, which
         * onRequestPermissionsResult maps to the audio and video recorders.
         */
        private const val ATTACH_AUDIO_REC = 33
        private const val ATTACH_VIDEO_REC = 34

        /**
         * Anchors the popup to the tapped button and routes every item click to
         * AttachMenuListener, which keeps its own reference to the fragment.
         */
        private fun showAttachmentMenu(fragment: UploadAnswerSheetFragment, menu: Int, anchor: View) {
            val dropDown = PopupMenu(fragment.activity, anchor)
            dropDown.inflate(menu)
            dropDown.setOnMenuItemClickListener(AttachMenuListener(fragment))
            dropDown.show()
        }

        /**
         * Runs when the chip's close icon is tapped; submit checks only attachmentPath, so nulling
         * it is what makes a later submit show the no-attachment toast.
         */
        private fun clearAttachment(fragment: UploadAnswerSheetFragment) {
            fragment.attachmentType = AttachmentType.NONE
            fragment.attachmentChip.hide()
            fragment.attachmentPath = null
        }

        /**
         * Reloads the question from the arguments, then either warns that nothing is attached
         * (null or empty path) or passes kind, path and question id to the host; with no arguments
         * nothing happens.
         */
        private fun submitAssignment(fragment: UploadAnswerSheetFragment) {

            fragment.arguments?.let {
                fragment.mQuestion = it.getParcelable(BUNDLE_KEY_QUESTION)!!
                val attachmentPath = fragment.attachmentPath

                if (attachmentPath.isNullOrEmpty()) {
                    fragment.showToast("We have not found any attachment")
                }else{
                    // listener is null after onDetach, and the ?. call then does nothing.
                    fragment.listener?.onSubmit(fragment.attachmentKind,attachmentPath, fragment.mQuestion.id)
                }

            }

        }

    }


    val items = arrayListOf<StudentInfo>()

    /**
     * Assigned in onViewCreated from the arguments; reading it before that throws.
     */
    lateinit var mQuestion : Assessment.Question
    var attachmentType : AttachmentType=AttachmentType.NONE
    /**
     * Path of the current attachment: the camera file's path or the path resolved from a picker
     * Uri. Null means nothing is attached.
     */
    var attachmentPath: String? = null

    /**
     * Temp file the camera app writes into. Its path is saved in instance state, so a camera
     * result that arrives after the fragment is recreated still finds the file.
     */
    var photoFile: File? = null

    val attachments= arrayListOf<Group>()

    override fun getLayout(): Int =
        R.layout.fragment_uploadanswersheet

    override fun getMenu(): Int =
        0



    /**
     * Set in onAttach to the host context and cleared in onDetach.
     */
    private var listener: SubmitListener? = null

    private var text: String = ""

    /**
     * Set to image for camera and gallery results and to file for documents; video and audio
     * results keep whatever value it already had.
     */
    private var attachmentKind = ""

    /**
     * Adds one button to rootLayout. The title is both its label and the key for its click action.
     */
    fun addOptionButton(icon: Int, title: String, selectableBackground: Int, rootLayout: LinearLayout) {
        val button = TextView(context)
        button.text = title

        button.setDrawableStart(icon)
        button.gravity = Gravity.CENTER
        button.setTextColor(Color.WHITE)
        button.setBackgroundResource(selectableBackground)
        button.setPadding(20, 20, 20, 20)

        // Width 0 with weight 1 splits the row's width by weight; with weightSum 2 and two
        // buttons, each gets half. The height of -1 is MATCH_PARENT.
        button.layoutParams = LinearLayout.LayoutParams(0, -1, 1f)

        button.setOnClickListener { v ->
            when (title) {
                BUTTON_IMAGE      -> showAttachmentMenu(this, R.menu.menu_image_selection, v)
                BUTTON_AUDIO      -> showAttachmentMenu(this, R.menu.menu_audio_selection, v)
                BUTTON_VIDEO      -> showAttachmentMenu(this, R.menu.menu_video_selection, v)
                BUTTON_SUBMIT     -> submitAssignment()
                else -> {
                    // any other option picks a document file
                    val context = requireActivity()
                    // Reached for any title not listed above, and picks a document. When
                    // permissions are missing it asks under ATTACHMENT_PERMISS_REQUEST, and
                    // onRequestPermissionsResult then opens the same picker.
                    val neededPermits = AttachPermissions.add

                    if (PermissionUtils.hasSelfPermissions(context, *neededPermits)) {
                        val docIntent = Intent(Intent.ACTION_GET_CONTENT)
                        // A wildcard type combined with EXTRA_MIME_TYPES limits the picker to the
                        // listed PDF and Word types.
                        docIntent.type = "*/*"
                        docIntent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("application/pdf", "application/msword"))
                        startActivityForResult(docIntent, ATTACH_ATTACHMENT)
                    } else
                        requestPermissions(neededPermits, ATTACHMENT_PERMISS_REQUEST)

                }
            }
        }

        rootLayout.addView(button)
    }

    /**
     * Shows or hides the progress view as work starts or ends.
     */
    override fun isProcessing(processing: Boolean) {
        if (processing) {
           assignmentDetailProgress.show()
        } else {
           assignmentDetailProgress.hide()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Branches on the request code. A cancelled or empty result leaves the earlier attachment
        // untouched.
        if (requestCode == ATTACH_CAMERA) {

            if (resultCode == Activity.RESULT_OK) {
                // The camera writes into the EXTRA_OUTPUT file instead of returning data, so the
                // path comes from photoFile created in launchCamera, not from the intent.
                attachmentPath = photoFile?.path
                attachmentKind= "image"
                showToast("Image saved: $attachmentPath")
                updateAttachmentChip(AttachmentType.IMAGE)
            }

        } else if (requestCode == ATTACH_IMAGE) {

            if (resultCode == Activity.RESULT_OK && data != null) {


                val uri = data.data
                if (uri != null) {
                    attachmentKind= "image"
                    // resolvePath turns the returned content Uri into the path stored for submit
                    // and shown on the chip.
                    attachmentPath = resolvePath(context!!, uri)
                    showToast("Image found: $attachmentPath")
                    updateAttachmentChip(AttachmentType.IMAGE)
                }
            }

        } else if (requestCode == ATTACH_VIDEO) {

            if (resultCode == Activity.RESULT_OK && data != null) {


                val uri = data.data
                if (uri != null) {
                    // Handles both the video picker and the video recorder, since both use
                    // ATTACH_VIDEO.
                    attachmentPath = resolvePath(context!!, uri)
                    showToast("Video found: $attachmentPath")
                    updateAttachmentChip(AttachmentType.VIDEO)
                }
            }

        } else if (requestCode == ATTACH_AUDIO) {

            if (resultCode == Activity.RESULT_OK && data != null) {

                val uri = data.data
                if (uri != null) {
                    // Handles both the audio picker and the audio recorder, since both use
                    // ATTACH_AUDIO.
                    attachmentPath = resolvePath(context!!, uri)
                    showToast("Audio found: $attachmentPath")
                    updateAttachmentChip(AttachmentType.AUDIO)
                }
            }

        } else if (requestCode == ATTACH_ATTACHMENT) {

            if (resultCode == Activity.RESULT_OK && data != null) {

                val uri = data.data
                if (uri != null) {
                    attachmentKind= "file"
                    attachmentPath = resolvePath(context!!, uri)
                    showToast("File found: $attachmentPath")
                    updateAttachmentChip(AttachmentType.ATTACHMENT)
                }
            }

        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails fast at attach time when the host cannot receive submissions, instead of failing
        // later on submit.
        if (context is SubmitListener) {
            listener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnContestHistoryItemSelectedListener")
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mViewModel = ViewModelProviders.of(this)[AssignmentViewModel::class.java]
        // Rebuilds photoFile from the saved path so the ATTACH_CAMERA branch can still report
        // where the photo went.
        savedInstanceState?.getString(STATE_KEY_PHOTO_PATH)?.let { photoFile = File(it) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved only while a camera file exists; with no file the key is absent and onCreate skips
        // the restore.
        photoFile?.let { outState.putString(STATE_KEY_PHOTO_PATH, it.path) }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        menu.findItem(R.id.action_send)?.isVisible
    }



    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {

        // DatePicker months are zero-based, while LocalDate.of expects 1 to 12; month 0 becomes
        // January, giving for example 2024-01-05 from the pattern.
        LocalDate.of(year, month + 1, dayOfMonth).format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))

        MaterialDialog(context!!).apply {

            title(R.string.give_assignment)

            listItemsSingleChoice(R.array.schedule_types, selection = GroupSelectionListener2(this@UploadAnswerSheetFragment))
            positiveButton(R.string.choose)
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Drops the host reference so the detached activity is not held and later submits do
        // nothing.
        listener = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Shows the success toast and navigates back without going through submitAssignment.
        if (item.itemId == R.id.action_send) {
            showToast("Submitted Successfully")
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    fun launchCamera() {

        val nativeCameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        // The temp file is created only when some app can handle the capture intent, so no file is
        // made when there is no camera app.
        if (nativeCameraIntent.resolveActivity(context!!.packageManager) != null) {
            photoFile = File.createTempFile("JPEG_", ".jpg",context!!.getExternalFilesDir(Environment.DIRECTORY_PICTURES))

            // FileProvider exposes the file as a content Uri under this authority, which must
            // match the FileProvider authority the app declares.
            val photoURI = FileProvider.getUriForFile(context!!,"com.brasaren.vpsjangipur.fileprovider", photoFile!!)
            nativeCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)

            startActivityForResult(nativeCameraIntent, ATTACH_CAMERA)
        } else {
            showMessage(R.string.err_no_camera)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Each request code reruns the action that was waiting for permission. verifyPermissions
        // requires every result to be granted; on denial nothing happens and no message is shown.
        when (requestCode) {
            CAMERA_PERMISS_REQUEST -> {
                if (PermissionUtils.verifyPermissions(*grantResults)) {
                    launchCamera()
                }
            }
            IMAGE_PERMISS_REQUEST  -> {
                if (PermissionUtils.verifyPermissions(*grantResults)) {
                    startActivityForResult(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), ATTACH_IMAGE)
                }
            }
            VIDEO_PERMISS_REQUEST  -> {
                if (PermissionUtils.verifyPermissions(*grantResults)) {
                    val videoIntent = Intent(Intent.ACTION_GET_CONTENT)
                    videoIntent.type = "video/*"
                    startActivityForResult(videoIntent, ATTACH_VIDEO)
                }
            }
            AUDIO_PERMISS_REQUEST  -> {
                if (PermissionUtils.verifyPermissions(*grantResults)) {
                    val audioIntent = Intent(Intent.ACTION_GET_CONTENT)
                    audioIntent.type = "audio/*"
                    startActivityForResult(audioIntent, ATTACH_AUDIO)
                }
            }
            ATTACHMENT_PERMISS_REQUEST  -> {
                if (PermissionUtils.verifyPermissions(*grantResults)) {
                    val docIntent = Intent(Intent.ACTION_GET_CONTENT)
                    docIntent.type = "*/*"
                    docIntent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("application/pdf", "application/msword"))
                    startActivityForResult(docIntent, ATTACH_ATTACHMENT)
                }
            }

            ATTACH_VIDEO_REC   -> {
                if (PermissionUtils.verifyPermissions(*grantResults)) {
                    launchVideoRecorder()
                }
            }
            ATTACH_AUDIO_REC   -> {
                if (PermissionUtils.verifyPermissions(*grantResults)) {
                    launchAudioRecorder()
                }
            }
        }
    }
    /**
     * Recorded audio returns under ATTACH_AUDIO, the same code as picked audio, and is handled the
     * same way.
     */
    fun launchAudioRecorder() {

        val intent = Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION)
        if (intent.resolveActivity(context!!.packageManager) != null) {
            startActivityForResult(intent, ATTACH_AUDIO)
        } else {
            showToast("Audio recorder app not found")
        }
    }
    /**
     * Recorded video returns under ATTACH_VIDEO, the same code as picked video.
     */
    fun launchVideoRecorder() {
        val intent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)

        if (intent.resolveActivity(context!!.packageManager) != null) {
            startActivityForResult(intent, ATTACH_VIDEO)
        } else {
            showToast("Video recorder app not found")
        }
    }

    /**
     * Switches the layout into answer mode: hides the assignment title and assigner, then shows
     * the question text and the option row.
     */
    override fun onViewCreated(root: View, savedInstanceState: Bundle?) {
        super.onViewCreated(root, savedInstanceState)



        assignmentTitle.hide()
        assignedBy.hide()


        tv_question.show()
        attachmentOptionsLayout.show()

        arguments?.let {

            // Throws if the arguments exist but lack the question; with no arguments, mQuestion
            // stays uninitialized until submit reads it.
            mQuestion = it.getParcelable(BUNDLE_KEY_QUESTION)!!

            tv_question.text = mQuestion.text
        }
        // Built in code; weightSum 2 matches the two buttons added below.
        val rootLayout = LinearLayout(context)
        rootLayout.weightSum = 2f
        rootLayout.orientation = LinearLayout.HORIZONTAL

        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)

        val typedValue = TypedValue()
        // Resolves the theme's selectableItemBackground to a resource id for the button touch
        // feedback. If it does not resolve, resourceId stays 0 and the buttons get no background.
        context?.theme?.resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true)

        addOptionButton(R.drawable.ic_image_white_24dp,BUTTON_IMAGE,typedValue.resourceId,rootLayout)
        addOptionButton(R.drawable.ic_send_black_18dp,BUTTON_SUBMIT,typedValue.resourceId,rootLayout)
        attachmentOptionsLayout.addView(rootLayout,params)


        // The chip's close icon is the only way in this fragment to remove a chosen attachment.
        attachmentChip.setOnCloseIconClickListener {

            clearAttachment()
        }


    }

    /**
     * Instance wrappers forward to the companion helpers, which receive the fragment explicitly.
     */
    private fun submitAssignment() {

       Companion.submitAssignment(this)
    }
    private fun clearAttachment() {
        Companion.clearAttachment(this)
    }
    /**
     * Maps each popup item to its launch. When a permission is missing it asks with a request code
     * that onRequestPermissionsResult maps back to the same launch. It returns true for every
     * item, even ones it does not match.
     */
    internal class AttachMenuListener(private val fragment: UploadAnswerSheetFragment) : PopupMenu.OnMenuItemClickListener {
        override fun onMenuItemClick(item: MenuItem): Boolean {
            when (item.itemId) {
                R.id.action_take_image  -> {
                    // Checks each camera permission with ContextCompat; if any one is missing, the
                    // whole set is requested.
                    if (AttachPermissions.take.any { ContextCompat.checkSelfPermission(fragment.context!!, it ) != PackageManager.PERMISSION_GRANTED } ) {
                        fragment.requestPermissions(AttachPermissions.take, CAMERA_PERMISS_REQUEST )
                    }
                    else // Permission has already been granted
                        fragment.launchCamera()
                }
                R.id.action_select_image  -> {
                    val neededPermits = AttachPermissions.select
                    val context = fragment.requireActivity()
                    if (PermissionUtils.hasSelfPermissions(context, *neededPermits)) {
                        fragment.startActivityForResult(Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI) , ATTACH_IMAGE)
                    }
                    else
                        fragment.requestPermissions(AttachPermissions.select , IMAGE_PERMISS_REQUEST )
                }
                R.id.action_record_video -> {
                    val neededPermits = AttachPermissions.videoRec
                    // Permission checks need an attached fragment; requireActivity throws
                    // otherwise.
                    val activity = fragment.requireActivity();

                    if (PermissionUtils.hasSelfPermissions(activity, *neededPermits)) {
                        fragment.launchVideoRecorder()
                    }
                    else
                        fragment.requestPermissions(AttachPermissions.videoRec , ATTACH_VIDEO_REC )
                }
                R.id.action_record_audio -> {
                    val neededPermits = AttachPermissions.audioRec
                    val activity = fragment.requireActivity();

                    if (PermissionUtils.hasSelfPermissions(activity, *neededPermits)) {
                        fragment.launchAudioRecorder()
                    }
                    else
                        fragment.requestPermissions(AttachPermissions.audioRec , ATTACH_AUDIO_REC )
                }
                R.id.action_select_video -> {
                    val neededPermits = AttachPermissions.videoSelect
                    val activity = fragment.requireActivity();

                    if (PermissionUtils.hasSelfPermissions(activity, *neededPermits)) {
                        val videoIntent = Intent(Intent.ACTION_GET_CONTENT)
                        videoIntent.type = "video/*"
                        fragment.startActivityForResult(videoIntent, ATTACH_VIDEO)
                    }
                    else
                        fragment.requestPermissions(AttachPermissions.videoSelect, VIDEO_PERMISS_REQUEST )
                }
                R.id.action_select_audio -> {
                    val neededPermits = AttachPermissions.audioSelect
                    val activity = fragment.requireActivity();

                    if (PermissionUtils.hasSelfPermissions(activity, *neededPermits)) {
                        val audioIntent = Intent(Intent.ACTION_GET_CONTENT)
                        audioIntent.type = "audio/*"
                        fragment.startActivityForResult(audioIntent, ATTACH_AUDIO)
                    }
                    else
                        fragment.requestPermissions(AttachPermissions.audioSelect , AUDIO_PERMISS_REQUEST )
                }
            }
            return true
        }
    }

    /**
     * Used by launchCamera to report that no camera app was found.
     */
    override fun showMessage(messageRes: Int) {
        showToast(messageRes)
    }

    /**
     * Sets the type's icon and uses only the last path segment as the label, e.g.
     * /storage/pics/JPEG_12.jpg shows JPEG_12.jpg; a null path leaves the label null.
     */
    fun updateAttachmentChip(type: AttachmentType) {

        val chip = attachmentChip
        chip.setChipIconResource(type.iconResId)
        chip.text = attachmentPath?.substringAfterLast("/")
        chip.show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
