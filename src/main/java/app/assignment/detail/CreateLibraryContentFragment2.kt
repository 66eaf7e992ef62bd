/*
 * Builds a form that creates a library content item or an assessment, or updates an existing one.
 * It collects a name, subject, topic and one optional attachment: a camera photo, recorded or
 * picked audio, a picked file, or a pasted Drive or YouTube link. Each attachment handler writes
 * the shared attachmentPath and mimeType fields, and showAttachmentInfo shows them in a chip;
 * linkMode decides whether the pasted link replaces the path at submit time. Actions that need a
 * permission either run at once or request it and resume in onRequestPermissionsResult, and
 * pickers and the camera report back through onActivityResult. submitContent hands the request to
 * a WorkManager job, and WorkObserver updates the form as that job runs, succeeds or fails.
 */
package app.assignment.detail

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaRecorder
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.MenuItem
import android.view.View
import androidx.core.content.FileProvider
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.workDataOf
import app.account.ProfilePrefs
import app.base2.BaseFragment2
import app.content.model.ContentItem
import app.content.model.ContentType
import app.util.decodeSampledBitmap
import app.util.hide
import app.util.show
import app.util.textValue
import app.util.resolvePath
import app.util.showToast
import app.util.workManager
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.ui.mylibrary.CreateContentWorker
import com.google.gson.Gson
import kotlinx.android.synthetic.main.fragment_create_library_content.*
import permissions.dispatcher.PermissionUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class CreateLibraryContentFragment2 : BaseFragment2() {
    /**
     * Read lazily on first access, which happens in submitContent, so the fragment must still be
     * attached to a context at that point.
     */
    private val userId by lazy {
        ProfilePrefs.getStudentId(context!!)
    }

    /**
     * Created once and reused on every tap of the audio button. Option 0 records from the
     * microphone and option 1 opens a picker limited to audio types. Each option checks its
     * permission first and, if it is missing, requests it with code 23 or 20; the matching branch
     * in onRequestPermissionsResult then repeats the same action once the permission is granted.
     */
    private val mAudioChooserDialog by lazy {
        MaterialDialog(activity!!).apply {
            title(R.string.dialog_title_audio_chooser)
            // With waitForPositiveButton = false, the callback runs as soon as an item is tapped,
            // with no confirm step.
            listItems(R.array.audio_choose_options, waitForPositiveButton = false) { _, index, _ ->
                when (index) {
                    0 -> {
                        if (PermissionUtils.hasSelfPermissions(requireActivity(), *Permissions.PERMISSIONS_AUDIO)) {
                            startAudioRecording()
                        } else {
                            requestPermissions(Permissions.PERMISSIONS_AUDIO, 23)
                        }

                    }
                    1 -> {
                        if (PermissionUtils.hasSelfPermissions(requireActivity(), *Permissions.PERMISSIONS_FILES)) {
                            val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
                                type = "audio/*"
                            }
                            startActivityForResult(intent, CHOOSE_AUDIO)
                        } else {
                            requestPermissions(Permissions.PERMISSIONS_FILES, 20)
                        }
                    }

                }
            }
            negativeButton(R.string.cancel) { it.dismiss() }
        }
    }

    /**
     * Assigned in startAudioRecording. The stop button is only made visible there, and
     * onDestroyView touches the recorder only while isRecording is true.
     */
    private lateinit var recorder: MediaRecorder
    private var isRecording = false
    private var audioFile: File? = null
    private var liveClassId: String? = null
    /**
     * Non-null when editing. It hides the subject and topic inputs and supplies topicId, contentId
     * and subjectId to the request.
     */
    var existingContent: ContentItem? = null
    private lateinit var feature: ContentType

    private var mimeType: String? = null
    /**
     * Holds a local path or the pasted link text and is sent as contentFilePath; when it is null
     * or empty, submit asks for confirmation first.
     */
    var attachmentPath: String? = null
    /**
     * The temp file the camera writes into. onSaveInstanceState saves its path and onCreate
     * restores it, so the result can still be found if the activity is recreated while the camera
     * is open.
     */
    private var mPhotoFile: File? = null

    /**
     * Passed unchanged to the worker under the "type" key.
     */
    private lateinit var contentType: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The photo path is restored before the arguments are read, so a pending camera result can
        // still locate its file.
        savedInstanceState?.getString("photo_file")?.let { mPhotoFile = File(it) }
        val bundle = arguments ?: throw RuntimeException("Invalid arguments")
        // newInstance stores feature.name, so valueOf here gets back the same enum constant.
        val modeStr = bundle.getString(BUNDLE_CONTENT_FEATURE)!!
        contentType = bundle.getString(KEY_CONTENT_TYPE)!!
        feature = ContentType.valueOf(modeStr)
        liveClassId = bundle.getString(KEY_LIVE_CLASS_ID)
        existingContent = bundle.getParcelable(KEY_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When editing, the subject and topic inputs are hidden; the request then takes topicId
        // and subjectId from existingContent instead.
        if (existingContent != null) {
            inputLibContentSubject.hide()
            inputLibContentTopic.hide()
        }
        // Closing the chip clears all three attachment fields, so a later submit sees no
        // attachment and asks for confirmation.
        chipLibContentAttachmentInfo.setOnCloseIconClickListener {
            mPhotoFile = null
            attachmentPath = null
            mimeType = null
            chipLibContentAttachmentInfo.hide()
            showToast("File removed")
        }
        imgBtnCamera.setOnClickListener {
            mimeType = ""
            if (PermissionUtils.hasSelfPermissions(requireActivity(), *Permissions.PERMISSIONS_CAMERA)) {
                openCamera()
            } else {
                requestPermissions(Permissions.PERMISSIONS_CAMERA, 21)
            }
            ll_link.hide()
        }
        // stop() must come before release(). After release the recorder cannot be reused, which is
        // why each new recording builds a fresh MediaRecorder. The recorded file's path becomes
        // the attachment.
        imgBtnStopAudio.setOnClickListener {
            showToast("Recording Stop....")
            recorder.stop()
            recorder.release()
            isRecording = false
            // View helper, not the indicator's own hide()
            (mic_indicator as View).hide()
            imgBtnStopAudio.hide()
            imgBtnAudio.show()
            attachmentPath = audioFile?.path
            mimeType = "audio"
            showAttachmentInfo(mimeType!!)
        }
        imgBtnAudio.setOnClickListener {
            mAudioChooserDialog.show()
        }
        // The picker is started inside apply, so the intent is launched while it is still being
        // configured. mimeType is reset and the link row is hidden whether or not the permission
        // was already held.
        imgBtnAttachFile.setOnClickListener {
            if (PermissionUtils.hasSelfPermissions(requireActivity(), *Permissions.PERMISSIONS_FILES)) {
                val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
                    // The MIME data type filter
                    type = "*/*"
                    startActivityForResult(this, CHOOSE_FILE)
                }
            } else {
                requestPermissions(Permissions.PERMISSIONS_FILES, 22)
            }
            mimeType = ""
            ll_link.hide()

        }
        // Setting linkMode to 1 makes submit use the link text. Until then, attachmentPath keeps
        // any earlier file path, even though the chip is hidden.
        imgBtnDrive.setOnClickListener {
            linkMode = 1
            mimeType = "drive"
            ll_link.show()
            txtLink.hint = "Please paste here your google drive link..."
            chipLibContentAttachmentInfo.hide()
        }
        imgBtnYoutube.setOnClickListener {
            linkMode = 1
            mimeType = "youtube"
            ll_link.show()
            txtLink.hint = "Please paste here your youtube link..."
            chipLibContentAttachmentInfo.hide()
        }
        btnCreateContent.setOnClickListener {

            // Drive and YouTube buttons set linkMode to 1, and until a file is attached again the
            // pasted link text replaces any file path as the attachment.
            if (linkMode == 1) {
                attachmentPath = txtLink.text.toString()
            }

            // The checks run in order: name, subject, topic. The first empty field gets focus and
            // stops the submission.
            if (txtContentName.text.toString().isEmpty()) {
                showToast("Content name cannot be empty")
                txtContentName.requestFocus()
                return@setOnClickListener
            }

            if (txtContentSubject.text.toString().isEmpty()) {
                showToast("Content subject cannot be empty")
                txtContentSubject.requestFocus()
                return@setOnClickListener
            }

            if (txtContentTopic.text.toString().isEmpty()) {
                showToast("Content topic cannot be empty")
                txtContentTopic.requestFocus()
                return@setOnClickListener
            }
            // With no attachment, only the dialog's Yes button goes on to submit; Cancel leaves
            // the form as it is.
            if (attachmentPath.isNullOrEmpty()) {
                MaterialDialog(context!!).show {
                    title(text = "No attachment?")
                    message(text = "Are you sure you want to create without any attachment ?")
                    positiveButton(text = "Yes") {
                        submitContent()
                    }
                    negativeButton(text = "Cancel")
                }
            } else {
                submitContent()
            }


        }
    }

    /**
     * Observes the single job enqueued by submitContent. RUNNING locks the form, SUCCEEDED shows a
     * toast and leaves the screen, and FAILED unlocks the form and shows the worker's "message"
     * output or a generic error. Every other state is only logged. Because the class is nested, it
     * can read the fragment's private feature field.
     */
    class WorkObserver(
        private val context: Context,
        val fragment: CreateLibraryContentFragment2,
        request: OneTimeWorkRequest
    ) : Observer<WorkInfo> {

        override fun onChanged(workInfo: WorkInfo) {
            when (workInfo.state) {
                WorkInfo.State.RUNNING -> {
                    fragment.setCreatingState(true)
                }
                WorkInfo.State.SUCCEEDED -> {
                    if (fragment.feature == ContentType.QUESTION) {
                        fragment.showToast("New assessment created")
                    } else {
                        fragment.showToast("New content created")
                        // For the pre-content and post-content labels only, a LiveClassEventTask
                        // built with this observer runs on a new thread.
                        if (fragment.feature.label() == "Create Pre Content" ||
                            fragment.feature.label() == "Create Post Content"
                        ) {
                            var thread = Thread(LiveClassEventTask(this))
                            thread.start()
                        }
                    }
                    // The screen is popped only after a success; the form is not unlocked first.
                    fragment.activity?.onBackPressed()
                }

                WorkInfo.State.FAILED -> {
                    fragment.setCreatingState(false)
                    val msg = workInfo.outputData.getString("message")
                        ?: context.getString(com.brasaren.myelsalib.R.string.err_something_wrong)
                    fragment.showToast(msg)
                }
                else -> {
                    timber.log.Timber.d(workInfo.state.name)
                }
            }
        }
    }

    /**
     * 0 means a file attachment and 1 means a pasted link. showAttachmentInfo resets it to 0, so
     * attaching a file after choosing Drive or YouTube makes the file win again.
     */
    private var linkMode = 0

    /**
     * Picks the icon and the text by substring match, and the first match wins. For example,
     * "application/pdf" contains "pdf" and gets the PDF icon with "PDF file attached". The "drive"
     * and "youtube" types have icons but no text branch, so they would read "File attached".
     */
    private fun showAttachmentInfo(mimeType: String) {
        linkMode = 0
        chipLibContentAttachmentInfo.setChipIconResource(
            when {
                mimeType.contains("image") -> R.drawable.ic_image_white_24dp
                mimeType.contains("audio") -> R.drawable.ic_audiotrack_white_24dp
                mimeType.contains("video") -> R.drawable.ic_videocam_white_24dp
                mimeType.contains("pdf") -> R.drawable.ic_picture_as_pdf_white_24dp
                mimeType.contains("drive") -> R.drawable.drive
                mimeType.contains("youtube") -> R.drawable.youtube
                else -> R.drawable.ic_attach_file_white_24dp
            }
        )
        chipLibContentAttachmentInfo.text = when {
            mimeType.contains("image") -> "Image file attached"
            mimeType.contains("audio") -> "Audio file attached"
            mimeType.contains("video") -> "Video file attached"
            mimeType.contains("pdf") -> "PDF file attached"
            else -> "File attached"
        }
        chipLibContentAttachmentInfo.show()
    }

    /**
     * Builds CreateParams from the form and enqueues CreateContentWorker, then observes that job.
     */
    private fun submitContent() {
        val userId = this.userId.toLong()
        val createReq = ContentItem.CreateParams(
            teacherId = userId,
            feature = feature.tag,
            contentFileType = mimeType,
            contentFilePath = attachmentPath
        ).apply {
            // The qualified this is needed because CreateParams has its own liveClassId; the
            // argument string is parsed to a Long.
            this@CreateLibraryContentFragment2.liveClassId?.let { liveClassId = it.toLong() }
            // When editing, topicId and contentId come from the existing item, so the worker
            // receives the ids of the item being changed.
            existingContent?.let {
                topicId = it.topicId
                contentId = it.contentId.toLong()
            }
        }
        // For the three assessment types, the name field goes into assessmentDesc and subjectId is
        // copied; every other type uses contentName.
        when (feature) {
            ContentType.PRE_LIVE_ASSESSMENT, ContentType.POST_LIVE_ASSESSMENT, ContentType.QUESTION -> {
                createReq.subjectId = existingContent?.subjectId
                createReq.assessmentDesc = txtContentName.textValue()
            }
            else -> {
                createReq.contentName = txtContentName.textValue()
            }
        }
        val subject = txtContentSubject.textValue()
        val topic = txtContentTopic.textValue()
        // The request is sent as Gson JSON together with the topic, subject and type strings; the
        // worker must read these same keys.
        val createContentWork = OneTimeWorkRequestBuilder<CreateContentWorker>()
            .setInputData(
                workDataOf(
                    "content_param" to Gson().toJson(createReq),
                    "content_topic" to topic,
                    "content_subject" to subject,
                    "type" to contentType
                )
            )
            .build()
        // If the fragment is detached, nothing is enqueued. Observing with viewLifecycleOwner
        // stops updates once the view is destroyed.
        context?.run {
            workManager.enqueue(createContentWork)
            workManager.getWorkInfoByIdLiveData(createContentWork.id)
                .observe(viewLifecycleOwner, WorkObserver(this, this@CreateLibraryContentFragment2, createContentWork))

        }
    }

    /**
     * Checks that some app can take a picture, creates a temp file in the app's external Pictures
     * folder, and passes it to the camera through a FileProvider URI as EXTRA_OUTPUT. The
     * full-size photo is therefore written to that file rather than returned in the intent.
     */
    private fun openCamera() {
        Intent(MediaStore.ACTION_IMAGE_CAPTURE).also { takePictureIntent ->
            // Ensure that there's a camera activity to handle the intent
            takePictureIntent.resolveActivity(context!!.packageManager)
                ?: return showToast(R.string.err_no_camera)
            // Create the File where the photo should go
            val directory = context!!.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            // The file name is "JPEG_", then a generated middle part, then ".jpg", so repeated
            // captures do not overwrite each other.
            mPhotoFile = File.createTempFile(
                "JPEG_",  /* prefix */
                ".jpg",  /* suffix */
                directory
            )

            // Continue only if the File was successfully created
            mPhotoFile?.also {
                val photoURI = FileProvider.getUriForFile(
                    context!!,
                    "com.brasaren.vpsjangipur.fileprovider",
                    it
                )
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                startActivityForResult(takePictureIntent, CAPTURE_IMAGE)
            }
        }
    }

    /**
     * The calls follow the order MediaRecorder requires: source, output format, encoder, output
     * file, prepare, start. Any failure before start goes to abortAudioRecording.
     */
    private fun startAudioRecording() {
        showToast("Recording Start....")
        mic_indicator.show()
        imgBtnStopAudio.show()
        imgBtnAudio.hide()
        recorder = MediaRecorder()
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC)
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB)
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
        // The file is created in the root of shared external storage, not in the app's own folder.
        val path = Environment.getExternalStorageDirectory().path
        val directory = File(path)
        try {
            audioFile = File.createTempFile("audio", ".mp3", directory)
        } catch (e: IOException) {
            abortAudioRecording()
            return
        }

        recorder.setOutputFile(audioFile?.absolutePath)
        try {
            recorder.prepare()
        } catch (e: IOException) {
            abortAudioRecording()
            return
        }
        recorder.start()
        // onDestroyView reads this flag to decide whether a live recording must be stopped.
        isRecording = true

    }

    /**
     * Releases the recorder and restores the buttons. isRecording was never set on these paths, so
     * onDestroyView will not touch the released recorder.
     */
    private fun abortAudioRecording() {
        recorder.release()
        (mic_indicator as View).hide()
        imgBtnStopAudio.hide()
        imgBtnAudio.show()
        showToast("Recording failed")
    }

    override fun getMenu() = 0

    /**
     * The attachment menu item is consumed with no further action; every other item goes to the
     * base class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_attachment) {
            return true
        }
        return super.onOptionsItemSelected(item)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled results are ignored, so the earlier attachment state stays as it was.
        if (resultCode == android.app.Activity.RESULT_OK) {
            if (requestCode == CAPTURE_IMAGE) {
                // Decodes the captured photo with decodeSampledBitmap and writes it back over the
                // same file as JPEG at quality 90, so the uploaded file is the re-encoded copy. If
                // writing fails, attachmentPath becomes null; the stream is closed in either case.
                val decodedImg = mPhotoFile!!.absolutePath.let { decodeSampledBitmap(it) }!!
                mPhotoFile!!.let { imgFile ->
                    var fos: FileOutputStream? = null
                    attachmentPath = try {
                        fos = FileOutputStream(imgFile)
                        decodedImg.compress(Bitmap.CompressFormat.JPEG, 90, fos)
                        imgFile.path
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    } finally {
                        fos?.close()
                    }
                }
                // mimeType is set to an image type even when the write failed, so the chip still
                // reads "Image file attached".
                mimeType = "image/*"
                showAttachmentInfo(mimeType!!)
            } else if (requestCode == CHOOSE_AUDIO && data != null) {
                data.data?.also {
                    attachmentPath = resolvePath(activity!!, it)
                    showToast("Audio found: $attachmentPath")
                    mimeType = context?.contentResolver?.getType(it)
                    showAttachmentInfo(mimeType ?: "")
                }
            } else if (requestCode == CHOOSE_FILE && data != null) {
                data.data?.also {
                    attachmentPath = resolvePath(context!!, it)
                    mimeType = context?.contentResolver?.getType(it)
                    showAttachmentInfo(mimeType ?: "")
                }
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Each code matches a request made earlier: 20 is the audio picker, 21 the camera, 22 the
        // file picker and 23 recording. If any permission is denied, verifyPermissions is false
        // and the action is dropped.
        when (requestCode) {
            20 -> {
                if (PermissionUtils.verifyPermissions(*grantResults)) {
                    val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
                        // The MIME data type filter
                        type = "audio/*"
                    }
                    startActivityForResult(intent, CHOOSE_AUDIO)
                }
            }
            21 -> {
                if (PermissionUtils.verifyPermissions(*grantResults)) {
                    openCamera()
                }
            }
            22 -> {
                if (PermissionUtils.verifyPermissions(*grantResults)) {
                    val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
                        // The MIME data type filter
                        type = "*/*"
                    }
                    startActivityForResult(intent, CHOOSE_FILE)
                }
            }
            23 -> {
                if (PermissionUtils.verifyPermissions(*grantResults)) {
                    startAudioRecording()
                }
            }
        }
    }

    override fun getLayout() = R.layout.fragment_create_library_content

    override fun onStart() {
        super.onStart()
        // The title is set again on every start, using the label of the feature passed in the
        // arguments.
        setTitle(feature.label())
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the pending camera file path; onCreate reads it back under the same key.
        mPhotoFile?.let { outState.putString("photo_file", it.absolutePath) }
    }

    override fun onDestroyView() {
        // stop() is wrapped in a try block because MediaRecorder throws RuntimeException when it
        // is stopped before any valid data was recorded. release() still runs in that case.
        if (isRecording) {
            try {
                recorder.stop()
            } catch (e: RuntimeException) {
            }
            recorder.release()
            isRecording = false
        }
        super.onDestroyView()
    }

    /**
     * Locks the text fields and chip and hides every attachment button and the submit button while
     * the job runs. imgBtnStopAudio is left unchanged.
     */
    private fun setCreatingState(isCreating: Boolean) {
        txtContentName.isEnabled = !isCreating
        txtContentSubject.isEnabled = !isCreating
        txtContentTopic.isEnabled = !isCreating
        chipLibContentAttachmentInfo.isEnabled = !isCreating
        if (isCreating) {
            lblCreatingContentMessage.show()
            imgBtnDrive.hide()
            imgBtnYoutube.hide()
            btnCreateContent.hide()
            imgBtnCamera.hide()
            imgBtnAttachFile.hide()
            imgBtnAudio.hide()
        } else {
            lblCreatingContentMessage.hide()
            btnCreateContent.show()
            imgBtnDrive.show()
            imgBtnYoutube.show()
            imgBtnCamera.show()
            imgBtnAttachFile.show()
            imgBtnAudio.show()
        }
    }

    /**
     * The keys are shared by newInstance and onCreate, and the request codes tell results apart in
     * onActivityResult.
     */
    companion object {
        private const val BUNDLE_CONTENT_FEATURE = "content_feature"
        private const val KEY_LIVE_CLASS_ID = "live_class_id"
        private const val KEY_CONTENT = "content"
        private const val KEY_CONTENT_TYPE = "type"

        private const val CAPTURE_IMAGE = 1001
        private const val CHOOSE_FILE = 3003
        private const val CHOOSE_AUDIO = 4004

        /**
         * Stores the feature by its enum name and passes nulls through, so onCreate's getString
         * and getParcelable return null for a missing live class or item.
         */
        fun newInstance(
            feature: ContentType,
            liveClassId: String? = null,
            existingContent: ContentItem? = null,
            contentType: String = ""
        ): CreateLibraryContentFragment2 {
            return CreateLibraryContentFragment2().apply {
                arguments = bundleOf(
                    BUNDLE_CONTENT_FEATURE to feature.name,
                    KEY_LIVE_CLASS_ID to liveClassId,
                    KEY_CONTENT to existingContent,
                    KEY_CONTENT_TYPE to contentType
                )
            }
        }
    }
}
