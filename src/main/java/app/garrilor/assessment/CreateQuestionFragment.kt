/*
 * Lets a user compose one assessment question, with optional photos for the question and, for
 * non-multiple-choice types, for the answer, and hands it to the shared AssessmentQViewModel
 * inside a Request. onCreate must read the assessment type and assessment from the arguments
 * first, because onViewCreated, submitQuestion and onStart all read them. The type string decides
 * between four option fields with a choose-answer dialog and a single answer field with an
 * attachment button. openCamera, onActivityResult and the saved-state methods share photoFile: it
 * is created before the camera starts, survives recreation through the saved state, and is
 * re-encoded when the camera returns, after which the question or option path is set according to
 * the request code.
 */
package app.garrilor.assessment

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.FileProvider
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.ui.garrilor.support.AttachmentViewerActivity
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import app.account.ProfilePrefs
import app.base2.BaseFragment2
import app.content.model.Assessment
import app.util.ViewUtils2
import app.util.decodeSampledBitmap
import app.util.hide
import app.util.isEmpty
import app.util.show
import app.util.showToast
import app.util.textValue
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import permissions.dispatcher.PermissionUtils
import java.io.File
import java.io.FileOutputStream

class CreateQuestionFragment : BaseFragment2() {
    /**
     * Assigned in onCreate from the "assessment_type" argument; its type is compared with the
     * exact string "Multiple Choice Question" to pick both the layout and the submit path.
     */
    private lateinit var assessmentType: AssessmentType
    private lateinit var assessment: Assessment
    /**
     * The one file the camera writes into, shared by question and option captures; each openCamera
     * call replaces it, and onActivityResult reads whatever it holds when the camera returns.
     */
    private var photoFile: File? = null
    /**
     * One of "Option A" to "Option D", set from the choose-answer dialog; while it is null a
     * multiple-choice submit is refused.
     */
    internal var selectedOption: String? = null
    private var correctAnswer: Question.Answer? = null
    /**
     * Holds the path of the re-encoded JPEG after a capture; it is null when nothing is attached
     * or after the chip's close icon clears it.
     */
    private var questionAttachmentPath: String? = null
    private var optionAttachmentPath: String? = null
    private val assessmentViewModel by sharedViewModel<AssessmentQViewModel>()
    /**
     * Lazy because building the dialog needs requireContext(), which is not available when the
     * fragment is constructed; it is built on the first tap of the label.
     */
    private val chooseAnswerDialog by lazy { buildChooseAnswerDialog() }
    override fun getMenu() = 0

    override fun getLayout() = R.layout.fragment_create_question

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Multiple choice keeps all four option fields and turns the label into a picker for the
        // correct option.
        if (assessmentType.type == "Multiple Choice Question") {
            requireView().findViewById<TextView>(R.id.lblSelectedOption).setText(R.string.select_correct_option)
            requireView().findViewById<TextView>(R.id.lblSelectedOption).setOnClickListener {
                chooseAnswerDialog.show()
            }
        } else {
            // Other types reuse the first option field as a free-text answer of up to five lines,
            // hide the other three, and turn the label into an option-attachment button.
            ViewUtils2.setDrawableLeft(requireView().findViewById<EditText>(R.id.txtOption1), 0)
            requireView().findViewById<EditText>(R.id.txtOption1).maxLines = 5
            requireView().findViewById<EditText>(R.id.txtOption2).hide()
            requireView().findViewById<EditText>(R.id.txtOption3).hide()
            requireView().findViewById<EditText>(R.id.txtOption4).hide()
            ViewUtils2.setDrawableLeft(requireView().findViewById<TextView>(R.id.lblSelectedOption),
                R.drawable.ic_attach_file_white_24dp)
            requireView().findViewById<TextView>(R.id.lblSelectedOption).setText(R.string.select_option_attachment)
            requireView().findViewById<TextView>(R.id.lblSelectedOption).setOnClickListener {
                // The option request code travels through the permission check to the camera, so
                // onActivityResult stores the photo as the option attachment.
                CameraPermissionHelper.openCameraWithPermissionCheck(this@CreateQuestionFragment, OPTION_ATTACHMENT_REQUEST)
            }
        }



        requireView().findViewById<MaterialButton>(R.id.btnAddQuestion).setOnClickListener {
            submitQuestion()
        }

        requireView().findViewById<MaterialButton>(R.id.btnAddQAttachment).setOnClickListener {
            CameraPermissionHelper.openCameraWithPermissionCheck(this@CreateQuestionFragment, QUESTION_ATTACHMENT_REQUEST)
        }

        // Opens the viewer only when a non-empty path exists, so tapping a chip with no attachment
        // does nothing.
        requireView().findViewById<Chip>(R.id.optionAttachmentChip).setOnClickListener {
            optionAttachmentPath?.let {
                if (it.isNotEmpty()) {
                    startActivity(AttachmentViewerActivity.newIntent(requireContext(),it ,"image/*",""))
                }
            }
        }

        // Only the references are dropped; the JPEG already written stays on disk.
        requireView().findViewById<Chip>(R.id.optionAttachmentChip).setOnCloseIconClickListener {
            optionAttachmentPath = null
            photoFile = null
            requireView().findViewById<Chip>(R.id.optionAttachmentChip).hide()
            showToast("Option attachment removed")
        }

        requireView().findViewById<Chip>(R.id.questionAttachmentChip).setOnClickListener {
            questionAttachmentPath?.let {
                if (it.isNotEmpty()) {
                    startActivity(AttachmentViewerActivity.newIntent(requireContext(),it ,"image/*",""))
                }
            }
        }

        requireView().findViewById<Chip>(R.id.questionAttachmentChip).setOnCloseIconClickListener {
            questionAttachmentPath = null
            photoFile = null
            requireView().findViewById<Chip>(R.id.questionAttachmentChip).hide()
            showToast("Question attachment removed")
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast, focusing the
     * offending field where there is one, so at most one problem is reported per tap.
     */
    private fun submitQuestion() {
        val txtQuestion = requireView().findViewById<EditText>(R.id.txtQuestion)
        val question = requireView().findViewById<EditText>(R.id.txtQuestion).textValue()
        if (question.isEmpty()) {
            showToast("Question cannot be empty")
            requireView().findViewById<EditText>(R.id.txtQuestion).requestFocus()
            return
        }

        // For multiple choice, options A to D are checked in order, so if B and D are both empty
        // only B is reported.
        if (assessmentType.type == "Multiple Choice Question") {
            val txtOption1 = requireView().findViewById<EditText>(R.id.txtOption1)
            if (txtOption1.isEmpty()) {
                showToast("Option A is empty")
                txtOption1.requestFocus()
                return
            }

            val txtOption2 = requireView().findViewById<EditText>(R.id.txtOption2)
            if (txtOption2.isEmpty()) {
                showToast("Option B is empty")
                txtOption2.requestFocus()
                return
            }

            val txtOption3 = requireView().findViewById<EditText>(R.id.txtOption3)
            if (txtOption3.isEmpty()) {
                showToast("Option C is empty")
                txtOption3.requestFocus()
                return
            }

            val txtOption4 = requireView().findViewById<EditText>(R.id.txtOption4)
            if (txtOption4.isEmpty()) {
                showToast("Option D is empty")
                txtOption4.requestFocus()
                return
            }

            // The chosen label picks the field whose text becomes the answer; for example, "Option
            // C" copies the text of txtOption3.
            selectedOption?.let {
                val ansText = when (it) {
                    "Option A" -> requireView().findViewById<EditText>(R.id.txtOption1).textValue()
                    "Option B" -> requireView().findViewById<EditText>(R.id.txtOption2).textValue()
                    "Option C" -> requireView().findViewById<EditText>(R.id.txtOption3).textValue()
                    "Option D" -> requireView().findViewById<EditText>(R.id.txtOption4).textValue()
                    else -> throw RuntimeException("Invalid option selected: $selectedOption")
                }

                if (ansText.isEmpty()) {
                    showToast("Please add option before you can set answer")
                    return
                }

                correctAnswer = Question.Answer(ansText).also {
                    it.text = ansText
                }
            } ?: run {
                showToast("Please choose correct option")
                return
            }

            // All four option texts are sent in A–D order together with the answer text; only the
            // question, not the options, can carry an attachment here.
            val question1 = Question(
                requireView().findViewById<EditText>(R.id.txtQuestion).textValue(),
                assessmentType.id,
                options = arrayListOf(
                    Question.Option(requireView().findViewById<EditText>(R.id.txtOption1).textValue()),
                    Question.Option(requireView().findViewById<EditText>(R.id.txtOption2).textValue()),
                    Question.Option(requireView().findViewById<EditText>(R.id.txtOption3).textValue()),
                    Question.Option(requireView().findViewById<EditText>(R.id.txtOption4).textValue())
                ),
                answer = correctAnswer,
                fileTypeId = "image/*",
                filePath = questionAttachmentPath
            )
            // Both branches build the same Request around a single question, taking the ids from
            // the assessment argument and the teacher id from ProfilePrefs.
            val questionRequest = Request(
                teacherId = ProfilePrefs.getStudentId(requireContext()).toLong(),
                topicId = assessment.topicId,
                assessmentId = assessment.id,
                questions = listOf(question1),
                subjectId = assessment.subjectId
            )
            assessmentViewModel.createQuestion(questionRequest)
        } else {
            val opt = requireView().findViewById<EditText>(R.id.txtOption1).textValue()

            // Either answer form is enough: empty text with a captured option photo passes, and
            // text with no photo passes; only both missing is refused.
            if (opt.isEmpty()) {
                if (optionAttachmentPath.isNullOrEmpty()) {
                    showToast("Please provide your answer either by writing or uploading an attachment.")
                    return
                }
            }
            // The same text fills both the single option and the answer, and the option carries
            // the option attachment path, which may be null.
            val question1 = Question(
                requireView().findViewById<EditText>(R.id.txtQuestion).textValue(),
                assessmentType.id,
                options = listOf(Question.Option(requireView().findViewById<EditText>(R.id.txtOption1).textValue(),optionAttachmentPath, fileTypeId = "image/*")),
                answer = Question.Answer(requireView().findViewById<EditText>(R.id.txtOption1).textValue()),
                fileTypeId = "image/*",
                filePath = questionAttachmentPath
            )
            val questionRequest = Request(
                teacherId = ProfilePrefs.getStudentId(requireContext()).toLong(),
                topicId = assessment.topicId,
                assessmentId = assessment.id,
                questions = listOf(question1),
                subjectId = assessment.subjectId
            )
            assessmentViewModel.createQuestion(questionRequest)
        }
    }

    /**
     * Opens the camera app to capture an attachment.
     * The captured file will be accessible with the [FileProvider] class
     */
    fun openCamera(requestCode : Int) {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Without an app that can handle the capture intent, no file is created and only an error
        // toast is shown.
        if (intent.resolveActivity(requireContext().packageManager) != null) {
            // Create the File where the photo should go
            photoFile = File.createTempFile("JPEG_", ".jpg", requireContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES))
            // The camera app writes through this content URI; the authority must match a
            // FileProvider declared in the manifest, or getUriForFile throws.
            val photoURL =
                    FileProvider.getUriForFile(requireContext(), "com.brasaren.vpsjangipur.fileprovider", photoFile!!)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURL)
            // Because EXTRA_OUTPUT is set, the image arrives in photoFile rather than in the
            // result intent, so onActivityResult ignores data.
            startActivityForResult(intent, requestCode)
        } else {
            showToast(R.string.err_no_camera)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            // Relies on photoFile still being set, which is why it is saved in onSaveInstanceState
            // and restored in onCreate.
            val bitmap = decodeSampledBitmap(photoFile!!.absolutePath)
            if (requestCode == OPTION_ATTACHMENT_REQUEST) {
                val photo = bitmap!!
                val file = photoFile!!
                var path: String? = null
                var out: FileOutputStream? = null
                // The decoded bitmap is written back over the same file as a JPEG at quality 90;
                // path is assigned only after compress returns, so an exception leaves the
                // attachment path null.
                try {
                    out = FileOutputStream(file)
                    photo.compress(Bitmap.CompressFormat.JPEG, 90, out)
                    path = file.path
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    // Closed in finally so the stream is released whether or not compression
                    // throws.
                    out?.close()
                }
                optionAttachmentPath = path
                requireView().findViewById<Chip>(R.id.optionAttachmentChip).show()
            } else if (requestCode == QUESTION_ATTACHMENT_REQUEST) {
                val photo = bitmap!!
                val file = photoFile!!
                var path: String? = null
                var out: FileOutputStream? = null
                try {
                    out = FileOutputStream(file)
                    photo.compress(Bitmap.CompressFormat.JPEG, 90, out)
                    path = file.path
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    out?.close()
                }
                questionAttachmentPath = path
                requireView().findViewById<Chip>(R.id.questionAttachmentChip).show()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The camera app can run while this fragment is destroyed and recreated, so the target
        // file's path is kept to be found again when the result arrives.
        photoFile?.let { outState.putString("photo_file", it.absolutePath) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores the capture target before any onActivityResult call can read it.
        savedInstanceState?.getString("photo_file")?.let { photoFile = File(it) }
        // Both parcelables are required; a missing one throws here, and missing arguments leave
        // the lateinit fields unset, so onViewCreated fails on first access.
        arguments?.run {
            assessmentType = getParcelable("assessment_type")!!
            assessment = getParcelable("assessment")!!
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Resume the pending camera request once the permission has been granted
        if (requestCode == 24) {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                CameraPermissionHelper.pendingRequest?.grant()
            }
            CameraPermissionHelper.pendingRequest = null
        }
    }

    private fun buildChooseAnswerDialog(): MaterialDialog {
        // With waitForPositiveButton false the choice applies on tap, and the label text shows the
        // chosen option until another is picked.
        return MaterialDialog(requireContext()).title(text = "Choose correct option").listItems(items = listOf("Option A", "Option B", "Option C", "Option D"), waitForPositiveButton = false) { _, _, text ->
            selectedOption = text.toString()
            requireView().findViewById<TextView>(R.id.lblSelectedOption).text = text.toString()
        }.negativeButton(R.string.cancel)
    }

    override fun onStart() {
        super.onStart()
        // The title shows the assessment type string, the same value that decided the layout.
        setTitle(assessmentType.type)
    }

    companion object {
        /**
         * The two codes must differ, since onActivityResult uses them alone to tell which
         * attachment a capture belongs to.
         */
        private const val OPTION_ATTACHMENT_REQUEST = 9009
        private const val QUESTION_ATTACHMENT_REQUEST = 8008
    }
}
