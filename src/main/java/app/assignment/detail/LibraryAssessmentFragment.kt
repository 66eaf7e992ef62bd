/*
 * Shows question-type assessments from StudentLibraryViewModel and lets a user create a new one
 * through a title dialog. onStart sets the current user and role on the view model, and
 * onActivityCreated observes its teachers and gradeResult streams. Successful list results are
 * filtered and copied into the AssessmentAdapter set up in onViewCreated. The question button
 * opens the title dialog, whose callback sets gradeTrigger; a successful gradeResult becomes an
 * Assessment passed to the host's LibraryListener. The host must implement LibraryListener, or
 * attaching fails.
 */
package app.assignment.detail

import android.content.Context
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.account.ProfilePrefs
import app.auth.Institute
import app.base2.BaseFragment2
import app.content.model.Assessment
import app.content.model.ContentItem
import app.content.model.StudentLibraryViewModel
import app.result.Result
import app.util.hide
import app.util.inflate
import app.util.isNetworkAvailable
import app.util.show
import app.util.showToast
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.setActionButtonEnabled
import com.afollestad.materialdialogs.input.getInputField
import com.afollestad.materialdialogs.input.input
import com.brasaren.vpsjangipur.R
import com.github.clans.fab.FloatingActionButton
import com.github.clans.fab.FloatingActionMenu
import kotlinx.android.synthetic.main.item_library_content.view.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class LibraryAssessmentFragment : BaseFragment2() {

    /**
     * Set only by the creation observer, from the response details, just before it is passed to
     * the listener.
     */
    private var selectedAssessment: Assessment? = null
    /**
     * Assigned in onStart: STUDENT when the stored role equals STUDENT's id, otherwise TEACHER.
     */
    private lateinit var userRole: Institute.Role

    /**
     * Built once, on first use, with the context current at that moment. waitForPositiveButton =
     * true means the callback runs only when the positive button is pressed, and input is capped
     * at 160 characters.
     */
    private val mAddTitleDialog: MaterialDialog by lazy {
        MaterialDialog(context!!).apply {
            title(R.string.add_Title)
            input("Title", null, null, null, InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE, 160, waitForPositiveButton = true,
                callback = { dialog, text -> createAssessment(dialog, text.toString()) })

            positiveButton(R.string.add)
        }
    }

    // Validates the entered title and requests creation of a question assessment
    private fun createAssessment(dialog: MaterialDialog, title: String) {
        val number = dialog.getInputField()
        val input = title
        val valid = input.isNotEmpty()

        // An empty title shows the error and disables the positive button; a non-empty one clears
        // both.
        number?.error = if (valid) null else "Title name cannot be empty"
        dialog.setActionButtonEnabled(WhichButton.POSITIVE, valid)

        // Every field is fixed except the title and the teacher id, which comes from the stored
        // student id.
        val assessment = ContentItem.CreateParams()
        assessment.apply {
            feature = "question"
            contentId = 0L
            subjectId = 74L
            topicId = 68L
            liveClassId = 0L
            contentFileType = ""
            contentFilePath = ""
            assessmentDesc = title
            teacherId = ProfilePrefs.getStudentId(activity!!).toLong()
        }

        // The progress bar shown here is hidden by assessmentsObserver on the next list emission,
        // not by the creation result.
        requireView().findViewById<View>(R.id.commonHorizontalProgress).show()
        // Without a network no request is sent and only a toast appears; the dialog is dismissed
        // in both cases.
        if (activity?.isNetworkAvailable()!!) {
            // Setting gradeTrigger starts creation; the outcome arrives through gradeResult,
            // observed in onActivityCreated.
            libraryViewModel.gradeTrigger.value = assessment
        } else showToast(R.string.err_no_internet)

        dialog.dismiss()
    }

    override fun getLayout() = R.layout.common_list_horizontal_progress

    override fun getMenu() = 0

    /**
     * Resolved through Koin's getViewModel on first access; this lazy does no synchronization.
     */
    val libraryViewModel: StudentLibraryViewModel by lazy(LazyThreadSafetyMode.NONE) { getViewModel<StudentLibraryViewModel>() }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Both observers are bound to viewLifecycleOwner, so they stop receiving once the view is
        // destroyed, which keeps the requireView calls inside them backed by a view.
        libraryViewModel.teachers.observe(viewLifecycleOwner, assessmentsObserver)
        libraryViewModel.gradeResult.observe(viewLifecycleOwner, createdAssessmentObserver)
    }

    /**
     * Non-success results are ignored. On success the Assessment takes its ids, title and feature
     * from the response detail, converts assessment_id to Long, and uses empty strings for the
     * remaining text fields.
     */
    private val createdAssessmentObserver = Observer<Result<ContentItem.CreateParams.Response>>
    {
        if (it is Result.Success) {
            selectedAssessment = Assessment(it.data!!.detail!!.teacherId!!, it.data!!.detail!!.assessmentDesc, it.data!!.detail!!.subjectId!!, "", "", it.data!!.detail!!.assessment_id?.toLong()!!, 0L, it.data!!.detail!!.feature!!, "", "", "", "", "")
            listener?.onAssessmentCreated(selectedAssessment!!)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Attaching fails with RuntimeException if the host does not implement LibraryListener.
        if (context is LibraryListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnContentSelectedListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so that later clicks or results cannot reach a detached host.
        listener = null
    }

    override fun onStart() {
        super.onStart()
        setTitle("Assessments")

        val user = ProfilePrefs.getStudentId(context!!)

        userRole = if (ProfilePrefs.getUserRole(context!!) == Institute.Role.STUDENT.id) Institute.Role.STUDENT else Institute.Role.TEACHER
        // Runs on every start, so the view model receives the user id and role again after each
        // return to the screen.
        libraryViewModel.currentUser.value = Pair(user.toString(), userRole)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The menu is shown only when the stored role string is "TA".
        if (ProfilePrefs.getUserRole(activity!!) == "TA") view.findViewById<FloatingActionMenu>(R.id.fabMenu).show()
        // This no-op listener is replaced by the one set below that opens the title dialog,
        // because the last setOnClickListener call wins.
        view.findViewById<FloatingActionButton>(R.id.fabMenuQuestion).setOnClickListener(noOpClickListener)

        view.findViewById<FloatingActionButton>(R.id.fabMenuContent).setOnClickListener {
            listener?.onContentFabClicked()
        }

        view.findViewById<FloatingActionButton>(R.id.fabMenuQuestion).setOnClickListener {
            mAddTitleDialog.show()
        }

        view.findViewById<RecyclerView>(R.id.commonHorizontalList).setHasFixedSize(true)
        view.findViewById<RecyclerView>(R.id.commonHorizontalList).layoutManager = LinearLayoutManager(context)
        // The adapter starts empty and is filled only by assessmentsObserver, which casts it back
        // to AssessmentAdapter.
        view.findViewById<RecyclerView>(R.id.commonHorizontalList).adapter = AssessmentAdapter(
            itemClick = {
                listener?.onAssessmentClicked(it)
            }
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Must be implemented by the hosting context; each method is called for a content-button
     * click, an item tap or a successful creation.
     */
    interface LibraryListener {
        fun onContentFabClicked()
        fun onAssessmentClicked(assessment: Assessment)
        fun onAssessmentCreated(assessment: Assessment)
    }

    var listener: LibraryListener? = null


    /**
     * The list is mutated in place by the fragment's observer, and rows are bound by position from
     * it.
     */
    class AssessmentAdapter(val assessments: ArrayList<Assessment> = ArrayList(),
                            val itemClick: (Assessment) -> Unit) : RecyclerView.Adapter<AssessmentAdapter.AssessmentViewHolder>() {


        override fun getItemCount() = assessments.size

        override fun onBindViewHolder(holder: AssessmentViewHolder, position: Int) {

            val assessment = assessments[position]

            holder.itemView.studentLibContentName.text = assessment.desc
            // For a subjectName of Physics and a topicName of Motion, the row shows "Physics |
            // Motion".
            holder.itemView.studentLibContentSubject.text = "${assessment.subjectName} | ${assessment.topicName}"

            // The listener is set on every bind, so a recycled view reports the assessment it
            // currently shows.
            holder.itemView.setOnClickListener { holder.itemClick(assessment) }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AssessmentViewHolder {
            return AssessmentViewHolder(
                parent.inflate(R.layout.item_library_content),
                itemClick
            )
        }

        class AssessmentViewHolder(view: View, val itemClick: (Assessment) -> Unit) :
            RecyclerView.ViewHolder(view)
    }

    /**
     * Hides the progress bar on any result but changes the list only on Success. It keeps entries
     * whose feature equals "question", ignoring case. For example, features question, Question and
     * video give two rows.
     */
    private val assessmentsObserver = Observer<Result<List<Assessment>>> {
        val assessmentList = it

        requireView().findViewById<View>(R.id.commonHorizontalProgress).hide()

        val assessmentData = ArrayList<Assessment>()

        assessmentData.clear()

        if (assessmentList is Result.Success) {

            assessmentList.data!!.forEach { assessment ->
                if (assessment?.feature.equals("question",true)) {
                    assessmentData.add(assessment)
                }
            }

            val adapter = requireView().findViewById<RecyclerView>(R.id.commonHorizontalList).adapter as AssessmentAdapter
            adapter.assessments.clear()
            adapter.assessments.addAll(assessmentData)
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * A single shared instance that ignores clicks.
     */
    object noOpClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
        }
    }
}
