/*
 * Lets the user upload an answer: they fill in a name, subject and topic and attach one file from
 * the camera or a picker. The upload is then handed to WorkManager as a StudentUploadWorker. The
 * attachment path, MIME type and camera file live in fields that onActivityResult sets and the
 * chip's close icon clears. Camera and picker first check a runtime permission and otherwise
 * continue in onRequestPermissionsResult. The upload click validates the form, serialises the
 * parameters to JSON and enqueues unique work. It then attaches a ContentWorkObserver, which calls
 * setFormEnabled and closes the screen on success.
 */
package app.assignment.detail

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.MenuItem
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.core.os.bundleOf
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.workDataOf
import app.account.ProfilePrefs
import app.base2.BaseFragment2
import app.content.model.ContentItem
import app.content.model.ContentViewModel
import app.util.resolvePath
import app.util.hide
import app.util.invisible
import app.util.show
import app.util.showToast
import app.util.workManager
import app.util.compressFile
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.ui.mylibrary.service.StudentUploadWorker
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson
import java.io.File
import org.koin.androidx.viewmodel.ext.android.viewModel
import permissions.dispatcher.PermissionUtils

class CreateLibraryContentFragment : BaseFragment2() {

    /**
     * File path sent to the worker as asssessment_filepath; the upload click stops while it is
     * null or empty.
     */
    private var attachmentName: String? = null
    private var mimeType: String? = null
    /**
     * Temp file the camera writes into; its path survives recreation through onSaveInstanceState
     * and onCreate.
     */
    private var cameraFile: File? = null
    private val libraryViewModel: ContentViewModel by viewModel()
    /**
     * Read from ProfilePrefs on first access, which is the upload click, so the fragment must be
     * attached then.
     */
    private val userId: Int by lazy {
        ProfilePrefs.getStudentId(context!!)
    }


    /**
     * Both are filled from the arguments in onCreate and forwarded to the worker as strings.
     */
    private var contentId: Int? = null
    private var assessmentId: Int? = null


    /**
     * Conditions are tried in order and the first substring match wins. For example,
     * application/pdf matches only pdf and gets the PDF icon and "PDF file attached". drive and
     * youtube get their own icons but the generic title.
     */
    fun updateAttachmentChip(mimeType: String) {
        val chip: Chip = requireView().findViewById(R.id.chipLibContentAttachmentInfo)
        val chipIcon = when {
            mimeType.contains("image") -> R.drawable.ic_image_white_24dp
            mimeType.contains("audio") -> R.drawable.ic_audiotrack_white_24dp
            mimeType.contains("video") -> R.drawable.ic_videocam_white_24dp
            mimeType.contains("pdf") -> R.drawable.ic_picture_as_pdf_white_24dp
            mimeType.contains("drive") -> R.drawable.drive
            mimeType.contains("youtube") -> R.drawable.youtube
            else -> R.drawable.ic_attach_file_white_24dp
        }
        val chipTitle = when {
            mimeType.contains("image") -> "Image file attached"
            mimeType.contains("audio") -> "Audio file attached"
            mimeType.contains("video") -> "Video file attached"
            mimeType.contains("pdf") -> "PDF file attached"
            else -> "File attached"
        }
        chip.setChipIconResource(chipIcon)
        chip.text = chipTitle
        chip.show()
    }

    /**
     * Request code 1001 is the camera, 3003 the file picker; a cancelled camera attaches nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            // cameraFile is set in openCamera just before launching the camera, and kept across a
            // recreation by onSaveInstanceState, so it is expected to be non-null here.
            attachmentName = Uri.parse(compressFile(cameraFile!!)).path
            mimeType = "image/*"
            updateAttachmentChip("image/*")
        } else if (requestCode == 3003 && data != null) {
            data.data?.let { uri ->
                attachmentName = resolvePath(context!!, uri)
                // getType can return null; the chip then receives an empty string, matches no
                // category and shows the generic icon and "File attached".
                mimeType = context?.contentResolver?.getType(uri)
                updateAttachmentChip(mimeType ?: "")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores the camera temp file saved by onSaveInstanceState, so a camera result that
        // arrives after recreation still finds it.
        savedInstanceState?.getString("camera_file")?.let { cameraFile = File(it) }
        // A fragment created without arguments throws here; newInstance always supplies them.
        arguments?.let {
            contentId = it.getInt("content_id")
            // getInt returns 0 when the key is missing or holds null. A null assessmentId passed
            // to newInstance therefore arrives as 0, and neither id is null after this point.
            assessmentId = it.getInt("assessmentid")
        } ?: throw RuntimeException("Invalid arguments")
    }

    override fun getLayout(): Int =
        R.layout.fragment_create_library_content


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The attachment menu item is consumed without doing anything; attachments come from
            // the two image buttons.
            R.id.action_attachment -> {
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun getMenu(): Int =
        0

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Codes 39 and 40 match the requests made by the camera and attach buttons. If any
        // permission is denied, nothing happens and no message is shown.
        when (requestCode) {
            39 -> {
                if (PermissionUtils.verifyPermissions(*grantResults)) {
                    openCamera()
                }
            }

            40 -> {
                if (PermissionUtils.verifyPermissions(*grantResults)) {
                    val pickFileIntent = Intent(Intent.ACTION_GET_CONTENT)
                    pickFileIntent.type = "*/*"
                    startActivityForResult(pickFileIntent, 3003)
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the title is reset whenever the screen comes back to the
        // foreground.
        setTitle("Upload Answer")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Clearing all three attachment fields makes the upload check on attachmentName fail until
        // a new file is attached.
        requireView().findViewById<Chip>(R.id.chipLibContentAttachmentInfo).setOnCloseIconClickListener {
            cameraFile = null
            mimeType = null
            attachmentName = null
            requireView().findViewById<Chip>(R.id.chipLibContentAttachmentInfo).hide()
            showToast("File removed")
        }

        requireView().findViewById<ImageButton>(R.id.imgBtnCamera).setOnClickListener {

            val permissions = arrayOf(Manifest.permission.CAMERA)
            // Opens the camera at once when the permission is already held; otherwise the flow
            // continues in onRequestPermissionsResult under code 39.
            if (PermissionUtils.hasSelfPermissions(requireActivity(), *permissions)) {
                openCamera()
            } else {
                requestPermissions(permissions, 39)
            }
        }
        requireView().findViewById<ImageButton>(R.id.imgBtnAttachFile).setOnClickListener {
            val permissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
            if (PermissionUtils.hasSelfPermissions(requireActivity(), *permissions)) {
                val pickFileIntent = Intent(Intent.ACTION_GET_CONTENT)
                pickFileIntent.type = "*/*"
                startActivityForResult(pickFileIntent, 3003)
            } else {
                requestPermissions(permissions, 40)
            }
        }
        with(requireView().findViewById<MaterialButton>(R.id.btnCreateContent)) {
            text = "Upload"

            // Checks run in order, and the first empty field or missing attachment shows a toast
            // and ends the tap, so at most one message appears per tap.
            setOnClickListener {

                val txtContentTitle = requireView().findViewById<TextInputEditText>(R.id.txtContentName)
                if (txtContentTitle.length() == 0) {
                    showToast("Content name cannot be empty")
                    requireView().findViewById<TextInputEditText>(R.id.txtContentName).requestFocus()
                    return@setOnClickListener
                }

                val txtContentSubject = requireView().findViewById<TextInputEditText>(R.id.txtContentSubject)
                if (txtContentSubject.length() == 0) {
                    showToast("Content subject cannot be empty")
                    requireView().findViewById<TextInputEditText>(R.id.txtContentSubject).requestFocus()
                    return@setOnClickListener
                }

                val txtContentTopic = requireView().findViewById<TextInputEditText>(R.id.txtContentTopic)
                if (txtContentTopic.length() == 0) {
                    showToast("Content topic cannot be empty")
                    requireView().findViewById<TextInputEditText>(R.id.txtContentTopic).requestFocus()
                    return@setOnClickListener
                }

                // Only the path is checked; mimeType may still be null and is passed on as such.
                if (attachmentName.isNullOrEmpty()) {
                    showToast("No attachment selected")
                    return@setOnClickListener
                }


                val contentParams = ContentItem.CreateParams(
                    student_id = userId.toLong(),
                    assessment_id = assessmentId,
                    assessment_filetype = mimeType,
                    asssessment_filepath = attachmentName
                )


                // WorkManager Data holds only primitive values and strings, so the whole parameter
                // object travels as one JSON string.
                val param = Gson().toJson(contentParams)

                val data = workDataOf(
                    "content_param" to param,
                    "content_id" to contentId?.toString(),
                    "assessment_id" to assessmentId?.toString()
                )

                val uploadContentWork = OneTimeWorkRequest.Builder(StudentUploadWorker::class.java)
                    .setInputData(data)
                    .build()

                // If the fragment is no longer attached, context is null and nothing is enqueued
                // or observed.
                this@CreateLibraryContentFragment.context?.run {
                    // With KEEP, while unfinished work under this unique name exists, this request
                    // is not added and the earlier one keeps running.
                    workManager.enqueueUniqueWork("create_content_worker", ExistingWorkPolicy.KEEP, uploadContentWork)
                    // The observer is bound to the view lifecycle, so it stops getting states once
                    // the view is destroyed; each tap registers a new one for its own request id.
                    workManager.getWorkInfoByIdLiveData(uploadContentWork.id)
                        .observe(viewLifecycleOwner, ContentWorkObserver(this, this@CreateLibraryContentFragment, uploadContentWork))
                }
            }
        }
    }

    /**
     * Passing true marks an upload in progress: each input gets the opposite of the flag, the
     * progress label shows and the buttons are made invisible. Passing false restores the editable
     * form.
     */
    fun setFormEnabled(enabled: Boolean) {

        with(requireView()) {
            findViewById<TextInputEditText>(R.id.txtContentName).isEnabled = !enabled
            findViewById<TextInputEditText>(R.id.txtContentSubject).isEnabled = !enabled
            findViewById<TextInputEditText>(R.id.txtContentTopic).isEnabled = !enabled
            findViewById<Chip>(R.id.chipLibContentAttachmentInfo).isEnabled = !enabled
            if (enabled) {
                findViewById<TextView>(R.id.lblCreatingContentMessage).show()
                findViewById<MaterialButton>(R.id.btnCreateContent).invisible()
                findViewById<ImageButton>(R.id.imgBtnCamera).invisible()
                findViewById<ImageButton>(R.id.imgBtnAttachFile).invisible()
            } else {
                findViewById<TextView>(R.id.lblCreatingContentMessage).hide()
                findViewById<MaterialButton>(R.id.btnCreateContent).show()
                findViewById<ImageButton>(R.id.imgBtnCamera).show()
                findViewById<ImageButton>(R.id.imgBtnAttachFile).show()
            }
        }
    }

    fun openCamera() {
        // resolveActivity gives null when no app can take the picture, which ends in the
        // err_no_camera toast instead.
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Ensure that there's a camera activity to handle the intent
        takePictureIntent.resolveActivity(context!!.packageManager)?.also {
            // Create the File where the photo should go
            val photoDir = context!!.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            val prefix = "JPEG_"
            val suffix = ".jpg"
            // createTempFile puts a unique part between prefix and suffix, so each launch gets a
            // new file.
            val photoFile: File = File.createTempFile(prefix, suffix, photoDir)

            photoFile.also {
                cameraFile = photoFile
                // The authority must match a FileProvider declared for the app, or getUriForFile
                // throws.
                val photoURI: Uri = FileProvider.getUriForFile(context!!, "com.brasaren.vpsjangipur.fileprovider", it)
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                startActivityForResult(takePictureIntent, 1001)
            }
        }  ?: showToast(R.string.err_no_camera)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only the camera file path is saved; onCreate reads it back under the same key.
        cameraFile?.let { outState.putString("camera_file", it.absolutePath) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * The keys content_id and assessmentid must stay in step with the reads in onCreate.
         */
        fun newInstance(assessmentId: Int?, contentId: Int) = CreateLibraryContentFragment().apply {
            arguments = bundleOf(
                "content_id" to contentId,
                "assessmentid" to assessmentId
            )
        }
    }
}
