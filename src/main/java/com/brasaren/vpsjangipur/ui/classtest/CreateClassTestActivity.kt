/*
 * Collects a class test's title, date, start and end time and one attached file, uploads the file,
 * and then creates the test with the URL the upload returns. The create button checks the form and
 * queues the file with UploadUpdateService. The result comes back through a local broadcast
 * receiver that calls onUploadSuccess or onUploadFailure on this activity. onUploadSuccess builds
 * a SubmissionInfo from the form fields and sends it through the view model's service, and
 * resultObserver closes the screen once that call reports back. Attachment pickers return by
 * request code to onActivityResult, which stores the chosen file path and shows the attachment
 * chip.
 */
package com.brasaren.vpsjangipur.ui.classtest

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.DatePicker
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.ui.upload.service.UploadUpdateService
import com.google.android.material.chip.Chip

import app.account.ProfilePrefs
import app.assignedto.AudioSourceChooser
import app.assignedto.DismissAudioDialog
import app.assignedto.DismissImageDialog
import app.assignedto.DismissVideoDialog
import app.assignedto.PermissionConstants.FILE_PERMISSIONS
import app.assignedto.ImageSourceChooser
import app.assignedto.VideoSourceChooser
import app.assignment.data.AttachmentTypes.AttachmentType
import app.base.ProgressActivity
import app.exam.response.SubmissionInfo
import app.util.*
import app.teacher.classtest.api.ClassTestViewModel
import app.teacher.classtest.api.SubmitAnswerSheetErrorConsumer
import app.teacher.classtest.api.SubmitAnswerSheetSuccessConsumer
import app.upload.receiver.UpdateUploadReceiver

import kotlinx.android.synthetic.main.activity_create_classtest.*

import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime
import org.threeten.bp.format.DateTimeFormatter

import permissions.dispatcher.PermissionUtils

import okhttp3.ResponseBody

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Acts as its own date-set listener and upload listener, so the picker dialog and the upload
 * receiver report straight back to the overrides below.
 */
class CreateClassTestActivity :
    ProgressActivity<ClassTestViewModel>(),
    DatePickerDialog.OnDateSetListener,
    UploadUpdateService.UploadUpdateListener {


    private val mDayFormatter: SimpleDateFormat by lazy {
        SimpleDateFormat("EEEE", Locale.US)
    }
    private val mMonthFormatter: SimpleDateFormat by lazy {
        SimpleDateFormat("dd MMMM", Locale.US)
    }
    private val mYearFormatter: SimpleDateFormat by lazy {
        SimpleDateFormat("dd MMM yyyy", Locale.US)
    }

    /**
     * Built on first use and reused for every later tap, so the chooser and its ImageSourceChooser
     * handler are created at most once per activity instance.
     */
    private val mImageChooserDialog: MaterialDialog by lazy {
        val dialog = MaterialDialog(this).apply {
            title(R.string.dialog_title_image_chooser)
            listItems(
                R.array.image_choose_options,
                waitForPositiveButton = false,
                selection = ImageSourceChooser(this@CreateClassTestActivity)
            )
            negativeButton(R.string.cancel, null, DismissImageDialog)
        }

        dialog
    }

    /**
     * Lazy like the image chooser, so it is only built if the device reports a microphone and the
     * audio button is tapped.
     */
    private val mAudioChooserDialog: MaterialDialog by lazy {
        val dialog = MaterialDialog(this).apply {
            title(R.string.dialog_title_audio_chooser)
            listItems(
                R.array.audio_choose_options,
                waitForPositiveButton = false,
                selection = AudioSourceChooser(this@CreateClassTestActivity)
            )
            negativeButton(R.string.cancel, null, DismissAudioDialog)
        }

        dialog
    }

    /**
     * Built lazily on the first video tap that passes the camera check, then reused.
     */
    private val mVideoChooserDialog: MaterialDialog by lazy {
        val dialog = MaterialDialog(this).apply {
            title(R.string.dialog_title_video_chooser)
            listItems(
                R.array.audio_choose_options,
                waitForPositiveButton = false,
                selection = VideoSourceChooser(this@CreateClassTestActivity)
            )
            negativeButton(R.string.cancel, null, DismissVideoDialog)
        }

        dialog
    }

    /**
     * Both stay null until a valid time is picked; the time handlers compare each new pick against
     * the other field to keep start no later than end.
     */
    private var startTime: LocalTime? = null
    private var endTime: LocalTime? = null

    /**
     * Set by openCamera before the capture starts, and read again in onActivityResult for request
     * 1001, so the two must refer to the same file.
     */
    private var photoFile: File? = null
    /**
     * Starts empty and is set to null by clearAttachment; the create check rejects both values, so
     * a test cannot be queued until a pick succeeds.
     */
    private var filePath: String? = ""
    /**
     * Updated by showAttachment and reset by clearAttachment; onUploadSuccess sends its type as
     * the content file type.
     */
    private var attachmentType: AttachmentType = AttachmentType.NONE
    /**
     * Holds year-month-day without zero padding, and the exam start and end strings in
     * onUploadSuccess are built from it.
     */
    private var selectedDate: String = ""

    /**
     * Both are created in initView and the receiver is unregistered in onDestroy, so initView must
     * have run before the activity is destroyed.
     */
    private lateinit var mFileUploadReceiver: UpdateUploadReceiver
    private lateinit var mFileIntentFilter: IntentFilter


    override fun getLayout() = R.layout.activity_create_classtest
    override fun getMenuRes(): Int = 0

    /**
     * Sets up the toolbar, the pickers, the view model observer, the upload receiver and every
     * click handler in one pass.
     */
    override fun initView(savedInstanceState: Bundle?) {
        setActionBarTitle("Create Class Test")

        supportActionBar?.apply {

            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_close_white_24dp)
            title = "Create Class Test"
        }

        // Read once here, so the picker defaults and the earliest selectable date come from the
        // moment the screen was built, not from when the dialog opens.
        val calendar = Calendar.getInstance()

        dateLayout.setOnClickListener {
            DatePickerDialog(
                this, R.style.DatePickerTheme, this,
                calendar.year, calendar.month, calendar.dayOfMonth
            ).apply {
                // One second before the current instant, so earlier days are blocked but today can
                // still be chosen.
                this.datePicker.minDate = calendar.timeInMillis - 1000
                show()
                // The buttons only exist after show(), so the recolouring has to come after that
                // call.
                getButton(DatePickerDialog.BUTTON_POSITIVE).setTextColor(
                    ContextCompat.getColor(this@CreateClassTestActivity, R.color.colorPrimary)
                )
                getButton(DatePickerDialog.BUTTON_POSITIVE).setBackgroundColor(Color.TRANSPARENT)
                getButton(DatePickerDialog.BUTTON_NEGATIVE).setTextColor(
                    ContextCompat.getColor(this@CreateClassTestActivity, R.color.colorPrimary)
                )
                getButton(DatePickerDialog.BUTTON_NEGATIVE).setBackgroundColor(Color.TRANSPARENT)
            }
        }


        startTimeLayout.setOnClickListener {
            // Opens at the last accepted start time, or the current hour and minute if none was
            // set; false selects the 12-hour clock.
            TimePickerDialog(
                this, R.style.DatePickerTheme,
                TimePickerDialog.OnTimeSetListener { view, hours, minutes ->
                    onStartTimeSet(this, hours, minutes)
                },
                startTime?.hour ?: calendar.hour(),
                startTime?.minute ?: calendar.minute(), false
            ).apply {
                show()
                getButton(TimePickerDialog.BUTTON_POSITIVE).setTextColor(
                    ContextCompat.getColor(this@CreateClassTestActivity, R.color.colorPrimary)
                )
                getButton(TimePickerDialog.BUTTON_POSITIVE).setBackgroundColor(Color.TRANSPARENT)
                getButton(TimePickerDialog.BUTTON_NEGATIVE).setTextColor(
                    ContextCompat.getColor(this@CreateClassTestActivity, R.color.colorPrimary)
                )
                getButton(TimePickerDialog.BUTTON_NEGATIVE).setBackgroundColor(Color.TRANSPARENT)
            }
        }

        endTimeLayout.setOnClickListener {
            // Same as the start picker, but seeded from endTime and handled by onEndTimeSet.
            TimePickerDialog(
                this, R.style.DatePickerTheme,
                TimePickerDialog.OnTimeSetListener { view, hours, minutes ->
                    onEndTimeSet(this, hours, minutes)

                },
                endTime?.hour ?: calendar.hour(),
                endTime?.minute ?: calendar.minute(), false
            ).apply {
                show()
                getButton(TimePickerDialog.BUTTON_POSITIVE).setTextColor(
                    ContextCompat.getColor(this@CreateClassTestActivity, R.color.colorPrimary)
                )
                getButton(TimePickerDialog.BUTTON_POSITIVE).setBackgroundColor(Color.TRANSPARENT)
                getButton(TimePickerDialog.BUTTON_NEGATIVE).setTextColor(
                    ContextCompat.getColor(this@CreateClassTestActivity, R.color.colorPrimary)
                )
                getButton(TimePickerDialog.BUTTON_NEGATIVE).setBackgroundColor(Color.TRANSPARENT)
            }
        }

        // Scoped to this activity, so the same view model and its LiveData come back after a
        // configuration change.
        viewModel = ViewModelProviders.of(this).get(ClassTestViewModel::class.java)

        viewModel.submitAnswerSheetLiveData.apply {
            // Removing first means the one observer is never registered twice on the same
            // LiveData.
            this.removeObserver(resultObserver)
            this.observe(this@CreateClassTestActivity, resultObserver)

        }


        val chipAttachment = findViewById<Chip>(R.id.chipAttachment)

        txtAssignmentTitle.requestFocus()

        // The receiver is given this activity as its listener, and only broadcasts with this
        // action string reach it.
        mFileUploadReceiver = UpdateUploadReceiver(this)
        mFileIntentFilter = IntentFilter("com.brasaren.vpsjangipur:BROADCAST_UPDATE_FILE")
        LocalBroadcastManager.getInstance(this).registerReceiver(
            mFileUploadReceiver,
            mFileIntentFilter
        )

        txtAssignmentTitle.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            // Clears the title error as soon as any text is typed; clearing the field does not
            // restore the error.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.isNotEmpty()) {
                    txtAssignmentTitle.error = null
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
        })

        // OnClickListeners
        imgBtnImageChooser.setOnClickListener {
            // The camera check comes before the chooser, so devices without a camera get a
            // snackbar and never see the dialog.
            val hasCamera = packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
            if (!hasCamera) {
                txtAssignmentTitle.showSnackbar(R.string.err_camera_hardware)
            } else {
                mImageChooserDialog.show()
            }
        }

        imgBtnVideo.setOnClickListener {
            val hasCamera = packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
            if (!hasCamera) {
                txtAssignmentTitle.showSnackbar(R.string.err_camera_hardware)
            } else {
                mVideoChooserDialog.show()
            }
        }

        imgBtnAudio.setOnClickListener {
            // Without a microphone only a toast is shown and the audio dialog is never built.
            val hasMic = packageManager.hasSystemFeature(PackageManager.FEATURE_MICROPHONE)
            if (!hasMic) {
                showMessage(R.string.err_microphone_hardware)
            } else {
                mAudioChooserDialog.show()
            }
        }

        imgBtnAttachment.setOnClickListener {
            val permission = FILE_PERMISSIONS
            // With the file permissions already granted the picker opens at once; otherwise
            // request code 13 lets onRequestPermissionsResult open it after the grant.
            if (PermissionUtils.hasSelfPermissions(this@CreateClassTestActivity, *permission)) {
                openDocumentPicker()
            } else {
                ActivityCompat
                    .requestPermissions(
                        this@CreateClassTestActivity, FILE_PERMISSIONS,
                        13
                    )
            }
        }

        // Checks title, date, both times and the file in that order, and stops at the first one
        // missing with a toast.
        lblCreateAssignment.setOnClickListener {

            if (txtAssignmentTitle.isEmpty()) {
                showToast("Please write a subject")
                return@setOnClickListener
            }

            if (lblDate.isEmpty()) {
                showToast("Please choose class test submission date")
                return@setOnClickListener
            }

            if (lblStartTime.isEmpty()
                || lblEndTime.isEmpty()
            ) {
                showToast("Please enter exam start and end time ")
                return@setOnClickListener
            }

            // Null and empty both fail, which covers the initial empty value and a cleared chip.
            if (filePath.isNullOrEmpty()) {
                showToast("Please upload your class test paper")
                return@setOnClickListener
            }




            // The button is disabled before queuing so a second tap cannot queue the same file
            // twice; it is enabled again on upload failure, when offline after upload, or when
            // processing ends.
            if (isNetworkAvailable) {
                lblCreateAssignment.isEnabled = false
                UploadUpdateService.enqueueUpload(
                    this@CreateClassTestActivity, filePath!!
                )

            } else {
                showMessage(R.string.err_no_internet)
            }

        }

        // Closing the chip drops both the path and the type, so the create check blocks until a
        // new file is picked.
        chipAttachment.setOnCloseIconClickListener {
            clearAttachment(this)
        }

    }

    /**
     * Stores the type and shows the chip with that type's icon and text, so the chip always
     * matches what onUploadSuccess will send.
     */
    private fun showAttachment(attachmentType: AttachmentType) {
        this.attachmentType = attachmentType
        findViewById<Chip>(R.id.chipAttachment).apply {
            this.setChipIconResource(attachmentType.iconResId)
            this.setText(attachmentType.messageResId)
            this.show()
        }
    }


    @RequiresApi(19)
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Codes map as 1001 camera photo, 2002 gallery image, 3003 video, 4004 audio and 5005
        // document; a cancelled result leaves the previous attachment as it was.
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                // The path comes from photoFile rather than the result intent, because the capture
                // was written to the file passed as EXTRA_OUTPUT.
                filePath = photoFile?.path
                showToast("Image saved: $filePath")
                showAttachment(AttachmentType.IMAGE)
            }
        } else if (requestCode == 2002) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    val uri = data.data
                    if (uri != null) {
                        // Turns the returned content URI into a file path; the same step is used
                        // for the video, audio and document results below.
                        filePath = resolvePath(this, uri)
                        showToast("Image found: $filePath")
                        showAttachment(AttachmentType.IMAGE)
                    }
                }
            }
        } else if (requestCode == 3003) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    val uri = data.data
                    if (uri != null) {
                        filePath = resolvePath(this, uri)
                        showToast("Video found: $filePath")
                        showAttachment(AttachmentType.VIDEO)
                    }
                }
            }
        } else if (requestCode == 4004) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    val uri = data.data
                    if (uri != null) {
                        filePath = resolvePath(this, uri)
                        showToast("Audio found: $filePath")
                        showAttachment(AttachmentType.AUDIO)
                    }
                }
            }
        } else if (requestCode == 5005) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    val uri = data.data
                    if (uri != null) {
                        filePath = resolvePath(this, uri)
                        showToast("File found: $filePath")
                        showAttachment(AttachmentType.ATTACHMENT)
                    }
                }
            }
        }
    }

    /**
     * The picker's month is zero-based, so picking the fifth of March arrives as month 2 and
     * becomes month2 3.
     */
    override fun onDateSet(picker: DatePicker?, year: Int, month: Int, day: Int) {
        val month2 = month + 1
        // Not padded, so that pick gives a string ending in -3-5, while the tag below ends in
        // -03-05.
        selectedDate = year.toString() + "-" + month2 + "-" + day
        val date = LocalDate.of(year, month2, day)
        // The label shows a readable form, and the tag keeps the ISO form beside it.
        lblDate.text = date.format(DateTimeFormatter.ofPattern("dd MMM yyyy"))
        lblDate.tag = date.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Each code runs its follow-up action only if every requested permission was granted; a
        // refusal does nothing and shows no message.
        when (requestCode) {
            13 -> {
                if (PermissionUtils.verifyPermissions(*grantResults)) {
                    openDocumentPicker()
                }
            }
            17 -> {
                if (PermissionUtils.verifyPermissions(*grantResults)) {
                    // Code 17 opens a generic content picker for video, and its result comes back
                    // as 3003.
                    val pickVideoIntent = Intent(Intent.ACTION_GET_CONTENT).apply {
                        type = "video/*"
                    }
                    startActivityForResult(pickVideoIntent, 3003)
                }
            }
            14 -> {
                if (PermissionUtils.verifyPermissions(*grantResults)) {
                    // Code 14 does the same for audio, and its result comes back as 4004.
                    val pickAudioIntent = Intent(Intent.ACTION_GET_CONTENT).apply {
                        type = "audio/*"
                    }
                    startActivityForResult(pickAudioIntent, 4004)
                }
            }
            15 -> {
                if (PermissionUtils.verifyPermissions(*grantResults)) {
                    openCamera()
                }
            }
            16 -> {
                if (PermissionUtils.verifyPermissions(*grantResults)) {
                    // Code 16 picks from the shared image store, and its result comes back as
                    // 2002.
                    val pickImageIntent = Intent(
                        Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    )
                    startActivityForResult(pickImageIntent, 2002)
                }
            }
            18 -> {
                if (PermissionUtils.verifyPermissions(*grantResults)) {
                    openAudioRecorder()
                }
            }
            19 -> {
                if (PermissionUtils.verifyPermissions(*grantResults)) {
                    openVideoRecorder()
                }
            }
        }
    }

    /**
     * The receiver is registered in initView and released in onDestroy, so upload results that
     * arrive while the screen is stopped are still delivered to this activity.
     */
    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(
            mFileUploadReceiver
        )
        super.onDestroy()
    }


    override fun onUploadSuccess(
        fileURL: String,
        fileName: String,
        fileSize: String,
        message: String
    ) {

        // The upload has finished by now, so fileURL is the file's remote location and the rest of
        // the record is read from the form.
        val data =
            SubmissionInfo().also {
                it.contentFilepath = fileURL
                // The file type is the kind of the attachment chosen last.
                it.contentFiletype = attachmentType.type
                // Joins the unpadded date and the 24-hour tag: a start of 2:05 PM on that March
                // pick gives a string ending in -3-5 14:05:00.
                it.examStartTime = selectedDate + " " + lblStartTime.tag
                it.examEndTime = selectedDate + " " + lblEndTime.tag
                it.remarks = ""
                it.testType = "CW"
                it.submissionDate = selectedDate
                // The teacher id is read from the stored profile through getStudentId.
                it.teacherId = ProfilePrefs.getStudentId(this)
                it.title = txtAssignmentTitle.text.toString()
            }


        // Checked again because time passes during the upload; offline, the uploaded URL is
        // dropped and the button re-enabled, so the user must submit again.
        if (isNetworkAvailable) {

            viewModel.apply {
                // Loading is set before the request; isProcessing(false) later enables the button
                // again.
                this.setLoading(true)

                // Both consumers receive the view model, and the subscription is added to its
                // disposables.
                this.service.createClassTest(data)
                    .applySchedulers(this.errorLogger)
                    .subscribe(
                        SubmitAnswerSheetSuccessConsumer<okhttp3.ResponseBody>(this),
                        SubmitAnswerSheetErrorConsumer<Throwable>(this)
                    ).addTo(disposables)
            }

        } else {
            showMessage(R.string.err_no_internet)
            lblCreateAssignment.isEnabled = true


        }
    }

    /**
     * Enables the button again so the same form can be resubmitted after the message.
     */
    override fun onUploadFailure(message: String) {
        showToast(message)
        lblCreateAssignment.isEnabled = true

    }

    /**
     * Shows or hides the progress view, and enables the create button again whenever processing
     * stops.
     */
    override fun isProcessing(inProgress: Boolean) {
        findViewById<View>(R.id.createAssignmentProgress).apply {
            if (inProgress)
                this.show()
            else
                this.hide()
        }
        if (!inProgress) lblCreateAssignment.isEnabled = true
    }

    override fun showMessage(messageId: Int) {
        Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show()
    }

    fun openDocumentPicker() {

        val intent = Intent(Intent.ACTION_GET_CONTENT)
            .apply {

                addCategory(Intent.CATEGORY_OPENABLE)
                val mimeTypes = FileChooserConfig.mimeTypes
                type = if (mimeTypes.size == 1) mimeTypes[0] else "*/*"
                if (FileChooserConfig.mimeTypes.isNotEmpty()) {
                    putExtra(Intent.EXTRA_MIME_TYPES, FileChooserConfig.mimeTypes)
                }
            }


        // Wrapped in a chooser so the user picks the app each time; the result returns as 5005.
        val chooser = Intent.createChooser(intent, "Choose document")

        startActivityForResult(chooser, 5005)
    }


    /**
     * Requires a camera app and a writable external pictures directory; the file is made before
     * the capture so the camera has somewhere to write.
     */
    fun openCamera() {
        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
            // The return inside apply leaves openCamera itself, because apply is inline, so no
            // file is created when no camera app exists.
            if (resolveActivity(packageManager) == null) {
                showMessage(R.string.err_no_camera)
                return
            }
        }


        // createTempFile adds a unique middle part to the JPEG_ prefix, so repeated captures do
        // not overwrite each other.
        photoFile = File.createTempFile("JPEG_", ".jpg", getExternalFilesDir(Environment.DIRECTORY_PICTURES))

        // The file is shared through the app's FileProvider authority as a content URI, which the
        // camera app can write to.
        val uri = FileProvider.getUriForFile(
            this,
            "com.brasaren.vpsjangipur.fileprovider",
            photoFile!!
        )

        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri)

        startActivityForResult(cameraIntent, 1001)
    }

    /**
     * Returns early with a message if no app handles the record action; the recording's URI comes
     * back to onActivityResult as 4004.
     */
    fun openAudioRecorder() {
        val intent = Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION).apply {
            if (resolveActivity(packageManager) == null) {
                showMessage(R.string.err_no_audio_app)
                return
            }
        }

        startActivityForResult(intent, 4004)
    }

    fun openVideoRecorder() {
        // Shows a snackbar and returns from openVideoRecorder when no app can capture video.
        val videoCaptureIntent = Intent(MediaStore.ACTION_VIDEO_CAPTURE).apply {
            if (resolveActivity(packageManager) == null) {
                txtAssignmentTitle.showSnackbar(R.string.err_no_video_app)
                return
            }
        }

        val mediaStorageDir = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "videos")
        val videoFile = File(mediaStorageDir, "VID_assignment.mp4")
        val uri = FileProvider.getUriForFile(this, "com.brasaren.vpsjangipur.fileprovider", videoFile)

        // The capture result comes back as 3003 and is handled like a picked video.
        startActivityForResult(videoCaptureIntent, 3003)
    }

    /**
     * This runs when the create call delivers a result. A failed call delivers null and keeps the
     * form for another try. The activity finishes first, and the toast still shows because it uses
     * the application-level toast queue.
     */
    private val resultObserver = Observer<ResponseBody> {
        if (it == null) return@Observer showMessage(R.string.err_message)
        finish()
        showToast("Successfully created")
    }


    companion object {
        /**
         * Static helper that works on the given instance: resets the type, hides the chip and
         * nulls the path.
         */
        private fun clearAttachment(activity: CreateClassTestActivity) {
            activity.apply {
                attachmentType = AttachmentType.NONE
                activity.findViewById<Chip>(R.id.chipAttachment).hide()
                filePath = null
            }
        }

        /**
         * Rejects a start later than the current end with a snackbar and keeps the old value; a
         * start equal to the end is accepted.
         */
        private fun onStartTimeSet(
            activity: CreateClassTestActivity,
            hours: Int,
            minutes: Int
        ) {
            val startTime = LocalTime.of(hours, minutes)

            if (activity.endTime?.let { startTime.isAfter(it) } == true) {
                activity.findViewById<TextView>(R.id.lblDate).showSnackbar(R.string.err_start_date)
            } else {
                activity.startTime = startTime
                activity.findViewById<TextView>(R.id.lblStartTime).text =
                    startTime.format(DateTimeFormatter.ofPattern("hh:mm a"))
                activity.findViewById<TextView>(R.id.lblStartTime).tag =
                    activity.startTime!!.format(DateTimeFormatter.ofPattern("HH:mm:ss"))
            }
        }

        /**
         * Mirror of onStartTimeSet: an end before the current start is rejected, and an equal time
         * is accepted.
         */
        private fun onEndTimeSet(
            activity: CreateClassTestActivity,
            hours: Int,
            minutes: Int
        ) {
            val endTime = LocalTime.of(hours, minutes)
            if (activity.startTime?.let { endTime.isBefore(it) } == true) {
                activity.findViewById<TextView>(R.id.lblDate).showSnackbar(R.string.err_end_date)
            } else {
                activity.endTime = endTime
                activity.findViewById<TextView>(R.id.lblEndTime).text =
                    endTime.format(DateTimeFormatter.ofPattern("hh:mm a"))
                activity.findViewById<TextView>(R.id.lblEndTime).tag =
                    activity.endTime!!.format(DateTimeFormatter.ofPattern("HH:mm:ss"))
            }
        }
    }


}
