/*
 * Shows one content item and the actions on it, picking the action buttons by whether the hosting
 * activity has role S1. onCreate reads the ContentItem from the arguments. onViewCreated builds
 * the button row, the date picker, the heading text and the assessment, and starts loading
 * institute groups and students, which observers copy into the by-name maps. Assigning runs from
 * the date picker to onDateSet, then a single-choice dialog with GroupSelectHandler, then
 * updateSubmitterGroupName or updateSubmitterAssignedTo, which call mViewModel.submitRequest.
 * Navigation and reports go to the host through Callback, which onAttach requires and onDetach
 * clears.
 */
package app.assignment.detail

import android.app.DatePickerDialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.RelativeSizeSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.cardview.widget.CardView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.account.ProfilePrefs
import app.assessment2.AssignRequestContent
import app.util.hasRole
import app.assignment.data.AttachmentTypes
import app.assignment.data.AttachmentTypes.AttachmentType
import app.content.model.Assessment
import app.content.model.ContentItem
import app.content.model.StudentLibraryViewModel
import app.group.model.Group
import app.assignment.model.AssignmentViewModel
import app.result.Result
import app.base2.ViewModelFragment
import app.student.response.StudentInfo
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItemsSingleChoice
import com.brasaren.myelsalib.R as LibR
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.ui.liveclassroom.assessment.AssessmentQActivity
import com.google.android.material.floatingactionbutton.FloatingActionButton
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.Calendar
import java.util.concurrent.TimeoutException
import org.jetbrains.anko.doAsync
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter
import okhttp3.ResponseBody
import timber.log.Timber
import app.util.dayOfMonth
import app.util.getColorCompat
import app.util.hide
import app.util.isNetworkAvailable
import app.util.month
import app.util.setDrawable
import app.util.show
import app.util.showToast
import app.util.year

/**
 * Implements OnDateSetListener so the datePickerDialog built in onViewCreated reports the chosen
 * date to onDateSet.
 */
class AssignmentDetailFragment2 : ViewModelFragment<AssignmentViewModel>(),DatePickerDialog.OnDateSetListener{
    var attachmentDialog: MaterialDialog? = null
    private lateinit var confirmDialog: MaterialDialog
    var callback: Callback? = null
    private var assessment: Assessment?=null
    /**
     * Stays NONE unless onViewCreated finds both a non-empty file type and a non-empty file path
     * on the content, in which case AttachmentTypes.RESOLVER sets it from the file type.
     */
    var processingState: AttachmentType = AttachmentType.NONE
    /**
     * Built in onViewCreated, preset to the current day, with this fragment as its listener; the
     * "Give content" button does nothing while it is null.
     */
    private var datePickerDialog: DatePickerDialog?=null
    /**
     * LazyThreadSafetyMode.NONE skips locking, which holds only while the property is read from
     * main-thread lifecycle callbacks as it is here.
     */
    private val libraryViewModel: StudentLibraryViewModel by lazy(LazyThreadSafetyMode.NONE) { getViewModel<StudentLibraryViewModel>() }

    private val mNoAttachmentDialog by lazy {
        MaterialDialog(context!!).apply {
            title(R.string.warning)
            message(text = "No attachment found. Are you sure you want to submit the assignment?")
            positiveButton(R.string.yes) { }
            negativeButton(R.string.no)
        }
    }

    /**
     * Handles the submission outcome: Progress toggles the spinner, Failure shows a toast chosen
     * by exception type, and Success shows a confirmation and closes the activity.
     */
    private val processingObserver = Observer<Result<Boolean>> { result ->
        if (result is Result.Progress) {
            isProcessing(result.loading)
        } else if (result is Result.Failure) {
            // Default text for any failure not matched below, including one whose exception is
            // none of these types.
            var messageRes = LibR.string.err_empty_data

            // Connect errors, socket timeouts and TimeoutException all give the same no-internet
            // text; only UnknownHostException gets the server-host text.
            if (result.e is ConnectException) {
                messageRes = LibR.string.msg_no_internet
            } else if (result.e is SocketTimeoutException) {
                messageRes = LibR.string.msg_no_internet
            } else if (result.e is TimeoutException) {
                messageRes = LibR.string.msg_no_internet
            } else if (result.e is UnknownHostException) {
                messageRes = LibR.string.err_server_host
            }

            showToast(this, messageRes)
        } else if (result is Result.Success) {
            showToast(this, "Assignment submitted!")

            activity?.finish()
        }
    }
    /**
     * Reacts only to Success; progress and failures of this outcome pass silently.
     */
    private val assignedObserver=Observer<Result<ResponseBody>> {
        if (it is Result.Success) showToast(this,"Successfully Assigned")
    }


        /**
         * Group name to Group, rebuilt on each successful load; updateSubmitterGroupName turns
         * chosen names into groups through it.
         */
        private val submissionsByKey = HashMap<String, Group>()
        private val submissionsObserver = Observer<Result<Map<String, Group>>> { result ->
            if (result is Result.Success) {
                // Clearing before putAll drops groups missing from the newest load; data!! throws
                // if a Success carries null.
                submissionsByKey.let {
                    it.clear()
                    it.putAll(result.data!!)
                }
            }
        }
    // Builds the assessment from the details of the created content
    private val resultObserver=Observer<Result<ContentItem.CreateParams.Response>> { result->
        if(result is Result.Success){
            // Runs only after onViewCreated posts a grade trigger for content without assessments.
            // Topic, subject name and file fields are left empty, and assessment_id, teacherId,
            // subjectId and feature must be non-null or the !! throws.
            result.data!!.detail!!.let { info->
                assessment=Assessment(info.teacherId!!,info.assessmentDesc,info.subjectId!!,"",
                "",info.assessment_id?.toLong()!!,0,info.feature!!,"","","","","")
            }
        }
    }
        /**
         * Student name to StudentInfo, replaced whole on each successful load like the group map;
         * updateSubmitterAssignedTo reads it.
         */
        private val attachmentsByKey = HashMap<String, StudentInfo>()
        private val attachmentsObserver = Observer<Result<Map<String, StudentInfo>>> { result ->
            if (result is Result.Success) {
                attachmentsByKey.let {
                    it.clear()
                    it.putAll(result.data!!)
                }
            }
        }
    /**
     * Filled by updateSubmitterAssignedTo: starting empty with student ids "4" and "9" it becomes
     * "4", then "4,9".
     */
    private var title: String = ""
    var content: ContentItem? = null

    /**
     * Both lists only grow as choices are made, and each request sends the whole list.
     */
    private val attachments = ArrayList<StudentInfo>()
    private val submissions = ArrayList<Group>()

    /** The institute groups by name, which GroupSelectHandler lists. */
    internal val instituteGroupList get() = submissionsByKey
    /** The institute students by name, which GroupSelectHandler lists. */
    internal val instituteStudentList get() = attachmentsByKey
    /** The group choice dialog that GroupSelectHandler builds and shows. */
    internal var noAttachmentDialog: MaterialDialog? = null

    /**
     * Assigns the content to the chosen groups (and those chosen before): group ids in the first
     * list, no students, "1".
     */
    internal fun updateSubmitterGroupName(indices: IntArray, groupNames: List<CharSequence>) {
        // A name with no entry in submissionsByKey is skipped.
        groupNames.forEach { name -> submissionsByKey[name.toString()]?.let { submissions.add(it) } }
        // content?.contentId!! throws if either the content or its id is null.
        val request = AssignRequestContent(submissions.map { it.groupId }, emptyList(), content?.contentId!!, "1")
        // Needs an attached activity: the !! throws when activity is null.
        if (activity?.let { isNetworkAvailable(it) }!!) {
            mViewModel.submitRequest(request)
        } else showToast(this, R.string.err_no_internet)
        Timber.d("Assign to:$groupNames")
    }

    /**
     * Assigns the content to the chosen students (and those chosen before): no groups, student ids
     * in the second list, "0". The title collects the students' ids, comma separated.
     */
    internal fun updateSubmitterAssignedTo(indices: IntArray, studentNames: List<CharSequence>) {
        // Names missing from attachmentsByKey are skipped, as with groups.
        studentNames.forEach { name -> attachmentsByKey[name.toString()]?.let { attachments.add(it) } }
        attachments.forEach { title = if (title.isEmpty()) it.studentId!! else "$title,${it.studentId}" }
        // Each studentId must be numeric text, or toInt throws NumberFormatException.
        val request = AssignRequestContent(emptyList(), attachments.map { it.studentId!!.toInt() }, content?.contentId!!, "0")
        if (activity?.let { isNetworkAvailable(it) }!!) {
            mViewModel.submitRequest(request)
        } else showToast(this, R.string.err_no_internet)
        Timber.d("Assign to $studentNames")
    }


    /**
     * Adds one weighted button to the row; width 0 with weight 1, against the row's weightSum of
     * 2, gives each of the two buttons half the width. The click action is picked by the label
     * text, so a label matching none of the four cases below does nothing.
     */
    fun addOptionButton(
            iconRes: Int,
            label: String,
            backgroundRes: Int,
            layout: LinearLayout
    ) {
        val optionView = TextView(context).apply {
            text = label
            setDrawable(iconRes)
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            setBackgroundResource(backgroundRes)
            setPadding(20, 20, 20, 20)

            layoutParams = LinearLayout.LayoutParams(
                    0, FrameLayout.LayoutParams.MATCH_PARENT,
                    1f
            )

            setOnClickListener {
               when(label)
               {
                   "Give content"->{
                       // Skipped when the date picker has not been built yet.
                       datePickerDialog?.let { pickerDialog ->
                           val titleView: TextView = TextView(activity).apply {
                               layoutParams = RelativeLayout.LayoutParams(
                                       RelativeLayout.LayoutParams.WRAP_CONTENT,
                                       RelativeLayout.LayoutParams.WRAP_CONTENT
                               )
                               setPadding(10,10,10,10)
                               gravity = Gravity.CENTER
                               setTextSize(TypedValue.COMPLEX_UNIT_DIP,20F)
                               text = "Select Assignment Submission Date"
                               setTextColor(Color.parseColor("#ffffff"))
                               setBackgroundColor(Color.parseColor("#080808"))
                           }
                           // The custom title is set before show(). The buttons are restyled after
                           // it, because the dialog's getButton gives null until the dialog has
                           // been shown.
                           pickerDialog.setCustomTitle(titleView)
                           pickerDialog.show()
                           pickerDialog.getButton(DatePickerDialog.BUTTON_POSITIVE).apply {
                               setBackgroundColor(Color.TRANSPARENT)
                               setTextColor(getColorCompat(LibR.color.colorPrimary))
                           }
                           pickerDialog.getButton(DatePickerDialog.BUTTON_NEGATIVE).apply {
                               setBackgroundColor(Color.TRANSPARENT)
                               setTextColor(getColorCompat(LibR.color.colorPrimary))
                           }

                           pickerDialog.setTitle("Select Assignment Submission Date")
                       }
                       // Lowest selectable date is one second before now, so today stays
                       // selectable and earlier days do not.
                       datePickerDialog?.datePicker?.minDate = System.currentTimeMillis() - 1000

                   }
                   "Start Test"->{
                       // Needs at least one assessment on the content; assessment!! then relies on
                       // onViewCreated having built it from the first one.
                       if(content?.assessments.isNullOrEmpty().not()) {
                           startActivity(AssessmentQActivity.createIntent(activity!!, assessment!!))
                       }
                       else{
                           showToast(this@AssignmentDetailFragment2,"No assessment found")
                       }
                   }
                   "View Result"->{
                       if(content?.assessments.isNullOrEmpty().not()) {
                           // The profile's student id must be numeric text for toLong.
                           val student = Assessment.Student(
                                   "",ProfilePrefs.getStudentId(activity!!).toLong(),
                                   "",ProfilePrefs.getImageUrl(activity!!),
                                   ProfilePrefs.getFullName(activity!!)
                           )
                           callback?.onAssignmentSubmit(assessment, student)
                       }
                       else{
                           showToast(this@AssignmentDetailFragment2,"Result has not available")
                       }
                   }
                   "Given to"->{
                       // contentId.toString() yields the text "null" when content or its id is
                       // null.
                       callback?.onGivenToRequested(content?.contentId.toString(),assessment)
                   }
               }
            }
        }

        // Buttons are appended in call order, so the first call sits leftmost in the row.
        layout.addView(optionView)
    }



    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Removing before observing keeps one registration of this observer. The other observers
        // use the activity as owner, so they stay registered as long as the activity lives.
        mViewModel.assignmentSubmissionOutcome.removeObserver(processingObserver)
        mViewModel.assignmentSubmissionOutcome.observe(this, processingObserver)
        mViewModel.instituteGroupsOutcome.observe(activity!!, submissionsObserver)
        mViewModel.instituteStudentOutcome.observe(activity!!, attachmentsObserver)
        mViewModel.allStudentsOutcome.observe(activity!!,assignedObserver)
        libraryViewModel.gradeResult.observe(activity!!,resultObserver)
    }
    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The host must implement Callback; any other context fails fast with a RuntimeException.
        if (context is Callback) {
            callback = context
        } else {
            throw RuntimeException("$context must implement AssignmentDetailFragment.Callback")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val activity = activity ?: throw RuntimeException("Invalid activity")
        // Scoped to the activity, so anything asking the same activity for AssignmentViewModel
        // shares this instance; it must be set here before onViewCreated and onActivityCreated use
        // it.
        mViewModel = ViewModelProviders.of(activity).get(AssignmentViewModel::class.java)
        arguments?.let {
            // Without arguments or the "teacher_content" entry, content stays null and the later
            // content!! calls throw.
            content = it.getParcelable<ContentItem>("teacher_content")
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onDateSet(picker: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        // DatePicker months count from 0, hence month + 1: picker month 11 becomes LocalDate month
        // 12.
        val date = LocalDate.of(year, month + 1, dayOfMonth).format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))

        MaterialDialog(context!!).show {
            title(R.string.give_assignment)
            // The selection handler gets this fragment, so the chosen entry can reach the maps and
            // the updateSubmitter methods.
            listItemsSingleChoice(R.array.schedule_types, selection = GroupSelectHandler(this@AssignmentDetailFragment2))
            positiveButton(R.string.choose)
        }
    }

    override fun onDetach() {
        super.onDetach()

        callback = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Both report items go to the host with the current assessment, which may be null; true is
        // returned for every item, so each selection counts as handled.
        if (item.itemId == R.id.action_report) {
            callback?.onReportRequested(content?.contentId.toString(),assessment)

        } else if (item.itemId == R.id.action_assessmentreport) {
            callback?.onReport(assessment)

        }
        return true
    }

    override fun onStart() {
        super.onStart()

        setTitle("Content Details")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val optionsLayout=view.findViewById<CardView>(R.id.attachmentOptionsLayout)
        optionsLayout.show()
        val layout= LinearLayout(context).apply {
            weightSum=2f
            orientation=LinearLayout.HORIZONTAL
        }
        val params=ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
        // Resolves the theme's selectableItemBackground to a resource id used as each button's
        // background; if it does not resolve, resourceId stays 0.
        val outValue=TypedValue()
        context?.theme?.resolveAttribute(android.R.attr.selectableItemBackground,outValue,true)
        // Role S1 gets "View Result" and "Start Test"; any other role gets "Give content" and
        // "Given to".
        if(activity!!.hasRole("S1")){
            addOptionButton(R.drawable.ic_assignment_turned_in_white_24dp,"View Result",outValue.resourceId, layout)
            addOptionButton(R.drawable.ic_assessment_white_24dp,"Start Test",outValue.resourceId, layout)
        }
        else{
            addOptionButton(R.drawable.ic_reply_all_white_24dp,"Give content",outValue.resourceId, layout)
            addOptionButton(R.drawable.ic_assignment_turned_in_white_24dp,"Given to",outValue.resourceId, layout)
        }
        view.findViewById<CardView>(R.id.attachmentOptionsLayout).addView(layout,params)
        val calendar=Calendar.getInstance()
        datePickerDialog= DatePickerDialog(context!!,R.style.DatePickerTheme,this,calendar.year,calendar.month,calendar.dayOfMonth)

        // The floating button is shown only without role S1.
        if(!activity!!.hasRole("S1")){
            view.findViewById<FloatingActionButton>(R.id.commonHorizontalFab).show()
        }

        // Both loads use the stored institution id; their results arrive through the observers
        // registered in onActivityCreated.
        if(activity?.let { isNetworkAvailable(it) }!!){
            mViewModel.loadInstituteGroups(ProfilePrefs.getInstitutionId(context!!).toString())
            mViewModel.loadInstituteStudents(ProfilePrefs.getInstitutionId(context!!).toString())
        }
        else{
            showToast(this,R.string.err_no_internet)
        }
        view.findViewById<TextView>(R.id.assignmentTitle).also {v->
            val spannable=SpannableStringBuilder()
            spannable.append(content?.contentName).append("\n")
            val scaledSpan=RelativeSizeSpan(0.5f)
            // Start is taken after the newline, so the half-size span covers only the
            // "subject|topic" line; a null name shows as "null" in the template.
            val start=spannable.length
            spannable.append("${content?.subjectName}|${content?.topicName}")
            spannable.setSpan(scaledSpan,start,spannable.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            v.text = SpannedString(spannable)
        }
        // Opens the test only once the assessment exists, whether built below or later by
        // resultObserver.
        view.findViewById<FloatingActionButton>(R.id.commonHorizontalFab).setOnClickListener {
            val current = assessment
            if (current != null) startActivity(AssessmentQActivity.createIntent(activity!!, current))
            else showToast(this, "No assessment found")
        }

        // Only the first assessment of the content is used.
        if(content?.assessments.isNullOrEmpty().not()){
            val info=content!!.assessments!![0]
            assessment=Assessment(info.teacherId!!,info.desc,info.subjectId!!,info.topicName!!,
                    info.subjectName!!,info.id!!,0,info.feature!!,info.fileTypeId,"",
                    "",info.contentFilePath,info.contentFileName)
        }
        else {
            // With no assessments, builds create parameters and posts them as the grade trigger;
            // the response reaches resultObserver, which sets assessment, so until then assessment
            // is null.
            ContentItem.CreateParams().apply {
                feature = "content"
                contentId = content!!.contentId!!.toLong()
                subjectId = content!!.subjectId
                topicId = content!!.topicId
                liveClassId = 0
                contentFileType = content!!.contentFileType
                contentFilePath = content!!.contentFilePath
                // The teacher id comes from the stored student id preference and must be numeric.
                teacherId=ProfilePrefs.getStudentId(activity!!).toLong()
            }.let {
                if (activity?.let { act -> isNetworkAvailable(act) }!!) {
                    libraryViewModel.gradeTrigger.value = it
                } else showToast(this, R.string.err_no_internet)

            }
        }

        // Runs AttachmentHandler through doAsync only when both the file type and the path are
        // non-empty.
        content?.contentFileType.also { fileType ->
            if (fileType.isNullOrEmpty().not())
                content?.contentFilePath.also { file ->
                    if (file.isNullOrEmpty().not()) {
                        processingState = AttachmentTypes.RESOLVER.resolve(fileType!!)
                        try {
                            doAsync(task = AttachmentHandler(this, fileType!!))
                        } catch (e: Exception) {
                        }
                    }
                }
        }

    }

    override fun showMessage(@StringRes messageRes: Int) {
        showToast(this,messageRes)

    }

    override fun getLayout(): Int {
        return R.layout.fragment_assignment_detail
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    override fun getMenu(): Int {
        // Content with assessments gets menu_assessmentreport; content without any gets
        // menu_report.
        return if(!content?.assessments.isNullOrEmpty()){
            R.menu.menu_assessmentreport
        }
        else R.menu.menu_report
    }

    override fun isProcessing(loading: Boolean) {
        // requireView throws if called when the fragment has no view.
        requireView().findViewById<View>(R.id.assignmentDetailProgress).let { v ->
            if (loading)
                v.show()
            else v.hide()
        }
    }

    /**
     * Contract the host activity must fulfil; onAttach checks for it, and the buttons and menu
     * items send their actions through it.
     */
    interface Callback {
        fun onAssignmentSubmit(assessment: Assessment?,student: Assessment.Student)
        fun onReportRequested(id:String,assessment: Assessment?)
        fun onGivenToRequested(id:String,assessment: Assessment?)
        fun onReport(assessment: Assessment?)
        fun onContentEdit(info: ContentItem)
    }
}
