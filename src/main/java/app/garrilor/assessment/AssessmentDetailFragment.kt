/*
 * Shows one assessment's details and its question list, and changes behaviour by the role stored
 * in ProfilePrefs. A student can take a photo with the camera app; the photo is recompressed,
 * confirmed in a dialog and handed to a WorkManager upload request. A teacher gets assessment
 * types and enrolled students from the view model and picks from them in list dialogs. Choices and
 * navigation go to the host activity through Callback. onCreate must set the lateinit assessment
 * and userRole first, because the view setup and the observers read both.
 */
package app.garrilor.assessment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.ContextMenu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.ui.garrilor.assessment.StudentAnswerFileUploadWorker
import kotlinx.android.synthetic.main.fragment_assessment_detail.*
import kotlinx.android.synthetic.main.item_assessment_question.view.*
import org.koin.androidx.viewmodel.ext.android.viewModel
import permissions.dispatcher.PermissionUtils
import java.io.File
import java.io.FileOutputStream
import java.lang.ref.WeakReference
import app.account.ProfilePrefs
import app.auth.Institute
import app.base2.BaseFragment2
import app.content.model.Assessment
import app.result.Result
import app.assignment.picker.PermissionRequests
import app.util.ViewUtils2
import app.util.decodeSampledBitmap
import app.util.hide
import app.util.inflate
import app.util.show
import app.util.workManager

class AssessmentDetailFragment : BaseFragment2() {

    /**
     * Set in onAttach and cleared in onDetach. Every use goes through ?., so events after detach
     * are dropped.
     */
    internal var callback: Callback? = null

    private val assessmentViewModel: AssessmentQViewModel by viewModel()

    /**
     * Read from the "assessment" argument in onCreate. A missing Bundle or a missing parcelable
     * throws there.
     */
    internal lateinit var assessment: Assessment

    /**
     * Filled by assessmentTypesObserver. Its order matches the dialog titles, so
     * AssessmentTypePickerAction can look up an item by the clicked index.
     */
    internal val assessmentTypes = ArrayList<AssessmentType>()

    /**
     * Filled by studentsObserver in the same order as the student picker titles, so
     * StudentPickerAction can index straight into it.
     */
    internal val students = ArrayList<Assessment.Student>()

    /**
     * Path of the recompressed photo. It stays null if writing the JPEG fails.
     */
    private var filePath : String? = null
    private var mimeType : String? = null
    /**
     * Temp file the camera app writes into. onSaveInstanceState keeps its path so the result can
     * still find it after the fragment is recreated.
     */
    private var photoFile: File? = null


    /**
     * STUDENT only when the stored role equals the STUDENT id. Any other stored value, including
     * an unknown one, is treated as TEACHER.
     */
    private lateinit var userRole: Institute.Role
    override fun getLayout(): Int = R.layout.fragment_assessment_detail
    override fun getMenu(): Int = R.menu.menu_report

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Callback) {
            callback = context
        } else {
            // The fragment cannot work without a host that receives its events, so it fails at
            // once.
            throw RuntimeException("$context must implement AssessmentQDetailFragment.Callback")
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Questions are observed for every role. Types and students are observed only for
        // teachers, matching the loads that onCreate starts only for teachers.
        assessmentViewModel.feedbackItems.observe(viewLifecycleOwner, questionsObserver)
        if(userRole == Institute.Role.TEACHER){
            assessmentViewModel.assessmentQuestions.observe(viewLifecycleOwner, studentsObserver)
            assessmentViewModel.questions.observe(viewLifecycleOwner, assessmentTypesObserver)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The camera app writes outside this process, so the file path must survive recreation to
        // be read back in onActivityResult.
        photoFile?.let { outState.putString("photo_file_path", it.absolutePath) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restored before anything else so that a pending camera result can still locate its file.
        savedInstanceState?.getString("photo_file_path")?.let { photoFile = File(it) }
        assessment = (arguments ?: throw RuntimeException("Invalid arguments")).getParcelable<Assessment>("assessment")!!

        userRole = if (ProfilePrefs.getUserRole(context!!) == Institute.Role.STUDENT.id) {
            Institute.Role.STUDENT
        } else {
            Institute.Role.TEACHER
        }
        // Setting these triggers starts the teacher-only loads of question types and students.
        if(userRole == Institute.Role.TEACHER){
            assessmentViewModel.reloadTrigger.value = true
            assessmentViewModel.assessmentIdTrigger.value = assessment.id.toString()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        callback = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_report) {
            callback?.onReportRequested(assessment)
        }
        // Returns true for every item, so the menu event is consumed even when it is not the
        // report action.
        return true
    }

    override fun onStart() {
        super.onStart()
        setTitle(assessment.desc ?: "")
        // Set on every start, not only the first one, using the same assessment id.
        assessmentViewModel.feedbackIdTrigger.value = assessment.id.toString()
    }

    fun openAttachment(url: String, mimeType: String) {
        callback?.onAttachmentOpen(url, mimeType)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The chip row is shown when at least one of subject or topic is non-empty.
        if (assessment.subjectName.isNotEmpty()) {
            contentTypeChip.show()
            contentSubject.show()
            contentSubject.text = assessment.subjectName
        }
        if (assessment.topicName.isNotEmpty()) {
            contentTypeChip.show()
            contentTopic.show()
            contentTopic.text = assessment.topicName
        }
        if(userRole == Institute.Role.STUDENT){
            btnEvaluateAssessment.show()
            btnAssessmentAttachment.show()
            btnEvaluateAssessment.setIconResource(R.drawable.ic_content_white_24dp)
            btnEvaluateAssessment.text = "Submit Answer"
            btnEvaluateAssessment.setOnClickListener {
                // Without camera permission, permissions are requested with code 2 and no photo is
                // taken on that tap.
                if (PermissionUtils.hasSelfPermissions(requireActivity(), *CameraPermissions.CAMERA_PERMISSIONS)) {
                    val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    // Ensure that there's a camera activity to handle the intent
                    if (takePictureIntent.resolveActivity(context!!.packageManager) != null) {
                        // Create the File where the photo should go
                        photoFile = File.createTempFile("JPEG_", ".jpg", context!!.getExternalFilesDir(Environment.DIRECTORY_PICTURES))
                        // The authority string must match the FileProvider declared in the
                        // manifest. The content URI lets the camera app write into this private
                        // file.
                        val URI = FileProvider.getUriForFile(context!!, "com.brasaren.vpsjangipur.fileprovider", photoFile!!)
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, URI)
                        // Request code 1001 is the one onActivityResult handles.
                        startActivityForResult(takePictureIntent, 1001)
                    }else{
                        ViewUtils2.toast(this, R.string.err_no_camera)
                    }
                } else {
                    requestPermissions(CameraPermissions.CAMERA_PERMISSIONS, 2)
                }
            }

            btnAddMoreQuestions.show()
            btnAddMoreQuestions.setIconResource(R.drawable.ic_assignment_turned_in_white_24dp)
            btnAddMoreQuestions.text = "View Result"
            btnAddMoreQuestions.setOnClickListener {
                // Builds a Student for the signed-in user with only the id and the full name
                // filled in; the other fields are empty strings.
                val student: Assessment.Student = Assessment.Student("", ProfilePrefs.getStudentId(activity!!).toLong(), "", "", ProfilePrefs.getFullName(activity!!))
                callback?.onEvaluationAdded(assessment, student)
            }
        }else{
            btnAddMoreQuestions.show()
            btnEvaluateAssessment.show()
            btnAssessmentAttachment.show()
            btnAddMoreQuestions.text = "Add Questions"
            btnAddMoreQuestions.setOnClickListener {
                showAssessmentTypePicker()
            }
            btnEvaluateAssessment.text = "Check answers"
            btnEvaluateAssessment.setOnClickListener {
                showStudentPicker()
            }
        }

        // Path plus file name joined directly. The click handler checks whether the result is
        // empty.
        val attachmentPath = assessment.contentFilePath + assessment.contentFileName
        val fileType = assessment.fileTypeId
        btnAssessmentAttachment.text = "View Attachment"
        btnAssessmentAttachment.setOnClickListener {
            if (fileType.isNullOrEmpty() || attachmentPath.isNullOrEmpty()) {
                ViewUtils2.toast(this, "No attachment found")
                return@setOnClickListener
            }
            // Storage permission is required before the attachment is handed to the callback;
            // otherwise it is requested with code 1.
            if (PermissionUtils.hasSelfPermissions(requireActivity(), *PermissionRequests.STORAGE)) {
                openAttachment(attachmentPath, fileType)
            } else {
                WeakReference(this@AssessmentDetailFragment)
                requestPermissions(PermissionRequests.STORAGE, 1)
            }
        }

        assessmentQList.apply {
            layoutManager = LinearLayoutManager(this@AssessmentDetailFragment.context)
        }
        // Question taps reach the callback only for students. For teachers they do nothing.
        assessmentQList.adapter = AssessmentQuestionAdapter { question ->
            if (userRole == Institute.Role.STUDENT) {
                callback?.onQuestionClicked(assessment.id.toString(), question)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that are not OK, such as a cancelled capture, are ignored, and the temp file is
        // left in place.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1001 -> {
                    val path = photoFile!!.absolutePath
                    // The photo is decoded and then written back over the same file as JPEG at
                    // quality 90. The upload then uses this rewritten file.
                    val bitmap = decodeSampledBitmap(path)!!
                    val file = photoFile!!
                    // The try expression yields the file's path on success and null on any
                    // exception.
                    filePath = try {
                        FileOutputStream(file).use { out ->
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
                            file.path
                        }
                    } catch (ioe: Exception) {
                        ioe.printStackTrace()
                        null
                    }
                    mimeType = "image/*"
                    MaterialDialog(context!!).show {
                        title(text = "Submit answer")
                        message(text = "Are you sure you want to submit the following image as answer?")
                        positiveButton(text = "Yes") {
                            val fPath = filePath!!
                            val type = mimeType!!
                            // Work is enqueued only when both the path and the type are non-empty.
                            // The dialog is dismissed either way.
                            if(fPath.isNotEmpty() && type.isNotEmpty()){
                                val requestBuilder: Data.Builder = Data.Builder()
                                // These keys form the worker's input: the student id from prefs,
                                // the assessment id, the file path and the file type.
                                val data = requestBuilder
                                        .put("student_id", ProfilePrefs.getStudentId(this@AssessmentDetailFragment.context!!).toLong())
                                        .put("assessment_id", assessment.id)
                                        .put("file_path", fPath)
                                        .put("file_type", type)

                                val workManager = OneTimeWorkRequest.Builder(StudentAnswerFileUploadWorker::class.java)
                                val postAnswerWorker = workManager.setInputData(data.build())
                                        .build()
                                // With no context, for example after detach, nothing is enqueued.
                                this@AssessmentDetailFragment.context?.let { ctx ->
                                    ctx.workManager.enqueue(postAnswerWorker)
                                    // Work status is watched only while the view lifecycle is
                                    // active, so updates stop when the view is destroyed.
                                    ctx.workManager.getWorkInfoByIdLiveData(postAnswerWorker.id).observe(viewLifecycleOwner, WorkStateObserver(ctx, this@AssessmentDetailFragment, postAnswerWorker))
                                }
                            }
                            it.dismiss()
                        }
                        negativeButton(text = "No")
                    }
                }
            }
        }
    }

    /**
     * Titles are built in the same order as assessmentTypes, so position i in the dialog maps to
     * assessmentTypes[i]. An empty list shows an empty dialog.
     */
    private fun showAssessmentTypePicker() {
        MaterialDialog(context!!).show {
            title(text = "Choose assessment type")

            val titles = ArrayList<String>()
            assessmentTypes.forEach {
                titles.add(it.type)
            }
            // With waitForPositiveButton = false, the selection fires as soon as a row is tapped.
            listItems(items = titles, waitForPositiveButton = false, selection = AssessmentTypePickerAction(this@AssessmentDetailFragment))
            negativeButton(R.string.cancel)
        }
    }

    private fun showStudentPicker() {
        MaterialDialog(context!!).show {
            title(text = "Select student")

            val titles = ArrayList<String>()
            students.forEach {
                titles.add(it.studentName)
            }
            listItems(items = titles, waitForPositiveButton = false, selection = StudentPickerAction(this@AssessmentDetailFragment))
            negativeButton(R.string.cancel)
        }
    }

    /**
     * While loading, the "Add Questions" button is disabled. On success the list is replaced. On
     * failure nothing changes, so the previous types stay.
     */
    private val assessmentTypesObserver = Observer<Result<List<AssessmentType>>> { progress ->
        when (progress) {
            is Result.Progress -> {
                val disabled = progress.loading
                btnAddMoreQuestions.isEnabled = !disabled
            }
            is Result.Success -> {
                // Clearing first makes the list a replacement rather than an append, so repeated
                // emissions never duplicate entries.
                assessmentTypes.clear()
                assessmentTypes.addAll(progress.data!!)
            }
            is Result.Failure -> {

            }
        }
    }


    /**
     * Same pattern as assessmentTypesObserver, but it guards the "Check answers" button and
     * replaces the students list.
     */
    private val studentsObserver = Observer<Result<List<Assessment.Student>>> { progress ->
        when (progress) {
            is Result.Progress -> {
                val disabled = progress.loading
                btnEvaluateAssessment.isEnabled = !disabled
            }
            is Result.Success -> {
                students.clear()
                students.addAll(progress.data!!)
            }
            is Result.Failure -> {

            }
        }
    }

    private val questionsObserver = Observer<Result<List<Assessment.Question>>> { progress ->
        when (progress) {
            is Result.Success -> {
                // Writes straight into the adapter's own list and then refreshes the whole list.
                // Progress and failure states leave the shown questions unchanged.
                val questions = (assessmentQList.adapter as AssessmentQuestionAdapter).questions
                questions.clear()
                questions.addAll(progress.data!!)
                assessmentQList.adapter?.notifyDataSetChanged()
            }
            else -> {}
        }
    }

    /**
     * The question list is mutable and owned by the adapter. Only questionsObserver changes it
     * from outside.
     */
    class AssessmentQuestionAdapter(
        val questions: ArrayList<Assessment.Question> = ArrayList(),
        val itemClick: (Assessment.Question) -> Unit
    ) : RecyclerView.Adapter<AssessmentQuestionAdapter.QuestionViewHolder>() {

        class QuestionViewHolder(v: View, val itemClick: (Assessment.Question) -> Unit) :
            RecyclerView.ViewHolder(v), View.OnCreateContextMenuListener {
            /**
             * Adds Edit and Delete entries. Their listeners return true, which consumes the click.
             */
            override fun onCreateContextMenu(menu: ContextMenu?, v: View?, menuInfo: ContextMenu.ContextMenuInfo?) {
                val menuItemEdit: MenuItem? = menu?.add("Edit")
                val menuItemDelete: MenuItem? = menu?.add("Delete")
                menuItemEdit?.setOnMenuItemClickListener(MenuClickListener.EDIT)
                menuItemDelete?.setOnMenuItemClickListener(MenuClickListener.DELETE)
            }

            private enum class MenuClickListener : MenuItem.OnMenuItemClickListener {

                EDIT {
                    override fun onMenuItemClick(item: MenuItem?): Boolean {
                        return true;
                    }
                },
                DELETE {
                    override fun onMenuItemClick(item: MenuItem?): Boolean {
                        return true;
                    }
                }
            }
        }

        /**
         * The first and third parameters receive the same question from onBindViewHolder. Only the
         * third one is used.
         */
        private class ItemClickListener(private val assessment: Assessment.Question,
                                        private val holder: QuestionViewHolder,
                                        private val question: Assessment.Question) : View.OnClickListener {
            override fun onClick(v: View) {
                holder.itemClick(question)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuestionViewHolder {
            return QuestionViewHolder(parent.inflate(R.layout.item_assessment_question), itemClick)
        }

        override fun onBindViewHolder(holder: QuestionViewHolder, position: Int) {
            val question = questions[position]
            // The type text is set even though the view is hidden.
            holder.itemView.assessmentType.hide()
            holder.itemView.assessmentType.text = question.type
            holder.itemView.assessmentQuestion.text = question.question
            // A new listener is made on each bind, so a recycled row reports the question bound to
            // it now.
            holder.itemView.setOnClickListener(ItemClickListener(question, holder, question))
        }

        override fun getItemCount() = questions.size
    }

    /**
     * i is the tapped row in the titles list, which lines up with fragment.assessmentTypes.
     */
    private class AssessmentTypePickerAction(private val fragment: AssessmentDetailFragment) : (MaterialDialog, Int, CharSequence) -> Unit {
        override fun invoke(dialog: MaterialDialog, i: Int, label: CharSequence) {
            val assessmentType: AssessmentType = fragment.assessmentTypes[i]
            fragment.callback?.onTypeSelected(assessmentType)
        }
    }

    interface Callback {
        fun onTypeSelected(assessmentType: AssessmentType)

        fun onQuestionClicked(studentId: String, question: Assessment.Question)

        fun onAttachmentOpen(path: String, fileType: String)

        /**
         * The second parameter holds a Student despite its name. It gets either a picked student
         * or the signed-in student.
         */
        fun onEvaluationAdded(assessment: Assessment, question: Assessment.Student)

        fun onReportRequested(assessment: Assessment)
    }

    /**
     * Uses the same index alignment as the type picker. The value named question is a Student from
     * fragment.students.
     */
    private class StudentPickerAction(private val fragment: AssessmentDetailFragment) : (MaterialDialog, Int, CharSequence) -> Unit {
        override fun invoke(dialog: MaterialDialog, i: Int, label: CharSequence) {
            val question = fragment.students[i]
            fragment.callback?.onEvaluationAdded(fragment.assessment, question)
        }
    }
}
