/*
 * Lets the user attach one answer-sheet file, enter marks and feedback, and hand them to the host
 * activity. onViewCreated builds an Image and a Send button. Image opens a popup handled by
 * AttachmentMenuListener, which starts a capture or pick intent, asking for permissions first if
 * needed. onActivityResult turns the returned URI, or the camera's temp file, into
 * selectedFilePath and shows it on a chip. Send checks the text fields and the path, then calls
 * Callback.submitAnswerSheet. The host must implement Callback, which is bound in onAttach and
 * dropped in onDetach.
 */
package app.assignedto

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.DatePicker
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.MenuRes
import androidx.annotation.RequiresApi
import androidx.cardview.widget.CardView
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProviders
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItemsSingleChoice
import com.brasaren.vpsjangipur.R
import com.google.android.material.chip.Chip
import com.google.android.material.textfield.TextInputEditText
import app.assignment.data.AttachmentTypes.AttachmentType
import app.assignment.model.AssignmentViewModel
import app.base2.ViewModelFragment
import app.util.hide
import app.util.setDrawable
import app.util.isEmpty
import app.util.resolvePath
import app.util.show
import app.util.showToast
import app.util.textValue
import app.util.showToast
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter
import permissions.dispatcher.PermissionUtils
import java.io.File
import java.util.ArrayList

class UploadAnswerSheetFragment : ViewModelFragment<AssignmentViewModel>(), DatePickerDialog.OnDateSetListener {
    private var attachmentType: AttachmentType = AttachmentType.NONE
    private var attachments = ArrayList<File>()
    /**
     * Set by openCamera before the camera starts and read back in onActivityResult, because the
     * camera writes into this file and returns no URI.
     */
    private var cameraFile: File? = null
    /**
     * Null outside the attach-to-detach window; Send then does nothing, because the call is made
     * through ?.apply.
     */
    private var callback: Callback? = null
    /**
     * Path of the single current attachment. Each successful result overwrites it, clearAttachment
     * nulls it, and Send refuses to submit while it is null or empty.
     */
    private var selectedFilePath: String? = null

    override fun getLayout(): Int = R.layout.fragment_uploadanswersheet

    override fun getMenu(): Int = 0

    /**
     * onAttach throws if the host activity does not implement this. Send passes the assignedBy
     * field's text as assignedToUsn and the txtAssignMarks value as marks.
     */
    interface Callback {
        fun submitAnswerSheet(multiAttachmentType: String, filePath: String, assignedToUsn: String, marks: String)
    }

    /**
     * Adds one option button of width 0 and weight 1 to layout, so the buttons share the row
     * equally. The click action is chosen by the label text, so the label strings also act as
     * command keys. Any label other than Image, Audio, Video or Send opens the document picker.
     */
    private fun addAttachmentOption(@DrawableRes iconId: Int, name: String, @DrawableRes backgroundResId: Int, layout: LinearLayout) {
        val textview = TextView(context).apply {
            text = name
            setDrawable(iconId)
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            setBackgroundResource(backgroundResId)
            setPadding(20, 20, 20, 20)
            layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
        }
        textview.setOnClickListener { view ->
            when (name) {
                "Image" -> showAttachmentMenu(this, R.menu.menu_image_selection, view)
                "Audio" -> showAttachmentMenu(this, R.menu.menu_audio_selection, view)
                "Video" -> showAttachmentMenu(this, R.menu.menu_video_selection, view)
                "Send" -> {
                    // Submission stops here only when both marks and feedback are empty; filling
                    // in either one passes this check.
                    if (requireView().findViewById<TextInputEditText>(R.id.txtAssignMarks).isEmpty() &&
                            requireView().findViewById<EditText>(R.id.assignedBy).isEmpty()) {
                        showToast("Please give marks and feedback respect student's answer sheet");
                        return@setOnClickListener
                    }
                    if (selectedFilePath.isNullOrEmpty()) {
                        showToast("Please upload student's answer sheet");
                        return@setOnClickListener
                    }
                    callback?.apply {
                        // The non-null assertion holds because the empty-path check above returns
                        // early.
                        submitAnswerSheet("Image", selectedFilePath!!, requireView().findViewById<EditText>(R.id.assignedBy).text.toString(), requireView().findViewById<TextInputEditText>(R.id.txtAssignMarks).textValue())
                    }
                }
                else -> {
                    if(PermissionUtils.hasSelfPermissions(requireActivity(), *PermissionConstants.FILE_PERMISSIONS)) {
                        val filePicker = Intent(Intent.ACTION_GET_CONTENT)
                        filePicker.setType("*/*")
                        filePicker.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("application/pdf", "application/msword"))
                        startActivityForResult(filePicker, REQUEST_CODE_FILE)
                    }
                    else {
                        requestPermissions(PermissionConstants.FILE_PERMISSIONS, FILE_PERMISSION)
                    }
                }
            }
        }
        layout.addView(textview)
    }

    override fun isProcessing(processing: Boolean) {
        if (processing)
            // view!! throws if this is called while the fragment has no view.
            view!!.findViewById<View>(R.id.assignmentDetailProgress).show()
        else
            view!!.findViewById<View>(R.id.assignmentDetailProgress).hide()
    }

    /**
     * Each branch acts only on RESULT_OK, so a cancelled picker or camera keeps the previous
     * selection. Picked content URIs are turned into file paths by resolvePath before they are
     * stored.
     */
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK) {
            // The camera result carries no URI, so the path of the file made in openCamera is
            // used; if cameraFile is null, the stored path is null too.
            selectedFilePath = cameraFile?.path
            showToast("Image saved: $selectedFilePath")

            showAttachmentChip(AttachmentType.IMAGE)
        } else if (requestCode == REQUEST_CODE_GALLERY && resultCode == Activity.RESULT_OK && data != null) {
            val uri = data.data
            if (uri != null) {
                selectedFilePath = resolvePath(context!!, uri)
                showToast("Image found: $selectedFilePath")

                showAttachmentChip(AttachmentType.IMAGE)
            }
        } else if (requestCode == REQUEST_CODE_VIDEO && resultCode == Activity.RESULT_OK && data != null) {
            val uri = data.data
            if (uri != null) {
                selectedFilePath = resolvePath(context!!, uri)
                showToast("Video found: $selectedFilePath")

                showAttachmentChip(AttachmentType.VIDEO)
            }
        } else if (requestCode == REQUEST_CODE_AUDIO && resultCode == Activity.RESULT_OK && data != null) {
            val uri = data.data
            if (uri != null) {
                selectedFilePath = resolvePath(context!!, uri)
                showToast("Audio found: $selectedFilePath")

                showAttachmentChip(AttachmentType.AUDIO)
            }
        } else if (requestCode == REQUEST_CODE_FILE && resultCode == Activity.RESULT_OK && data != null) {
            val uri = data.data
            if (uri != null) {
                selectedFilePath = resolvePath(context!!, uri)
                showToast("File found: $selectedFilePath")

                showAttachmentChip(AttachmentType.ATTACHMENT)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Binding here, before any view exists, makes a host without Callback fail at attach time
        // rather than at the first Send.
        if (context is Callback) {
            callback = context
        } else throw RuntimeException(context!!.toString() + " must implement AssignmentDetailFragment.Callback")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The ViewModel is scoped to the activity, so fragments of the same activity share one
        // AssignmentViewModel instance.
        mViewModel = ViewModelProviders.of(activity ?: throw RuntimeException("Invalid activity")).get<AssignmentViewModel>(AssignmentViewModel::class.java)
    }

    override fun onDateSet(view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        // DatePicker months are zero-based, so monthOfYear 0 becomes month 1, January.
        val localDate = LocalDate.of(year, monthOfYear + 1, dayOfMonth)
        val dateFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
        localDate.format(dateFormatter)
        MaterialDialog(context!!).show {
            title(R.string.give_assignment)
            listItemsSingleChoice(R.array.schedule_types) { _, _, text ->
                text == "Group"
            }
            positiveButton(R.string.choose)
        }
    }

    override fun onDetach() {
        super.onDetach()

        callback = null
    }

    /**
     * Resumes the action the user chose before the permission dialog. verifyPermissions is true
     * only if every entry in grantResults is granted; otherwise nothing starts and no message is
     * shown. Each branch repeats the launch done by AttachmentMenuListener or addAttachmentOption
     * for the same request.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            FILE_PERMISSION -> {
                if (PermissionUtils.verifyPermissions(*grantResults)) {
                    val filePicker = Intent(Intent.ACTION_GET_CONTENT)
                    filePicker.setType("*/*")
                    filePicker.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("application/pdf", "application/msword"))
                    startActivityForResult(filePicker, REQUEST_CODE_FILE)
                }
            }
            AUDIO_PERMISSION -> {
                if (PermissionUtils.verifyPermissions(*grantResults)) {
                    val audioPicker = Intent(Intent.ACTION_GET_CONTENT)
                    audioPicker.setType("audio/*")
                    startActivityForResult(audioPicker, REQUEST_CODE_AUDIO)
                }
            }
            IMAGE_CAPTURE_PERMISSION -> {
                if (PermissionUtils.verifyPermissions(*grantResults)) {
                    // openCamera is called again so that a fresh cameraFile is created and
                    // registered under REQUEST_CODE_CAMERA.
                    openCamera()
                }
            }
            GALLERY_PERMISSION -> {
                if (PermissionUtils.verifyPermissions(*grantResults)) {
                    val gallery = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                    startActivityForResult(gallery, REQUEST_CODE_GALLERY)
                }
            }
            VIDEO_PERMISSION -> {
                if (PermissionUtils.verifyPermissions(*grantResults)) {
                    val videoPicker = Intent(Intent.ACTION_GET_CONTENT)
                    videoPicker.setType("video/*")
                    startActivityForResult(videoPicker, REQUEST_CODE_VIDEO)
                }
            }
            AUDIO_CAPTURE_PERMISSION -> {
                if (PermissionUtils.verifyPermissions(*grantResults)) {
                    recordAudio()
                }
            }
            VIDEO_CAPTURE_PERMISSION -> {
                if (PermissionUtils.verifyPermissions(*grantResults)) {
                    recordVideo()
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<CardView>(R.id.attachmentOptionsLayout).show()
        val attachmentOptions = LinearLayout(context).apply {
            // A weightSum of 2 matches the two options added below, each of weight 1, so each
            // takes half the card's width.
            weightSum = 2f
            orientation = LinearLayout.HORIZONTAL
        }
        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val outValue = TypedValue()
        // Resolves the theme's selectableItemBackground so each option gets the standard touch
        // feedback; outValue.resourceId is only valid after this call.
        context?.theme?.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)

        addAttachmentOption(R.drawable.ic_image_white_24dp, "Image", outValue.resourceId, attachmentOptions)
        addAttachmentOption(R.drawable.ic_send_white_24dp, "Send", outValue.resourceId, attachmentOptions)

        requireView().findViewById<CardView>(R.id.attachmentOptionsLayout).addView(attachmentOptions, params)

        // Closing the chip is the only way to drop a selection without replacing it.
        requireView().findViewById<Chip>(R.id.attachmentChip).setOnCloseIconClickListener {
            clearAttachment()
        }
    }

    /**
     * After this, Send shows the upload toast until a new file is chosen.
     */
    private fun clearAttachment() {
        attachmentType = AttachmentType.NONE

        requireView().findViewById<Chip>(R.id.attachmentChip).hide()
        selectedFilePath = null
    }

    override fun showMessage(message: Int) {
        showToast(message)
    }

    fun openCamera() {
        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // resolveActivity returns null when no app handles the intent, so the error message is
        // shown instead of starting an unhandled intent.
        if (cameraIntent.resolveActivity(context!!.packageManager) != null) {
            // createTempFile adds a unique part between JPEG_ and .jpg, so repeated shots do not
            // overwrite each other in the app's external Pictures folder.
            val photoFile = File.createTempFile("JPEG_", ".jpg", context!!.getExternalFilesDir(Environment.DIRECTORY_PICTURES))
            cameraFile = photoFile
            // The FileProvider content URI gives the camera app write access to this file; the
            // authority must match one declared in the manifest, or getUriForFile throws.
            val photoURI = FileProvider.getUriForFile(context!!, "com.example.schoolapp.fileprovider", cameraFile!!)
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
            startActivityForResult(cameraIntent, REQUEST_CODE_CAMERA)
        } else {
            showMessage(R.string.err_no_camera)
        }
    }

    fun recordAudio() {
        val audioRecorder = Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION)
        if (audioRecorder.resolveActivity(context!!.packageManager) != null) {
            // This shares REQUEST_CODE_AUDIO with the audio picker, so a recording is handled by
            // the same onActivityResult branch and needs a data URI there.
            startActivityForResult(audioRecorder, REQUEST_CODE_AUDIO)
        } else {
            showToast("Audio recorder app not found")
        }
    }

    fun recordVideo() {
        val videoRecorder = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
        if (videoRecorder.resolveActivity(context!!.packageManager) != null) {
            // This shares REQUEST_CODE_VIDEO with the video picker, so the returned clip is
            // resolved the same way as a picked video.
            startActivityForResult(videoRecorder, REQUEST_CODE_VIDEO)
        } else {
            showToast("Video recorder app not found")
        }
    }

    /**
     * Reads selectedFilePath, so callers set the path before calling this.
     */
    private fun showAttachmentChip(attachmentType: AttachmentType) {
        requireView().findViewById<Chip>(R.id.attachmentChip).setChipIconResource(attachmentType.iconResId)
        // Chip extends CheckBox, so this lookup returns the same chip. The label keeps only the
        // file name, so /storage/docs/answer.pdf shows as answer.pdf.
        requireView().findViewById<CheckBox>(R.id.attachmentChip).text = selectedFilePath?.substringAfterLast("/")
        requireView().findViewById<Chip>(R.id.attachmentChip).show()
    }

    companion object {
        /**
         * The activity request codes (1001–5005) and the permission codes (50–56) are all
         * distinct, so each result can be matched to exactly one action. The non-private ones are
         * also used by AttachmentMenuListener.
         */
        private const val REQUEST_CODE_CAMERA = 1001
        const val REQUEST_CODE_GALLERY = 2002
        const val REQUEST_CODE_VIDEO = 3003
        const val REQUEST_CODE_AUDIO = 4004
        private const val REQUEST_CODE_FILE = 5005

        const val FILE_PERMISSION = 50
        const val AUDIO_PERMISSION = 51
        const val IMAGE_CAPTURE_PERMISSION = 52
        const val GALLERY_PERMISSION = 53
        const val VIDEO_PERMISSION = 54
        const val AUDIO_CAPTURE_PERMISSION = 55
        const val VIDEO_CAPTURE_PERMISSION = 56

        /**
         * A new PopupMenu is built on each tap, anchored at v, with a listener bound to t, so menu
         * clicks act on that fragment instance.
         */
        fun showAttachmentMenu(t: UploadAnswerSheetFragment, @MenuRes menuRes: Int, v: View) {
            PopupMenu(t.activity, v).also {
                it.inflate(menuRes)
                it.setOnMenuItemClickListener(AttachmentMenuListener(t))
            }.show()
        }
    }
}
