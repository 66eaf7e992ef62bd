/*
 * Shows one assignment's name, date and optional attachment from the fragment arguments, and lets
 * the user assign it to groups or to students. On view creation it observes the view model's group
 * and student outcomes. Each successful, non-empty result builds a multi-choice dialog keyed by
 * name but does not show it. "Give assignment" opens a schedule-type list that shows one of those
 * prebuilt dialogs; confirming a choice maps names back to objects, builds an
 * AssignRequestClassTest and submits it through the view model when online. "Given to" passes the
 * test id and submission date to the host's Callback.
 */
package app.assignedto

import app.util.ViewUtils2
import android.app.DatePickerDialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.RelativeSizeSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.account.ProfilePrefs
import app.assessment2.AssignRequestClassTest
import app.assignment.model.AssignmentViewModel
import app.base2.ViewModelFragment
import app.group.model.Group
import app.result.Result
import app.student.response.StudentInfo
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.afollestad.materialdialogs.list.listItemsMultiChoice
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.ui.contest.young_ruskin.result.YRBPreviewActivity
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter
import java.util.ArrayList

class AssignmentDetailFragment : ViewModelFragment<AssignmentViewModel>(), DatePickerDialog.OnDateSetListener {
    /**
     * On a Success with a non-empty map, replaces groupDialog with a new dialog listing the map
     * keys, and sends the chosen names plus that same map to assignStudents. An empty map shows
     * err_message and keeps any earlier dialog. Results other than Success are ignored.
     */
    private val groupsObserver = object :Observer<Result<Map<String, Group>>> {


        override fun onChanged(it: Result<Map<String, Group>>?) {
            when (it) {
                is Result.Success -> {

                    // The !! throws if a Success carries null data.
                    if (it.data!!.keys.toList().isNotEmpty()) {
                        groupDialog = MaterialDialog(context!!).apply {
                            title(R.string.dialog_title_select_groups)
                            // With waitForPositiveButton the callback runs only when Choose is
                            // pressed. With allowEmptySelection false, Choose stays disabled until
                            // at least one name is ticked.
                            listItemsMultiChoice(items = it.data!!.keys.toList(), waitForPositiveButton = true, allowEmptySelection = false) { _, _, groupNames ->
                                    assignStudents(this@AssignmentDetailFragment, groupNames.map { it.toString() }, it.data!!)
                            }
                            positiveButton(R.string.choose)
                        }
                    } else {
                        ViewUtils2.showMessage(this@AssignmentDetailFragment, R.string.err_message)
                    }
                }
                else -> {}
            }
        }
    }
    /**
     * Attached to classListOutcome below, so that outcome has an observer while nothing from it is
     * shown here.
     */
    private val placeholderObserver = PlaceholderObserver.getInstance<Any>()
    /**
     * Works like groupsObserver for the student map: it builds studentDialog and routes chosen
     * names to assignGroups.
     */
    private val studentsObserver = object : Observer<Result<Map<String, StudentInfo>>> {

        override fun onChanged(it: Result<Map<String, StudentInfo>>?) {
            when (it) {
                is Result.Success -> {

                    if (it.data!!.keys.toList().isNotEmpty()) {
                        studentDialog = MaterialDialog(context!!).apply {
                            title(R.string.dialog_title_select_student)
                            listItemsMultiChoice(items = it.data!!.keys.toList(), waitForPositiveButton = true, allowEmptySelection = false) { _, _, studentNames ->
                                    assignGroups(this@AssignmentDetailFragment, studentNames.map { it.toString() }, it.data!!)
                            }
                            positiveButton(R.string.choose)
                        }
                    } else {
                        ViewUtils2.showMessage(this@AssignmentDetailFragment, R.string.err_message)
                    }
                }
                else -> {}
            }
        }
    }
    /**
     * Both dialogs stay null until their first successful non-empty load. showScheduleTypeDialog
     * calls show() through ?., so picking a type before then opens nothing.
     */
    private var groupDialog: MaterialDialog? = null
    private var studentDialog: MaterialDialog? = null
    override fun getLayout(): Int = R.layout.fragment_classtest_detail
    override fun getMenu(): Int = 0

    /**
     * Toggles the assignmentDetailProgress view. requireView throws if this is called while the
     * fragment has no view.
     */
    override fun isProcessing(processing: Boolean) {
        val progress = requireView().findViewById<View>(R.id.assignmentDetailProgress)
        if (processing) {
            ViewUtils2.show(progress)
        } else {
            ViewUtils2.hide(progress)
        }
    }

    override fun showMessage(msg: Int) {
        ViewUtils2.showMessage(this, msg)
    }

    /**
     * The hosting activity must implement this; onAttach throws a RuntimeException for any other
     * context.
     */
    interface Callback {
        fun showGivenTo(title: String, date: String)
    }

    private var callback: Callback? = null
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Callback) callback = context else throw RuntimeException(context.toString() + " must implement AssignmentDetailFragment.Callback")
    }

    override fun onDetach() {
        super.onDetach()
        // Dropping the reference means the "Given to" button cannot reach an activity after
        // detach, because the call goes through callback?.
        callback = null
    }
    /**
     * Both lists are cleared and refilled on every dialog confirmation, so only the latest
     * selection is sent with each request.
     */
    private val selectedGroups = ArrayList<StudentInfo>()
    /**
     * Filled with Group objects by assignStudents. Their groupId values become the first id list
     * of the request.
     */
    private val selectedStudents = ArrayList<Group>()
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model is scoped to this fragment, so the outcomes observed below belong to this
        // fragment's own instance.
        mViewModel = ViewModelProviders.of(this).get(AssignmentViewModel::class.java)
        // These are observed with this fragment's view lifecycle as owner, so updates only
        // arrive while the view exists.
        mViewModel.instituteGroupsOutcome.observe(viewLifecycleOwner, groupsObserver)
        mViewModel.instituteStudentOutcome.observe(viewLifecycleOwner, studentsObserver)

        mViewModel.classListOutcome.observe(viewLifecycleOwner, placeholderObserver)

        val assignedTitleTextView = requireView().findViewById<TextView>(R.id.assignmentTitle)
        // Builds a two-line title: the name, a newline, then the date at half size. For a name
        // "Quiz", dateStart is 5, so the span covers from index 5 to the end.
        val title = SpannableStringBuilder()
        title.append(arguments?.getString("name"))
        title.append("\n")
        val dateSpan = RelativeSizeSpan(0.5f)
        val dateStart = title.length
        title.append(arguments?.getString("date"))
        // INCLUSIVE_EXCLUSIVE makes text inserted at the span's start take the smaller size, while
        // text appended after the end does not.
        title.setSpan(dateSpan, dateStart, title.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        ViewUtils2.setText(assignedTitleTextView, SpannedString(title))
        val filePath = arguments?.getString("filepath")
        val container =
            requireView().findViewById<LinearLayout>(R.id.attachmentDetailContainer)
        // The attachment section is shown only when a non-empty filepath argument exists.
        if (filePath == null || filePath.isEmpty()) {
            ViewUtils2.hide(container)
        } else {
            ViewUtils2.show(container)
        }
        val attachmentTextView =
            requireView().findViewById<TextView>(R.id.assignedContentFileName)
        attachmentTextView.text = arguments?.getString("filename")
        val viewAttachmentButton =
            requireView().findViewById<TextView>(R.id.viewContentAttachment)
        viewAttachmentButton.setOnClickListener {
            // The !! calls throw if the activity or the filepath argument is missing when the
            // button is tapped.
            activity?.startActivity(YRBPreviewActivity.createIntent(activity!!, arguments?.getString("filepath")!!, ""))
        }
        // Both loads use the institution id from ProfilePrefs as a string. When offline, neither
        // runs, so both dialogs stay null. The trailing !! throws if the fragment has no activity.
        if (activity?.let { ViewUtils2.isNetworkAvailable(it) }!!) {

            mViewModel.loadInstituteGroups(ProfilePrefs.getInstitutionId(context!!).toString())
            mViewModel.loadInstituteStudents(ProfilePrefs.getInstitutionId(context!!).toString())
        } else {
            ViewUtils2.showMessage(this, R.string.err_no_internet)
        }
        // A horizontal strip with weightSum 2 holds two buttons of weight 1 each, so each takes
        // half the width.
        val optionsLayout = LinearLayout(context)
        optionsLayout.weightSum = 2f
        optionsLayout.orientation = LinearLayout.HORIZONTAL
        val layout =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // With resolveRefs true, outValue.resourceId receives the theme's selectableItemBackground
        // drawable. Both buttons use it as their background for touch feedback.
        val outValue = TypedValue()
        context?.theme?.resolveAttribute(
            android.R.attr.selectableItemBackground,
            outValue,
            true
        )
        addOptionButton(R.drawable.ic_reply_all_white_24dp,"Give assignment",outValue.resourceId,optionsLayout)
        addOptionButton(R.drawable.ic_assignment_turned_in_white_24dp,"Given to",outValue.resourceId,optionsLayout)
        view.findViewById<CardView>(R.id.attachmentOptionsLayout).addView(optionsLayout,layout)
    }

    /**
     * Adds one weighted text button to optionLayout. resourceId is drawn at the text's start and
     * drawableId becomes the background. The click action is chosen by comparing buttonText.
     */
    fun addOptionButton(
        resourceId: Int,
        buttonText: String,
        drawableId: Int,
        optionLayout: LinearLayout
    ){
        val button = TextView(context)
        button.text = buttonText
        ViewUtils2.setDrawableStart(button, resourceId)
        button.gravity = Gravity.CENTER
        button.setTextColor(Color.WHITE)
        button.setBackgroundResource(drawableId)
        // setPadding takes raw pixels, so this padding does not scale with screen density.
        val buttonPadding = 20
        button.setPadding(buttonPadding,buttonPadding,buttonPadding,buttonPadding)
        // A width of 0 with weight 1 lets the parent's weightSum divide the width between the
        // buttons.
        val buttonLayout = LinearLayout.LayoutParams(
        0,ViewGroup.LayoutParams.MATCH_PARENT,1f)
        button.layoutParams = buttonLayout
        // The action depends on the exact label string, so changing a label passed by
        // onViewCreated also requires changing the match here. Labels that match neither branch do
        // nothing. "Given to" throws via !! if testId or submissionDate is missing.
        button.setOnClickListener { when (buttonText){
            "Give assignment" ->{
                giveAssignment(this)
            }
            "Given to"->callback?.showGivenTo(arguments?.getString("testId")!!,arguments?.getString("submissionDate")!!)
        }}
        optionLayout.addView(button)
    }

    companion object {
        /**
         * Reached from the "Give assignment" button; it opens the schedule-type list.
         */
        private fun giveAssignment(fragment: app.assignedto.AssignmentDetailFragment) {
            fragment.showScheduleTypeDialog()
        }
        /**
         * Called with names chosen in groupDialog and the group map. For choices ["A","C"] and the
         * map {A→g1, B→g2, C→g3}, selectedStudents becomes [g1, g3]. The request then carries
         * their groupIds in the first list, an empty second list and the flag "y". Names missing
         * from the map are skipped. The request is sent only when the network is available, but
         * the toast listing the names appears either way.
         */
        private fun assignStudents(
            fragment: AssignmentDetailFragment,
            items: List<String?>,
            data: Map<String, Group>
        ) {
           fragment.selectedStudents.clear()
           items.forEach {
               if(data.containsKey(it)) {
                   data[it]?.let { fragment.selectedStudents.add(it) }
               }
           }
            val selectedStudentsIds = ArrayList<Int>()
            selectedStudentsIds.apply {
                fragment.selectedStudents.forEach {
                    add(it.groupId)
                }
            }
            val assignRequest =
                AssignRequestClassTest(selectedStudentsIds,
                    emptyList(),
                    ProfilePrefs.getStudentId(fragment.activity!!),
                    fragment.arguments?.getString("testId")!!.toInt(),
                    "y"
                )
            if(fragment.activity?.let { ViewUtils2.isNetworkAvailable(it) }!!){
                fragment.mViewModel.submitRequest(assignRequest)
            } else {
                ViewUtils2.showMessage(fragment,R.string.err_no_internet)
            }
            ViewUtils2.showToast(fragment,"Assign to:$items")
        }

        /**
         * Works like assignStudents for names chosen in studentDialog. Each chosen student's
         * studentId goes into the second list, with an empty first list and the flag "n". The !!
         * throws if a chosen student has no studentId.
         */
        private fun assignGroups(
            fragment: AssignmentDetailFragment,
            items: List<String?>,
            data: Map<String, StudentInfo>
        ) {
            fragment.selectedGroups.clear()
            items.forEach {
                if(data.containsKey(it)) {
                    data[it]?.let { fragment.selectedGroups.add(it) }
                }
            }
            val selectedGroupIds = ArrayList<Int>()
            selectedGroupIds.apply {
                fragment.selectedGroups.forEach {
                    add(it.studentId!!.toInt())
                }
            }
            val assignRequest =
                AssignRequestClassTest(emptyList(),
                    selectedGroupIds,
                    ProfilePrefs.getStudentId(fragment.activity!!),
                    fragment.arguments?.getString("testId")!!.toInt(),
                    "n"
                )
            if(fragment.activity?.let { ViewUtils2.isNetworkAvailable(it) }!!){
                fragment.mViewModel.submitRequest(assignRequest)
            } else {
                ViewUtils2.showMessage(fragment,R.string.err_no_internet)
            }
            ViewUtils2.showToast(fragment,"Assign to $items")
        }
    }

    /**
     * DatePicker reports months from 0, which is why 1 is added. A monthOfYear of 0 becomes month
     * 1. Picking a date ends by reopening the schedule-type list.
     */
    override fun onDateSet(viewCrop: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        // The formatted date is not used any further
        LocalDate.of(year, monthOfYear + 1, dayOfMonth).format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))
showScheduleTypeDialog()
    }

    /**
     * Lists the schedule_types array. Tapping the entry whose text equals "Group" shows
     * groupDialog, and any other entry shows studentDialog. Both dialogs must already have been
     * built by their observers.
     */
    fun showScheduleTypeDialog() {
        val assignedToDialog = MaterialDialog(context!!)
        assignedToDialog.title(R.string.give_assignment)
        assignedToDialog.listItems(R.array.schedule_types) { _, _, text ->

            if (text == "Group") {
                groupDialog?.show()
            } else {
                studentDialog?.show()
            }

        }
        assignedToDialog.positiveButton(R.string.choose)
        assignedToDialog.show()
    }
}
