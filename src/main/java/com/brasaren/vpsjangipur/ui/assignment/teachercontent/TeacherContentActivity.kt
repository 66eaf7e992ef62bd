/*
 * Collects an assignment title plus one attachment from the camera, gallery, a microphone
 * recording, video capture or the system file picker, and queues an upload. Every source ends by
 * setting attachmentPath and attachmentType, either in onActivityResult or in the stop-recording
 * button, and the attachment chip is then shown. Typing a non-empty title flips the isEnabled
 * delegate, which attaches or removes the submit listener. Submitting enqueues
 * UploadAssignmentService work with path, type and title as extras. onUploadSuccess closes the
 * screen, onUploadFailure re-enables submit, and any value posted to the view model's uiState also
 * finishes the activity.
 */
package com.brasaren.vpsjangipur.ui.assignment.teachercontent

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.media.MediaRecorder
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.text.format.DateUtils
import android.view.View
import android.widget.DatePicker
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.annotation.StringRes
import androidx.core.app.ActivityCompat
import androidx.core.app.JobIntentService
import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.ui.upload.service.UploadAssignmentService
import app.upload.receiver.AssignmentUploadReceiver
import app.assignment.data.AssignmentStatusResponse
import app.assignment.data.AttachmentTypes
import app.assignment.picker.AssignmentViewModel
import app.assignment.picker.AudioFileAction
import app.assignment.picker.DismissDialogAction
import app.assignment.picker.DismissPopupAction
import app.assignment.picker.DismissSheetAction
import app.assignment.picker.ImagePickerAction
import app.assignment.picker.ItemCallback
import app.assignment.picker.PermissionRequests
import app.assignment.picker.VideoPickerAction
import app.base.ProgressActivity
import app.util.ViewUtils2
import app.util.hide
import app.util.show
import app.util.year
import app.util.compressFile
import app.util.compressUri
import app.util.resolvePath
import kotlinx.android.synthetic.main.activity_create_assignment.*
import permissions.dispatcher.PermissionUtils
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class TeacherContentActivity : ProgressActivity<AssignmentViewModel>(), DatePickerDialog.OnDateSetListener,ItemCallback, UploadAssignmentService.UploadAssignmentListener {
    /**
     * Captured once when the activity is constructed; onDateSet measures day distances from this
     * instant, not from the moment a date is picked.
     */
    private val mCalendar = Calendar.getInstance()
    /**
     * Each formatter is built on first use by a DateFormatFactory instance, which serves as the
     * lazy initializer function.
     */
    private val mDayFormatter by lazy(DateFormatFactory.DAY_FORMAT)
    private val mMonthFormatter by lazy(DateFormatFactory.MONTH_FORMAT)
    private val mYearFormatter by lazy(DateFormatFactory.YEAR_FORMAT)
    /**
     * Built on first show and reused afterwards; with waitForPositiveButton false a list tap goes
     * straight to ImagePickerAction, with no confirm step.
     */
    private val mImageChooserDialog by lazy {
        MaterialDialog(this).apply {
            title(R.string.dialog_title_image_chooser)
            listItems(R.array.image_choose_options, waitForPositiveButton = false, selection = ImagePickerAction(this@TeacherContentActivity))
            negativeButton(R.string.cancel, click = DismissSheetAction)
        }
    }
    private val mAudioChooserDialog by lazy {
        MaterialDialog(this).apply {
            title(R.string.dialog_title_audio_chooser)
            listItems(R.array.audio_choose_options, waitForPositiveButton = false, selection = AudioFileAction(this@TeacherContentActivity))
            negativeButton(R.string.cancel, click = DismissDialogAction)
        }
    }
    private val mVideoChooserDialog by lazy {
        MaterialDialog(this).apply {
            title(R.string.dialog_title_video_chooser)
            listItems(R.array.audio_choose_options, waitForPositiveButton = false, selection = VideoPickerAction(this@TeacherContentActivity))
            negativeButton(R.string.cancel, click = DismissPopupAction)
        }
    }
    /**
     * Kind 0 sends every uiState emission to onCreateSuccess.
     */
    private val resultObserver = ResultObserver(0 , this)
    /**
     * Kept in a field so enableSubmit reattaches the same listener each time the title becomes
     * non-empty.
     */
    private val submitClickListener = View.OnClickListener { submitAssignment() }
    /**
     * Set by launchCamera before the camera starts and read back in the RESULT_CAMERA_IMAGE
     * branch, which dereferences it with !!.
     */
    private var photoFile: File? = null
    /**
     * Null or empty means nothing is attached; submitAssignment refuses to upload in that case.
     */
    private var attachmentPath: String? = null
    /**
     * Either one of "image", "video" or "audio", or the raw MIME type from the file picker (""
     * when the resolver returns none); sent as EXTRA_FILE_TYPE.
     */
    private var attachmentType: String = ""
    /**
     * Tracks whether the title is non-empty; the delegate reacts only to transitions, so repeated
     * true or false writes do nothing.
     */
    private var isEnabled: Boolean by AttachmentEnabledProperty(false, this)
    /**
     * Assigned a new MediaRecorder in startRecording for every take, because a released recorder
     * cannot be restarted.
     */
    private lateinit var recorder: MediaRecorder
    /**
     * Target of the current recording; its path becomes attachmentPath when the stop button is
     * pressed.
     */
    private var audioFile: File? = null
    private lateinit var mFileUploadReceiver: AssignmentUploadReceiver
    private lateinit var mFileIntentFilter: IntentFilter
    override fun getLayout() = R.layout.activity_create_assignment

    override fun getMenuRes() = 0

    /**
     * Runs the one-time setup: action bar, view model observer, upload receiver and all button
     * listeners. Submit starts disabled until the title watcher enables it.
     */
    override fun initView(savedInstanceState: Bundle?) {
        hideAppIcon()
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_close_white_24dp)
            setTitle(R.string.activity_title_create_assignment)
        }
        // Removing resultObserver before observing keeps it registered exactly once on uiState.
        viewModel = ViewModelProviders.of(this).get(AssignmentViewModel::class.java).also {
            it.uiState.removeObserver(resultObserver)
            it.uiState.observe(this, resultObserver)
        }
        txtAssignmentTitle.requestFocus()
        disableSubmit()

        // The receiver is handed this activity and listens on LocalBroadcastManager for the
        // file-update action string; onDestroy unregisters it.
        mFileUploadReceiver = AssignmentUploadReceiver(this)
        mFileIntentFilter = IntentFilter("com.brasaren.vpsjangipur:BROADCAST_UPDATE_FILE")
        LocalBroadcastManager.getInstance(this).registerReceiver(mFileUploadReceiver, mFileIntentFilter)

        txtAssignmentTitle.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Example: typing "M" moves isEnabled from false to true and enables submit; typing
            // "Ma" keeps true, so nothing happens; deleting both characters moves true to false
            // and disables it.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.isNotEmpty()) {
                    txtAssignmentTitle.error = null
                }
                isEnabled = s.isNotEmpty()
            }
        })
        // Both the image and video buttons need some camera; without one the error is shown on the
        // title field and no dialog opens.
        imgBtnImageChooser.setOnClickListener {
            if (!packageManager.run { hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY) }) {
                ViewUtils2.showError(txtAssignmentTitle, R.string.err_camera_hardware)
            } else {
                mImageChooserDialog.show()
            }
        }
        imgBtnVideo.setOnClickListener {
            if (!packageManager.run { hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY) }) {
                ViewUtils2.showError(txtAssignmentTitle, R.string.err_camera_hardware)
            } else {
                mVideoChooserDialog.show()
            }
        }

        // Only visible while a recording runs, since startRecording shows it after assigning
        // recorder, so the lateinit recorder is set here.
        imgBtnStopAudio.setOnClickListener {
            Toast.makeText(this, "Recording Stop....", Toast.LENGTH_SHORT).show()
            // stop() finishes the file before release(); afterwards this recorder is unusable
            // until startRecording builds a new one.
            recorder.stop()
            recorder.release()
            mic_indicator.hide()
            imgBtnStopAudio.hide()
            imgBtnAudio.show()
            attachmentPath = audioFile?.path
            attachmentType = "audio"
            showAttachment(AttachmentTypes.AttachmentType.AUDIO)
        }
        imgBtnAudio.setOnClickListener {
            if (!packageManager.hasSystemFeature(PackageManager.FEATURE_MICROPHONE)) {
                Toast.makeText(this ,R.string.err_microphone_hardware, Toast.LENGTH_SHORT).show()
            } else {
                mAudioChooserDialog.show()
            }
        }
        // With storage permission the picker opens at once; otherwise the same picker is launched
        // from onRequestPermissionsResult under FILE_PICKER_CODE once every permission is granted.
        imgBtnAttachment.setOnClickListener {
            if (PermissionUtils.hasSelfPermissions(this, *PermissionRequests.STORAGE)) {
                startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).apply { type = "*/*" }, RESULT_SELECT_FILE)
            } else {
                ActivityCompat.requestPermissions(this, PermissionRequests.STORAGE , FILE_PICKER_CODE)
            }
        }
        chipAttachment.setOnCloseIconClickListener { clearAttachment() }
    }
    /**
     * Clearing the path alone is enough to block submit; attachmentType keeps its old value and is
     * overwritten by the next attachment.
     */
    private fun clearAttachment() {
        chipAttachment.hide()
        attachmentPath = null
    }
    /**
     * Restores submit to match the title state: enabled only if the title is still non-empty,
     * because isEnabled mirrors it.
     */
    override fun onUploadFailure(message: String) {
        isProcessing(false)
        lblCreateAssignment.isEnabled = isEnabled
        Toast.makeText(this ,message, Toast.LENGTH_SHORT).show()
    }
    /**
     * Shows or hides the progress view; true is passed when the upload is queued and false when
     * either upload callback arrives.
     */
    override fun isProcessing(process: Boolean) {
        if(process){
            createAssignmentProgress.show()
        }
        else{
            createAssignmentProgress.hide()
        }
    }
    /**
     * Each request code maps to one source. Camera results read the file the camera wrote, gallery
     * images are compressed into a file named after the current milliseconds, and video and audio
     * URIs are resolved to a path. On a failed or empty result the previous attachment stays
     * unchanged.
     */
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            RESULT_CAMERA_IMAGE -> if (resultCode == Activity.RESULT_OK) {
                // Relies on photoFile having been set by launchCamera before the camera started;
                // the compressed file's path replaces the original.
                attachmentPath = compressFile(photoFile!!)
                attachmentType = "image"
                Toast.makeText(this, "Image saved: $attachmentPath", Toast.LENGTH_SHORT).show()
                showAttachment(AttachmentTypes.AttachmentType.IMAGE)
            }
            RESULT_GALLERY_IMAGE -> if (resultCode == Activity.RESULT_OK && data != null) {
                data.data?.let { uri ->
                    attachmentPath = compressUri(this, uri, System.currentTimeMillis().toString())
                    attachmentType = "image"
                    Toast.makeText(this, "Image found: $attachmentPath", Toast.LENGTH_SHORT).show()
                    showAttachment(AttachmentTypes.AttachmentType.IMAGE)
                }
            }
            RESULT_PICK_VIDEO -> if (resultCode == Activity.RESULT_OK && data != null) {
                data.data?.let { uri ->
                    attachmentPath = resolvePath(this, uri)
                    attachmentType = "video"
                    Toast.makeText(this, "Video found: $attachmentPath", Toast.LENGTH_SHORT).show()
                    showAttachment(AttachmentTypes.AttachmentType.VIDEO)
                }
            }
            RESULT_PICK_AUDIO -> if (resultCode == Activity.RESULT_OK && data != null) {
                data.data?.let { uri ->
                    attachmentPath = resolvePath(this,uri)
                    attachmentType = "audio"
                    Toast.makeText(this, "Audio found: $attachmentPath", Toast.LENGTH_SHORT).show()
                    showAttachment(AttachmentTypes.AttachmentType.AUDIO)
                }
            }
            // File-picker results set the chip directly instead of using showAttachment, because
            // the type is a free-form MIME string rather than an AttachmentType.
            RESULT_SELECT_FILE -> if (data != null) {
                data.data?.let { uri ->
                    attachmentPath = resolvePath(this,uri)
                    // The MIME type comes from the content resolver, not the file name; a null
                    // type becomes "" and falls through to the generic icon and text.
                    val type = contentResolver?.getType(uri)
                    Toast.makeText(this, "File found: $attachmentPath", Toast.LENGTH_SHORT).show()
                    attachmentType = type ?: ""
                    // Checks run top to bottom and the first match wins. Example:
                    // "application/pdf" skips image, audio and video and picks the PDF icon. Types
                    // containing "drive" or "youtube" get their own icons, but the text below
                    // falls back to "File attached".
                    chipAttachment.setChipIconResource(when {
                        attachmentType.contains("image") -> R.drawable.ic_image_white_24dp
                        attachmentType.contains("audio") -> R.drawable.ic_audiotrack_white_24dp
                        attachmentType.contains("video") -> R.drawable.ic_videocam_white_24dp
                        attachmentType.contains("pdf") -> R.drawable.ic_picture_as_pdf_white_24dp
                        attachmentType.contains("drive") -> R.drawable.drive
                        attachmentType.contains("youtube") -> R.drawable.youtube
                        else -> R.drawable.ic_attach_file_white_24dp
                    })
                    chipAttachment.text = when {
                        attachmentType.contains("image") -> {
                            "Image file attached"
                        }
                        attachmentType.contains("audio") -> {
                            "Audio file attached"
                        }
                        attachmentType.contains("video") -> {
                            "Video file attached"
                        }
                        attachmentType.contains("pdf") -> {
                            "PDF file attached"
                        }
                        else -> {
                            "File attached"
                        }
                    }
                    chipAttachment.show()
                }
            }
        }
    }
    /**
     * Ignores today's date. Otherwise it picks a format by the distance from mCalendar: nothing
     * for one day ahead, weekday name for two to six days, day and month for other dates in the
     * same year, and day, short month and year across years.
     */
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        val now = Calendar.getInstance()
        // Cloning now keeps the current time of day, so only year, month and day come from the
        // picker.
        val selectedDate = now.clone() as Calendar
        selectedDate.set(year, month, dayOfMonth)
        if (!DateUtils.isToday(selectedDate.timeInMillis)) {
            // TimeUnit.DAYS.convert truncates toward zero. Example: 2.6 days ahead gives 2 and the
            // weekday format; a past date gives a negative count and lands in the day-and-month
            // branch when the year matches.
            val days = TimeUnit.DAYS.convert(selectedDate.timeInMillis - mCalendar.timeInMillis, TimeUnit.MILLISECONDS)
            val date = selectedDate.time
            // The formatted due date is computed but not shown anywhere.
            when {
                mCalendar.year == selectedDate.year -> when (days) {
                    1L -> {}
                    2L, 3L, 4L, 5L, 6L -> mDayFormatter.format(date)
                    else -> mMonthFormatter.format(date)
                }
                else -> mYearFormatter.format(date)
            }
        }
    }
    /**
     * Each permission request code resumes the action that needed the permission; if any
     * permission is denied, verifyPermissions returns false and the action is dropped silently.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            FILE_PICKER_CODE -> if (PermissionUtils.verifyPermissions(*grantResults)) {
                startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).apply { type = "*/*" }, RESULT_SELECT_FILE)
            }
            CAMERA_PICK_CODE -> if (PermissionUtils.verifyPermissions(*grantResults)) {
                launchCamera()
            }
            GALLERY_PICK_CODE -> if (PermissionUtils.verifyPermissions(*grantResults)) {
                startActivityForResult(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), RESULT_GALLERY_IMAGE)
            }
            VIDEO_PICK_CODE -> if (PermissionUtils.verifyPermissions(*grantResults)) {
                startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).apply { type = "video/*" }, RESULT_PICK_VIDEO)
            }
            AUDIO_PICK_CODE -> if (PermissionUtils.verifyPermissions(*grantResults)) {
                startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).apply { type = "audio/*" }, RESULT_PICK_AUDIO)
            }
            VIDEO_CAPTURE_CODE -> if (PermissionUtils.verifyPermissions(*grantResults)) {
                launchVideoCapture()
            }
            AUDIO_CAPTURE_CODE -> if (PermissionUtils.verifyPermissions(*grantResults)) {
                startRecording()
            }
        }
    }
    /**
     * The receiver is registered in initView and released here, so upload broadcasts sent while
     * the activity is stopped are still delivered to it.
     */
    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mFileUploadReceiver)
        // The lateinit recorder is never assigned if no recording was started, and reading it then
        // would throw, so isInitialized guards the release.
        if (::recorder.isInitialized) {
            recorder.release()
        }
        super.onDestroy()
    }
    /**
     * Shared by both failure points in startRecording: it releases the recorder and restores the
     * idle buttons that startRecording hid or showed.
     */
    private fun abortRecording(e: IOException) {
        recorder.release()
        mic_indicator.hide()
        imgBtnStopAudio.hide()
        imgBtnAudio.show()
        Toast.makeText(this, "Recording failed: ${e.message}", Toast.LENGTH_SHORT).show()
    }
    override fun showMessage(@StringRes messageRes: Int) {
        Toast.makeText(this ,messageRes, Toast.LENGTH_SHORT).show()
    }
    /**
     * Removing the listener as well as disabling the label means taps do nothing even if something
     * else re-enables it.
     */
    private fun disableSubmit() {
        lblCreateAssignment.isEnabled=false
        lblCreateAssignment.setOnClickListener(null)
    }
    /**
     * Only when some app handles ACTION_IMAGE_CAPTURE does it create the temp file and start the
     * camera; otherwise a toast is shown and photoFile is left as it was.
     */
    fun launchCamera() {
        Intent(MediaStore.ACTION_IMAGE_CAPTURE).also { cameraIntent ->
            cameraIntent.resolveActivity(packageManager)?.also {
                // The file lives in the app's own external pictures directory and is exposed
                // through the FileProvider authority as EXTRA_OUTPUT, so the camera writes the
                // full image there.
                photoFile = File.createTempFile("JPEG_",".jpg",getExternalFilesDir(Environment.DIRECTORY_PICTURES))
                val photoUri = FileProvider.getUriForFile(this,"com.brasaren.vpsjangipur.fileprovider",photoFile!!)
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,photoUri)
                startActivityForResult(cameraIntent,RESULT_CAMERA_IMAGE)
            } ?: Toast.makeText(this, R.string.err_no_camera,Toast.LENGTH_SHORT).show()
        }
    }
    /**
     * Icon and label come from the AttachmentType entry, used by camera, gallery, video, audio and
     * recording sources.
     */
    private fun showAttachment(type: AttachmentTypes.AttachmentType) {
        chipAttachment.setChipIconResource(type.iconResId)
        chipAttachment.setText(type.messageResId)
        chipAttachment.show()
    }
    /**
     * Switches the UI to recording mode before setup; if creating the file or prepare() fails,
     * abortRecording reverts the buttons and the method returns without starting.
     */
    fun startRecording() {
        Toast.makeText(this, "Recording Start....", Toast.LENGTH_SHORT).show()
        mic_indicator.show()
        imgBtnStopAudio.show()
        imgBtnAudio.hide()
        recorder=MediaRecorder()
        // MediaRecorder needs this order: source, then output format, then encoder, then output
        // file, then prepare() and start(). Calling them out of order throws
        // IllegalStateException.
        recorder.apply {
            setAudioSource(MediaRecorder.AudioSource.MIC)
            setOutputFormat(MediaRecorder.OutputFormat.AMR_NB)
            setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
            val path = File(Environment.getExternalStorageDirectory().path)
            try {
                audioFile = File.createTempFile("audio",".mp3",path)
            } catch (e: IOException) {
                abortRecording(e)
                return
            }
            // Execution only reaches here when createTempFile succeeded, so audioFile is set.
            setOutputFile(audioFile?.absolutePath)
            try {
                prepare()
            } catch (ioe: IOException) {
                abortRecording(ioe)
                return
            }
            start()
        }
    }
    /**
     * Starts the capture app with RESULT_PICK_VIDEO, so its returned URI goes through the same
     * path as a picked video. If no app can handle the intent, the error appears on the title
     * field.
     */
    fun launchVideoCapture() {
        Intent(MediaStore.ACTION_VIDEO_CAPTURE).also { videoCaptureIntent ->
            videoCaptureIntent.resolveActivity(packageManager)?.also {

                val videosDir = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "videos")
                val videoUri = FileProvider.getUriForFile(this,"com.brasaren.vpsjangipur.fileprovider", File(videosDir, "VID_assignment.mp4"))
                startActivityForResult(videoCaptureIntent, RESULT_PICK_VIDEO)

            } ?: ViewUtils2.showError(txtAssignmentTitle, R.string.err_no_video_app)
        }
    }
    /**
     * The passed file details and message are not used; success always hides the progress view,
     * shows a fixed toast and closes the screen.
     */
    override fun onUploadSuccess(fileName: String, fileURL: String, fileSize: String, message: String) {
        isProcessing(false)
        Toast.makeText(this ,"New Assignment Created", Toast.LENGTH_SHORT).show()
        finish()
    }
    /**
     * Dispatches on kind to one of two handlers; the activity only creates it with kind 0.
     */
    private class ResultObserver(private val kind: Int, private val activity: TeacherContentActivity) : Observer<AssignmentStatusResponse> {
        override fun onChanged(response: AssignmentStatusResponse) {
            when (kind) {
                0 -> activity.onCreateSuccess(response)
                1 -> activity.onCreateSuccessNotify(response)
                else -> throw NullPointerException()
            }
        }
    }
    /**
     * Calling finish() first still lets the toast show, because the toast is not tied to the
     * activity's window.
     */
    private fun onCreateSuccess(response: AssignmentStatusResponse) {
        finish()
        Toast.makeText(this ,"Successfully created", Toast.LENGTH_SHORT).show()
    }
    private fun onCreateSuccessNotify(response: AssignmentStatusResponse) {
        finish()
        Toast.makeText(this ,"Successfully created", Toast.LENGTH_SHORT).show()
    }
    /**
     * afterChange runs after every assignment to isEnabled, but only the false-to-true and
     * true-to-false cases act. Writing the same value again falls into the empty branch.
     */
    private class AttachmentEnabledProperty(initial: Boolean, private val activity: TeacherContentActivity) : ObservableProperty<Boolean>(initial) {
        override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) = when {
            // false -> true
            !oldValue && newValue -> activity.enableSubmit()
            // true -> false
            oldValue && !newValue -> activity.disableSubmit()
            else -> {
                // no change
            }
        }
    }
    private fun enableSubmit() {
        lblCreateAssignment.isEnabled=true
        lblCreateAssignment.setOnClickListener(submitClickListener)

    }
    /**
     * Proceeds only when ViewUtils2.hasError reports no title error. It then needs a non-empty
     * attachmentPath, or it shows the msg_attachment toast. Before queuing the work it shows the
     * progress view and disables submit so repeated taps cannot queue a second upload.
     */
    private fun submitAssignment() {
        if (!ViewUtils2.hasError(txtAssignmentTitle, R.string.err_assignment_title)) {
            attachmentPath?.takeIf(String::isNotEmpty)?.let { path ->
                isProcessing(true)
                lblCreateAssignment.isEnabled = false
                val fileType = attachmentType
                val assignmentTitle = ViewUtils2.textOf(txtAssignmentTitle)
                // enqueueWork uses the fixed UPLOAD_JOB_ID, and the three extras carry everything
                // the service is given about this assignment.
                JobIntentService.enqueueWork(this, UploadAssignmentService::class.java, UPLOAD_JOB_ID, Intent().apply {
                    putExtra(EXTRA_FILE_PATH, path)
                    putExtra(EXTRA_FILE_TYPE, fileType)
                    putExtra(EXTRA_ASSIGNMENT_TITLE, assignmentTitle)
                })
            } ?: run {
                Toast.makeText(this ,R.string.msg_attachment, Toast.LENGTH_SHORT).show()
            }
        }
    }


    /**
     * A function object that lazy can call as its initializer; the private constructor limits it
     * to the three companion instances. Locale.US fixes English month and weekday names whatever
     * the device locale is.
     */
    private class DateFormatFactory private constructor(private val kind: Int) : () -> SimpleDateFormat {
        override fun invoke(): SimpleDateFormat = when (kind) {
            // Kind 0 is the full weekday name, kind 1 a two-digit day with the full month name,
            // and kind 2 adds a short month and four-digit year.
            0 -> SimpleDateFormat("EEEE", Locale.US)
            1 -> SimpleDateFormat("dd MMMM", Locale.US)
            2 -> SimpleDateFormat("dd MMM yyyy", Locale.US)
            else -> throw NullPointerException()
        }

        companion object {
            val DAY_FORMAT = DateFormatFactory(0)
            val MONTH_FORMAT = DateFormatFactory(1)
            val YEAR_FORMAT = DateFormatFactory(2)
        }
    }

    companion object {
        /**
         * Request codes for startActivityForResult; each one selects a branch in onActivityResult,
         * so they must stay distinct from one another.
         */
        private const val RESULT_CAMERA_IMAGE = 1001
        private const val RESULT_GALLERY_IMAGE = 2002
        private const val RESULT_PICK_VIDEO = 3003
        private const val RESULT_PICK_AUDIO = 4004
        private const val RESULT_SELECT_FILE = 5005

        /**
         * Permission request codes matched in onRequestPermissionsResult; each one is paired with
         * the pick or capture action it resumes.
         */
        private const val FILE_PICKER_CODE = 41
        private const val AUDIO_PICK_CODE = 42
        private const val CAMERA_PICK_CODE = 43
        private const val GALLERY_PICK_CODE = 44
        private const val VIDEO_PICK_CODE = 45
        private const val AUDIO_CAPTURE_CODE = 46
        private const val VIDEO_CAPTURE_CODE = 47

        /**
         * Job id for enqueueWork, plus the extra keys under which submitAssignment stores the
         * path, type and title.
         */
        private const val UPLOAD_JOB_ID = 3040
        private const val EXTRA_FILE_PATH = "com.brasaren.vpsjangipur:EXTRA_FILE_PATH"
        private const val EXTRA_FILE_TYPE = "com.brasaren.vpsjangipur:EXTRA_FILE_TYPE"
        private const val EXTRA_ASSIGNMENT_TITLE = "com.brasaren.vpsjangipur:EXTRA_ASSIGNMENT_TITLE"
    }

}
