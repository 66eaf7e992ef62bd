/*
 * Shows one assessment question and submits the student's answer through a view model shared with
 * the host activity. onCreate reads the question and assessment id from the arguments, and every
 * later step depends on them. A multiple-choice question shows its options, and taps on them go
 * through OptionClickListener, which writes the fragment's selectedOption and selectedView. Any
 * other question shows a text box and can also take a camera photo. The photo is captured into
 * photoFile, recompressed in onActivityResult, and exposed as attachmentPath behind a removable
 * chip. The submit button checks the input, then builds one SubmitAnswer from the selection, the
 * text and attachmentPath.
 */
package app.garrilor.assessment

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.core.view.isVisible
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.ui.garrilor.support.AttachmentViewerActivity
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import app.account.ProfilePrefs
import app.base2.BaseFragment2
import app.content.model.Assessment
import app.content.model.Assessment.SubmitAnswer
import app.content.model.Assessment.SubmitAnswer.SelectedAnswer
import app.util.decodeSampledBitmap
import app.util.ViewUtils2.getDrawable
import app.util.hide
import app.util.textValue
import app.util.showToast
import app.util.show
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import permissions.dispatcher.PermissionUtils
import java.io.File
import java.io.FileOutputStream

class AssessmentQuestionFragment : BaseFragment2() {

    override fun getLayout(): Int = R.layout.fragment_assessment_question

    override fun getMenu(): Int = R.menu.menu_attachment

    private lateinit var question: Assessment.Question

    private lateinit var assessmentId: String

    /**
     * Stays uninitialized until an option is tapped, and is never reset after that; submit and the
     * listener test ::selectedOption.isInitialized to tell whether a choice exists.
     */
    private lateinit var selectedOption: Assessment.Question.Option

    /**
     * The option view that currently shows the check icon, kept so the icon can be removed when
     * another option is picked.
     */
    private var selectedView: TextView? = null

    /**
     * Read on the first submit, so the fragment must still be attached to a context at that point.
     */
    private val userId by lazy { ProfilePrefs.getStudentId(context!!) }

    private val assessmentViewModel: AssessmentQViewModel by sharedViewModel()

    /**
     * The temp file handed to the camera; its path is saved in onSaveInstanceState and restored in
     * onCreate, so onActivityResult can still find it after the fragment is recreated.
     */
    private var photoFile: File? = null

    /**
     * Set only after a captured photo has been rewritten; it decides whether the chip opens a
     * viewer, whether text may be empty, and whether fileType is sent.
     */
    private var attachmentPath: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.getString("photo_file_path")?.let { photoFile = File(it) }
        // Missing arguments throw here, and a missing question or id fails on the !! below.
        with(arguments ?: throw RuntimeException("Invalid question")) {
            question = getParcelable("assessment_question")!!
            assessmentId = getString("assessment_id")!!
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        photoFile?.let { outState.putString("photo_file_path", it.absolutePath) }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_attachment -> {
                // The attachment URL is the file path joined to the file name; a null fileTypeId
                // is passed to the viewer as an empty string.
                val fileName = question.filePath + question.fileName
                if (fileName.isNotEmpty()) {
                    val contentUrl = question.filePath + question.fileName
                    startActivity(
                        AttachmentViewerActivity.newIntent(
                            context!!,
                            contentUrl,
                            question.fileTypeId ?: "",
                            ""
                        )
                    )
                } else showToast("No attachment found")
                // Returning true marks the menu event as handled.
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
        setTitle(question.type)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.lblAssessmentQuestion).text = question.question
        if (question.isMultiple) {
            val questionOptions = view.findViewById<LinearLayout>(R.id.questionOptions)
            // Option TextViews are matched to options by child index, so question.options must
            // have an entry at the index of every TextView child.
            for (index in 0 until questionOptions.childCount) {
                val child = questionOptions.getChildAt(index)
                if (child is TextView) {
                    val option = question.options!![index]
                    child.text = option.option
                    child.setOnClickListener(OptionClickListener(child, option, this))
                }
            }
        } else {
            // A question that is not multiple choice switches to free-text input and hides the
            // option list.
            view.findViewById<EditText>(R.id.txtQuestionAnswer).show()
            view.findViewById<LinearLayout>(R.id.questionOptions).hide()
        }

        // click listener while viewing the already uploaded attachment
        view.findViewById<Chip>(R.id.qAnswerAttachmentChip).setOnClickListener {
            // The viewer opens only after a photo has been captured and written.
            if (!attachmentPath.isNullOrEmpty()) {
                startActivity(
                    AttachmentViewerActivity.newIntent(
                        context!!,
                        attachmentPath!!,
                        "image/*",
                        ""
                    )
                )
            }
        }

        view.findViewById<Chip>(R.id.qAnswerAttachmentChip).setOnCloseIconClickListener {
            // Clearing both fields makes the next submit treat the answer as text only.
            attachmentPath = null
            photoFile = null
            val chip = requireView().findViewById<Chip>(R.id.qAnswerAttachmentChip)
            chip.hide()
            showToast("Attachment removed")
        }

        with(view.findViewById<MaterialButton>(R.id.btnAddQAttachment)) {
            setOnClickListener {
                // All three camera and storage permissions must already be granted; if any is
                // missing, this click only requests them.
                if (PermissionUtils.hasSelfPermissions(requireActivity(), *CameraPermissions.CAMERA_PERMISSIONS)) {
                    Intent(MediaStore.ACTION_IMAGE_CAPTURE).also { takePictureIntent ->
                        if (takePictureIntent.resolveActivity(requireContext().packageManager) != null) {
                            // The file is created before the camera launches, so the camera app
                            // can write the full-size image into it through EXTRA_OUTPUT.
                            photoFile = File.createTempFile(
                                "JPEG_",
                                ".jpg",
                                requireContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                            )

                            // The content URI gives the camera app access to the file; the
                            // authority string must match the app's configured FileProvider.
                            val photoURI: Uri = FileProvider.getUriForFile(
                                requireContext(),
                                "com.brasaren.vpsjangipur.fileprovider",
                                photoFile!!
                            )
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)

                            // Launched from the fragment so the result comes back to its
                            // onActivityResult, which checks for request code 1001.
                            this@AssessmentQuestionFragment.startActivityForResult(takePictureIntent, 1001)
                        } else showToast(R.string.err_no_camera)
                    }
                } else {
                    requestPermissions(CameraPermissions.CAMERA_PERMISSIONS, 3)
                }
            }
        }

        // Button click for submitting answer
        view.findViewById<MaterialButton>(R.id.btnSubmitQuestion).setOnClickListener { _ ->
            if (question.isMultiple) {
                // A multiple-choice answer needs a tapped option.
                if (!::selectedOption.isInitialized) {
                    showToast("Please select correct option")
                    return@setOnClickListener
                }
            } else if (requireView().findViewById<EditText>(R.id.txtQuestionAnswer).isVisible) {
                // make sure that either user typed was answer or uploaded attachment as an answer
                if (requireView().findViewById<EditText>(R.id.txtQuestionAnswer).textValue().isEmpty()
                    && attachmentPath.isNullOrEmpty()
                ) {
                    // For free text, either typed text or a captured photo is enough.
                    showToast("Please provide your answer either by writing or uploading an attachment.")
                    return@setOnClickListener
                }
            }

            val multiPartFile = if (attachmentPath.isNullOrEmpty()) null else "image/*"
            // prepare the submit-ans object
            val submitAnswer = SubmitAnswer(
                "c", listOf(
                    SelectedAnswer(
                        optionId = if (::selectedOption.isInitialized) selectedOption.id else null,
                        filePath = attachmentPath,
                        questionId = question.id,
                        fileType = multiPartFile,
                        answer = (if (::selectedOption.isInitialized) selectedOption.option else null)
                            ?: requireView().findViewById<EditText>(
                                R.id.txtQuestionAnswer
                            ).textValue()
                    )
                )
            )

            // finally request to upload the question answer
            assessmentViewModel.submitAnswer(userId.toString(), assessmentId, submitAnswer)
        }
    }

    /**
     * Holds one option view and its option, and writes the owning fragment's private selection
     * fields on each tap.
     */
    class OptionClickListener(
        private val optionView: View,
        private val option: Assessment.Question.Option,
        private val owner: AssessmentQuestionFragment
    ) : View.OnClickListener {

        override fun onClick(v: View?) {
            (optionView as TextView).run {
                // Tapping the option that is already selected does nothing, so a selection can be
                // changed but never cleared.
                if (!owner::selectedOption.isInitialized || owner.selectedOption.id != option.id) {
                    // Keeps the view's left drawable and puts the check icon on the right.
                    setCompoundDrawablesWithIntrinsicBounds(
                        compoundDrawables.firstOrNull(),
                        null,
                        owner.context?.let {
                            // With no context, the selection is still recorded but no check icon
                            // is drawn.
                            getDrawable(it, R.drawable.ic_check_white_24dp)
                        },
                        null
                    )
                    // Removes the check from the previous choice, keeping its left drawable.
                    owner.selectedView?.apply {
                        setCompoundDrawablesWithIntrinsicBounds(
                            this.compoundDrawables?.firstOrNull(),
                            null,
                            null,
                            null
                        )
                    }
                    // The old view is cleared before selectedView is replaced, so only one option
                    // shows the check.
                    owner.selectedOption = option
                    owner.selectedView = this
                }
            }

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful camera result is handled; any other result leaves attachmentPath as it
        // was.
        if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
            val photoFile = this.photoFile
            val bitmap = decodeSampledBitmap(photoFile!!.absolutePath)!!
            // Overwrite the captured photo with a JPEG-compressed copy
            var path: String? = null
            var outputStream: FileOutputStream? = null
            try {
                outputStream = FileOutputStream(photoFile)
                // Overwrites the file the camera wrote with a JPEG at quality 90.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream)
                // Reached only when opening the stream and compressing did not throw.
                path = photoFile.path
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // The stream is closed whether or not compression succeeded.
                outputStream?.close()
            }
            attachmentPath = path
            requireView().findViewById<Chip>(R.id.qAnswerAttachmentChip).show()
        }
    }
}
