/*
 * Shows one assessment's details and, depending on the user's role, offers either result and test
 * actions or assignment actions to groups or students. onCreate takes the activity-scoped view
 * model and the assessment from the arguments. onViewCreated builds the two-option row, starts
 * loading the institute groups and students, and lays out any attachment. onActivityCreated
 * registers observers that fill attachmentMap and contentsMap and react to submission and
 * assignment results. The assignment chain reads those maps, so it only offers names after a
 * successful load: date picker, then onDateSet, then giveContent.
 */
package app.assignment.detail

import android.app.DatePickerDialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.style.RelativeSizeSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.cardview.widget.CardView
import androidx.core.text.buildSpannedString
import androidx.core.text.inSpans
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.account.ProfilePrefs
import app.util.hasRole
import app.assignment.data.AttachmentTypes
import app.assignment.data.AttachmentTypes.AttachmentType
import app.assignment.model.AssignmentViewModel
import app.base2.ViewModelFragment
import app.assessment2.AssignRequestAssessment
import app.content.model.Assessment
import app.content.model.Assessment.Student
import app.group.model.Group
import app.result.Result
import app.student.response.StudentInfo
import app.util.dayOfMonth
import app.util.getColorCompat
import app.util.hide
import app.util.isNetworkAvailable
import app.util.month
import app.util.setDrawable
import app.util.show
import app.util.showToast
import app.util.year
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItemsMultiChoice
import com.afollestad.materialdialogs.list.listItemsSingleChoice
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.ui.liveclassroom.assessment.AssessmentQActivity
import com.google.android.material.floatingactionbutton.FloatingActionButton
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter
import okhttp3.ResponseBody
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.Calendar
import java.util.concurrent.TimeoutException

class AssignmentDetailFragment : ViewModelFragment<AssignmentViewModel>(), DatePickerDialog.OnDateSetListener {
    /**
     * Confirming a date opens a single-choice list of schedule types, and the tapped text decides
     * in giveContent whether groups or students are offered.
     */
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        // DatePicker months are zero-based and LocalDate months run 1 to 12, so a picked month of
        // 0 becomes January (1).
        LocalDate.of(year, month + 1, dayOfMonth).format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))
        MaterialDialog(context!!).show {
            title(R.string.give_assignment)
            listItemsSingleChoice(R.array.schedule_types) { _, _, text -> giveContent(text) }
            positiveButton(R.string.choose)
        }
    }

    /**
     * "Group" lists the institute groups, any other choice the institute students; the assessment
     * is given to those ticked: group ids with "1", or student ids with "0".
     */
    private fun giveContent(choice: CharSequence) {
        // This is an exact text match. Any other schedule type text falls through to the student
        // list.
        val byGroup = choice == "Group"
        val names = if (byGroup) attachmentMap.keys else contentsMap.keys
        // The map stays empty until its load has succeeded, for example when the screen opened
        // offline.
        if (names.isEmpty()) return showToast(if (byGroup) "No group found" else "No students found")
        MaterialDialog(context!!).show {
            title(if (byGroup) R.string.dialog_title_select_groups else R.string.dialog_title_select_student)
            // With waitForPositiveButton set, this block runs only when Choose is pressed, and it
            // receives every ticked name.
            listItemsMultiChoice(items = names.toList(), waitForPositiveButton = true) { _, _, chosen ->
                attachmentItems.clear()
                contentItems.clear()
                // Each ticked name is looked up in the same map that supplied the list. A name
                // missing from the map is skipped.
                chosen.forEach { name ->
                    if (byGroup) attachmentMap[name.toString()]?.let { attachmentItems.add(it) }
                    else contentsMap[name.toString()]?.let { contentItems.add(it) }
                }
                // The !! calls throw if no assessment was passed in the arguments, or if a chosen
                // student has a null studentId.
                val request = if (byGroup) AssignRequestAssessment(attachmentItems.map { it.groupId }, emptyList(), content!!.id, "1")
                else AssignRequestAssessment(emptyList(), contentItems.map { it.studentId!!.toInt() }, content!!.id, "0")
                // If the device is offline, only a message is shown and nothing is sent.
                if (activity?.isNetworkAvailable!!) mViewModel.submitRequest(request) else showMessage(R.string.err_no_internet)
            }
            positiveButton(R.string.choose)
        }
    }

    /**
     * Created in onViewCreated with today's date and this fragment as listener, then reused on
     * each showDatePicker call.
     */
    private var submissionDatePicker: DatePickerDialog? = null

    /**
     * Drives the progress view while a submission runs, then shows an error message or closes the
     * screen.
     */
    private val processingObserver: Observer<Result<Boolean>> = object : Observer<Result<Boolean>> {
        override fun onChanged(result: Result<Boolean>?) {
            when (result) {
                is Result.Progress -> isProcessing(result.loading)

                is Result.Failure -> {
                    // This message is used for any failure not matched below, including a null
                    // exception.
                    @StringRes var resId = R.string.err_empty_data

                    // Refused connections and both timeout types show the no-internet message. An
                    // unknown host shows the server-host message.
                    when (result.e) {
                        is ConnectException -> resId = R.string.msg_no_internet
                        is SocketTimeoutException -> resId = R.string.msg_no_internet
                        is TimeoutException -> resId = R.string.msg_no_internet
                        is UnknownHostException -> resId = R.string.err_server_host
                    }

                    showMessage(resId)
                }

                is Result.Success -> {
                    showToast("Assignment submitted!")

                    // On success the hosting activity is finished, so the screen closes right
                    // after the toast.
                    activity?.finish()
                }
                else -> {}
            }
        }
    }

    /**
     * Built on first use, so context must be available at that moment.
     */
    private val mNoAttachmentDialog: MaterialDialog by lazy {
        MaterialDialog(context!!).title(R.string.warning)
            .message(text = "No attachment found. Are you sure you want to submit the assignment?")
            .positiveButton(R.string.yes, click = DialogDismissAction)
            .negativeButton(R.string.no)
    }

    /**
     * Only success is acted on. Progress and failure results of an assignment are ignored here.
     */
    private val assignedObserver: Observer<Result<ResponseBody>> = object : Observer<Result<ResponseBody>> {
        override fun onChanged(result: Result<ResponseBody>?) {
            if (result is Result.Success) {
                showToast("Successfully Assigned")
            }
        }
    }

    /**
     * Each success replaces the whole map, and its keys become the names offered by giveContent.
     * The !! throws if a success carries null data.
     */
    private val attachmentsObserver: Observer<Result<Map<String, Group>>> = object : Observer<Result<Map<String, Group>>> {
        override fun onChanged(result: Result<Map<String, Group>>?) {
            when (result) {
                is Result.Success -> {
                    attachmentMap.clear()
                    attachmentMap.putAll(result.data!!)
                }
                else -> {}
            }
        }
    }

    /**
     * Mirrors attachmentsObserver for students, and its keys become the student names offered by
     * giveContent.
     */
    private val contentsObserver: Observer<Result<Map<String, StudentInfo>>> = object : Observer<Result<Map<String, StudentInfo>>> {
        override fun onChanged(result: Result<Map<String, StudentInfo>>?) {
            when (result) {
                is Result.Success -> {
                    contentsMap.clear()
                    contentsMap.putAll(result.data!!)
                }
                else -> {}
            }
        }
    }

    /**
     * Resolved from the assessment's file type in onViewCreated and read by
     * ViewContentClickListener to decide whether content can be opened.
     */
    var state: AttachmentType = AttachmentType.NONE

    private var title = ""

    /**
     * Set to the host activity in onAttach and cleared in onDetach.
     */
    var callback: Callback? = null

    /**
     * Group and student maps are keyed by the names shown in the multi-choice dialog.
     */
    private val attachmentMap: HashMap<String, Group> = hashMapOf()
    private val contentsMap: HashMap<String, StudentInfo> = hashMapOf()
    /**
     * These hold the objects behind the last confirmed ticks and are rebuilt on every
     * confirmation.
     */
    private val contentItems = mutableListOf<StudentInfo>()

    private val attachmentItems = mutableListOf<Group>()

    /**
     * Comes from the "teacher_content" argument and stays null when there are no arguments.
     */
    var content: Assessment? = null

    override fun getMenu(): Int =
        R.menu.menu_report

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Reporting is handed to the host along with the current assessment, which may be
            // null.
            R.id.action_report -> {
                callback?.onReport(content)
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun getLayout(): Int =
        R.layout.fragment_assignment_detail

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onStart() {
        super.onStart()

        setTitle("Assessment Details")
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // A host that does not implement Callback fails as soon as it attaches this fragment.
        if (context !is Callback) throw RuntimeException(context.toString() + " must implement AssignmentDetailFragment.Callback")

        callback = context
    }

    override fun onDetach() {
        super.onDetach()

        callback = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Scoped to the activity, so other fragments of the same activity share this instance and
        // its outcomes.
        mViewModel = activity?.let { ViewModelProviders.of(it).get(AssignmentViewModel::class.java) }
            ?: throw RuntimeException("Invalid activity")

        val bundle = arguments

        if (bundle != null) {
            content = bundle.getParcelable("teacher_content")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val attachmentOptionLayout = view.findViewById<CardView>(R.id.attachmentOptionsLayout)
        attachmentOptionLayout.show()

        // With weightSum 2 and a weight of 1 per option, the two options split the width equally.
        val layout = LinearLayout(context)
        layout.weightSum = 2f
        layout.orientation = LinearLayout.HORIZONTAL

        val outValue = TypedValue()

        // Resolves the theme's selectable background to a resource id, which addOption applies as
        // each option's touch feedback.
        context?.theme?.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)

        // The "S1" role gets the result and test options. Every other role gets the assign
        // options.
        if (activity!!.hasRole("S1")){
            addOption(R.drawable.ic_assignment_turned_in_white_24dp, "View Result", outValue.resourceId, layout)
            addOption(R.drawable.ic_assessment_white_24dp, "Start Test", outValue.resourceId, layout)

        }else{
            addOption(R.drawable.ic_reply_all_white_24dp, "Give content", outValue.resourceId, layout)
            addOption(R.drawable.ic_assignment_turned_in_white_24dp, "Given to", outValue.resourceId, layout)

        }
        view.findViewById<CardView>(R.id.attachmentOptionsLayout).addView(
            layout, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )

        // Today's date is the picker's initial selection.
        val calendar = Calendar.getInstance()
        val year = calendar.year
        val month = calendar.month
        val day = calendar.dayOfMonth

        submissionDatePicker = DatePickerDialog(context!!, R.style.DatePickerTheme, this, year, month, day)

        // Groups and students load only when online. Otherwise both maps stay empty and
        // giveContent shows its not-found message.
        val networkEnabled = activity?.isNetworkAvailable!!

        if (networkEnabled) {
            mViewModel.loadInstituteGroups(ProfilePrefs.getInstitutionId(context!!).toString())
            mViewModel.loadInstituteStudents(ProfilePrefs.getInstitutionId(context!!).toString())
        } else {
            showMessage(R.string.err_no_internet)
        }

        if (content?.desc != null) {
            val assignmentTitle = requireView().findViewById<TextView>(R.id.assignmentTitle)

            // Puts the description on the first line and "subject|topic" on a second line at half
            // size.
            assignmentTitle.text = buildSpannedString {
                val sizeSpan = RelativeSizeSpan(0.5f)

                append(content?.desc)
                append("\n")

                inSpans(sizeSpan) {
                    append("${content?.subjectName}|${content?.topicName}")
                }
            }
        }

        view.findViewById<FloatingActionButton>(R.id.commonHorizontalFab).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                callback?.onFabClick(content)
            }
        })

        // An attachment needs both a file type and a path. Without them, only non-"S1" users get
        // the floating button.
        if (content?.fileTypeId != null && content?.contentFilePath != null) {
            state = AttachmentTypes.RESOLVER.resolve(content?.fileTypeId)

            // the attachment path is required even though only the file type is handed on
            content?.contentFilePath!!
            val fileTypeId = content?.fileTypeId!!

            try {
                // doAsync moves to a background thread and uiThread posts back to the main thread,
                // where it is this fragment, before any views are built.
                doAsync {
                    uiThread {
                            AttachmentLayoutBuilder(
                                it,
                                fileTypeId
                            )
                                .invoke(this@doAsync)
                        // The floating button is shown only after the attachment layout has been
                        // built.
                        it.requireView().findViewById<FloatingActionButton>(R.id.commonHorizontalFab).show()
                    }
                }
            } catch (ex: Exception) {
            }
        } else {
            if (!activity!!.hasRole("S1")) {
                view.findViewById<FloatingActionButton>(R.id.commonHorizontalFab).show()
            }
        }
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Removing the observer first keeps it from being registered twice if this runs again for
        // the same fragment.
        mViewModel.assignmentSubmissionOutcome.removeObserver(processingObserver)
        mViewModel.assignmentSubmissionOutcome.observe(this, processingObserver)

        // These observers are tied to the activity's lifecycle, not this fragment's.
        mViewModel.instituteGroupsOutcome.observe(activity!!, attachmentsObserver)
        mViewModel.instituteStudentOutcome.observe(activity!!, contentsObserver)
        mViewModel.assignMocktestOutcome.observe(activity!!, assignedObserver)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun showMessage(messageRes: Int) {
        showToast(messageRes)
    }

    /**
     * Shows or hides the progress view. It needs the fragment's view, so it must not be called
     * after the view is destroyed.
     */
    override fun isProcessing(processing: Boolean) {
        if (processing) {
            val loadingView = requireView().findViewById<View>(R.id.assignmentDetailProgress)

            loadingView.show()
        } else {
            val loadingView = requireView().findViewById<View>(R.id.assignmentDetailProgress)

            loadingView.hide()
        }
    }

    /**
     * Each option is a white, centred text view with weight 1. Clicks are dispatched on the title
     * text, so the titles passed here must match the when branches exactly.
     */
    private fun addOption(iconId: Int, title: String, clickableRes: Int, parent: LinearLayout) {
        val view = TextView(context)
        view.text = title
        view.setDrawable(iconId)
        view.gravity = Gravity.CENTER
        view.setTextColor(Color.WHITE)
        view.setBackgroundResource(clickableRes)
        view.setPadding(20, 20, 20, 20)

        view.layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)

        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                when (title) {
                    "View Result" -> {
                        // Builds the current student from profile preferences and hands it to the
                        // host's onAssignmentSubmit.
                        submitAssignment()
                    }
                    "Start Test" -> {
                        startTest()
                    }
                    "Given to" -> {
                        callback?.onGivenTo(content?.id.toString(), content)
                    }
                    "Give content" -> {
                        // Starts the assign chain: date picker, then schedule type, then groups or
                        // students.
                        showDatePicker()
                    }
                }
            }
        })

        parent.addView(view)
    }

    private fun showDatePicker() {
        // Does nothing if the picker has not been created yet in onViewCreated.
        submissionDatePicker?.apply {
            val customTitle = TextView(activity).apply {
                layoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                )
                setPadding(10, 10, 10, 10)
                gravity = Gravity.CENTER
                setTextSize(
                    TypedValue.COMPLEX_UNIT_SP,
                    20f
                )
                text = "Select Assignment Submission Date"
                setTextColor(Color.parseColor("#ffffff"))
                setBackgroundColor(Color.parseColor("#080808"))
            }
            setCustomTitle(customTitle)

            show()

            // The dialog's buttons exist only after show(), so they are styled here rather than
            // earlier.
            getButton(DatePickerDialog.BUTTON_POSITIVE).apply {
                setBackgroundColor(Color.TRANSPARENT)
                setTextColor(getColorCompat(R.color.colorPrimary))
            }

            getButton(DatePickerDialog.BUTTON_NEGATIVE).apply {
                setBackgroundColor(Color.TRANSPARENT)
                setTextColor(getColorCompat(R.color.colorPrimary))
            }

            setTitle("Select Assignment Submission Date")
        }

        // The minimum is one second before now, so today stays selectable while earlier days are
        // blocked.
        submissionDatePicker?.datePicker?.minDate = System.currentTimeMillis() - 1000
    }

    private fun startTest() {
        // Throws if the fragment has no assessment or is not attached to an activity.
        startActivity(AssessmentQActivity.createIntent(activity!!, content!!))
    }

    private fun submitAssignment() {
        // Only the student id, image URL and full name come from preferences. The first and third
        // fields are left empty.
        val student = Student(
            "",
            ProfilePrefs.getStudentId(activity!!).toLong(),
            "",
            ProfilePrefs.getImageUrl(activity!!),
            ProfilePrefs.getFullName(activity!!)
        )

        callback?.onAssignmentSubmit(content, student)
    }

    /**
     * Implemented by the host activity, as onAttach requires. Every user action on this screen is
     * forwarded through it.
     */
    interface Callback {
        fun onAssignmentSubmit(content: Assessment?, student: Student)

        fun onReport(content: Assessment?)

        fun onGivenTo(title: String, content: Assessment?)

        fun onViewContent(content: Assessment?)

        fun onFabClick(content: Assessment?)
    }

    companion object
}
