/*
 * Builds a mock test through a chain of dialogs. The user picks a board, then institute groups or
 * students, then a mock type and the activity contents, and the choices are passed to
 * MockAssessmentActivity. Four LiveData outcomes from MockTestViewModel drive the flow. Board
 * results fill the boards map, group and student results only build dialogs that
 * showSelectionDialog opens later, and activity results fill the ContentAdapter of the expandable
 * list. Picking groups or a mock type stores an assignment request and writes the chosen board and
 * class as tags on the filter label, which the prepare button reads back. initView must run first,
 * since it creates the view model, registers the observers and binds the lateinit views.
 */
package com.brasaren.vpsjangipur.mocktest

import app.assessment2.Request
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.CheckBox
import android.widget.ExpandableListView
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.result.Result
import app.assessment2.MockTestResponse
import app.assessment2.MockTestResponse.ActivityMapping
import app.assessment2.MockTestViewModel
import app.assessment2.BoardSelectFunction
import app.base.ProgressActivity
import app.assessment3.BoardItem
import app.student.response.StudentRecord
import app.account.ProfilePrefs
import app.activity.model2.Activity2
import app.activity.model2.Activity2.Level.Content as LevelContent
import app.group.model.Group
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.afollestad.materialdialogs.list.listItemsMultiChoice
import com.afollestad.materialdialogs.list.listItemsSingleChoice
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.mocktest.history.MockTestHistoryActivity
import com.google.android.material.button.MaterialButton
import kotlinx.android.synthetic.main.activity_mock_test.*
import app.util.ViewUtils2
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.startActivity
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

/**
 * Overrides the ProgressActivity hooks for layout, menu, progress display and messages, and does
 * its setup in initView.
 */
class MockTestActivity : ProgressActivity<MockTestViewModel>() {
    /**
     * Lazy, so the student id is read from profile prefs only on first use, when the activity
     * already has a context. It is sent as text to every student fetch.
     */
    private val mUserId by lazy {
        ProfilePrefs.getStudentId(this)
    }

    /**
     * Progress toggles the spinner, and Failure picks a toast from the exception type. For
     * example, SocketTimeoutException gives msg_no_internet, UnknownHostException gives
     * err_server_host, and any other error gives err_board_not_found. Success replaces the whole
     * map, so keys from an earlier load do not linger.
     */
    private val boardOutCome = Observer<Result<Map<String, BoardItem>>> {
        when (it) {
            is Result.Progress -> isProcessing(it.loading)
            is Result.Failure -> {
                val msgId = when (it.e) {
                    is ConnectException, is SocketTimeoutException, is TimeoutException -> R.string.msg_no_internet
                    is UnknownHostException -> R.string.err_server_host
                    else -> R.string.err_board_not_found
                }
                Toast.makeText(this, msgId, Toast.LENGTH_SHORT).show()
            }
            is Result.Success -> {
                boards.clear()
                // The !! assumes Success always carries data; a null payload throws here.
                boards.putAll(it.data!!)
            }
        }
    }

    /**
     * Runs once groups are confirmed in the group dialog. Picked labels are turned back into Group
     * objects through the map, and labels missing from it are dropped. Picking A and B from {A:
     * group 3, B: group 7} gives groupIds [3, 7].
     */
    private fun updateBoardSelection(list: List<String>, map: Map<String, Group>) {
        val selectedGroups = list.filter { map.containsKey(it) }.mapNotNullTo(ArrayList()) { map[it] }
        val groupIds = ArrayList<Int>()
        selectedGroups.forEach {
            groupIds.add(it.groupId)
        }
        // The request carries group ids, no student ids and the flag "y". It replaces any earlier
        // assignment, so the last group or mock-type choice wins.
        assignment = Request.AssignRequestClassTest(groupIds, emptyList(), "y")
        if (ViewUtils2.isNetworkAvailable(this))
            // The !! needs selectedBoard set, so a board must be chosen before this dialog is
            // answered.
            viewModel.fetchStudentsByClass(selectedClass, selectedBoard?.id!!, mUserId.toString())
        else
            Toast.makeText(this, R.string.err_no_internet, Toast.LENGTH_SHORT).show()
        // The prepare button reads these tags, not the fields, so board and class count as chosen
        // only after this method or updateMockSelection has run.
        lblFilterCriteria.setTag(R.id.selected_board, selectedBoard)
        lblFilterCriteria.setTag(R.id.selected_class, selectedClass)
        val ssb = SpannableStringBuilder()
        ssb.append(selectedBoard?.name)
        ssb.append("\n")
        // For board X and class 5 the label shows two lines: X, then Class 5.
        ssb.append("Class $selectedClass")
        ViewUtils2.applyText(lblFilterCriteria, SpannedString(ssb))
    }

    /**
     * Success only builds the multi-choice dialog and keeps it in groupDialog for
     * showSelectionDialog. Progress and Failure are ignored, and picks apply only after the
     * positive button is pressed.
     */
    private val groupsOutCome = Observer<Result<Map<String, Group>>> {
        if (it is Result.Success) {
            val data = it.data!!
            val dialog = MaterialDialog(this)
                .title(R.string.dialog_title_select_groups)
            dialog.listItemsMultiChoice(items = data.keys.toList(), waitForPositiveButton = true) { _, _, items ->
                updateBoardSelection(items.map { it.toString() }, data)
            }
                .positiveButton(R.string.choose)
            groupDialog = dialog
        }
    }

    /**
     * Receives the user ids of the chosen students from the mock-type dialog. Only the exact label
     * "Template with answers" sets selectedMock to 1; every other label gives 0. There is no
     * network check before the fetch here.
     */
    fun updateMockSelection(type: String, cls: ArrayList<Int>) {
        selectedMock = if (type == "Template with answers") 1 else 0
        // Mirrors the group request: student ids go in the second list, with the flag "n".
        assignment = Request.AssignRequestClassTest(emptyList(), cls, "n")
        viewModel.fetchStudentsByClass(selectedClass, selectedBoard?.id!!, mUserId.toString())
        lblFilterCriteria.setTag(R.id.selected_board, selectedBoard)
        lblFilterCriteria.setTag(R.id.selected_class, selectedClass)
        val ssb = SpannableStringBuilder()
        ssb.append(selectedBoard?.name)
        ssb.append("\n")
        ssb.append("Class $selectedClass")
        ViewUtils2.applyText(lblFilterCriteria, SpannedString(ssb))
    }

    /**
     * Like groups, a successful result builds a dialog that is stored for showSelectionDialog. An
     * empty map shows a toast instead and leaves any earlier studentDialog in place.
     */
    private val studentsOutCome = Observer<Result<Map<String, StudentRecord>>> {
        if (it is Result.Success) {
            val data = it.data!!
            val students = data.keys.toList()
            if (students.isNotEmpty()) {
                val studentDialog = MaterialDialog(this)
                    .title(R.string.dialog_title_select_student)
                // The mock type is asked only after the student choice is confirmed.
                studentDialog.listItemsMultiChoice(items = students, waitForPositiveButton = true) { _, _, items ->
                    showMockTypeDialog(items.map { it.toString() }, data)
                }
                    .positiveButton(R.string.choose)
                this.studentDialog = studentDialog
            } else {
                Toast.makeText(this, "No students found", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Maps picked names back to records, dropping unknown names, and collects their userId values.
     * Two records with userIds 11 and 12 give [11, 12], which is passed on when a type is chosen.
     */
    private fun showMockTypeDialog(list: List<String>, map: Map<String, StudentRecord>) {
        val selectedStudents = list.filter { map.containsKey(it) }.mapNotNullTo(ArrayList()) { map[it] }
        val studentIds = selectedStudents.mapTo(ArrayList<Int>()) { it.userId }
        val dialog = MaterialDialog(this)
            .listItemsSingleChoice(R.array.mocktest_types) { _, _, text ->
                updateMockSelection(text.toString(), studentIds)
            }
            .positiveButton(R.string.choose)
        dialog.show()
    }

    /**
     * Nothing in this class assigns it beyond its empty start value. It is read into the fetch
     * calls, the label text and the class tag.
     */
    var selectedClass = ""
    /**
     * Holds 1 for "Template with answers" and 0 otherwise; it is sent as the selected_mock extra.
     */
    private var selectedMock = 0
    /**
     * Stays null until groups or a mock type are chosen, and the prepare button stops while it is
     * null.
     */
    private var assignment: Request.AssignRequestClassTest? = null
    /**
     * Stays null until the first successful group result, and is shown only through
     * showSelectionDialog.
     */
    private var groupDialog: MaterialDialog? = null
    private var studentDialog: MaterialDialog? = null

    override fun getMenuRes(): Int =
        R.menu.menu_mockhistory

    /**
     * Unlike the group and student dialogs, this dialog is shown at once. Confirmed keys come from
     * the same data map, so the lookup with !! finds each of them.
     */
    private val assignmentOutCome = Observer<Result<Map<String, MockTestResponse.ActivityMapping>>> {
        when (it) {
            is Result.Progress -> {
                isProcessing(it.loading)
            }
            is Result.Failure -> {
                val msgId = when (it.e) {
                    is ConnectException, is SocketTimeoutException, is TimeoutException -> R.string.msg_no_internet
                    is UnknownHostException -> R.string.err_server_host
                    else -> R.string.err_no_activity_found
                }
                Toast.makeText(this, msgId, Toast.LENGTH_SHORT).show()
            }
            is Result.Success -> {
                val data = it.data!!
                val selectActivityDoalog = MaterialDialog(this)
                    .title(R.string.dialog_title_select_activity)
                selectActivityDoalog.listItemsMultiChoice(items = data.keys.toList(), waitForPositiveButton = true) { _, _, items ->
                    val contentAdapter = getContentAdapter(this)
                    // The activity list is replaced, not merged, while selectedContents is left as
                    // it is.
                    contentAdapter.activities.clear()
                    contentAdapter.activities.addAll(items.mapTo(ArrayList()) { data[it.toString()]!! })
                    if (contentAdapter.activities.size > 0)
                        ViewUtils2.hide(selectedContentCard)
                    val ele = findViewById<ExpandableListView>(R.id.mockTestContentList)
                    contentAdapter.notifyDataSetChanged()
                    // Every group is expanded so all contents are visible. notifyDataSetChanged
                    // runs first so the list knows the new group count.
                    for (i in 0 until contentAdapter.activities.size) {
                        ele.expandGroup(i)
                    }
                }
                    .positiveButton(R.string.action_search)
                selectActivityDoalog.show()
            }
        }
    }

    /**
     * Like selectedClass, it is only read in this class, and the !! at the fetch calls needs it
     * set.
     */
    var selectedBoard: BoardItem? = null

    /**
     * Keyed by board name; its keys are the items of the board dialog.
     */
    val boards = HashMap<String, BoardItem>()

    /**
     * These views are bound in initView, and touching them before that throws.
     */
    private lateinit var lblFilterCriteria: TextView

    private lateinit var selectedContentCard: CardView
    private lateinit var lblSelectedContent: TextView

    override fun isProcessing(processing: Boolean) {
        if (processing)
            ViewUtils2.show(mockTestProgress)
        else
            ViewUtils2.hide(mockTestProgress)
    }

    override fun getLayout(): Int =
        R.layout.activity_mock_test

    /**
     * The history item is consumed here; any other item goes to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.action_history -> {
                startActivity<MockTestHistoryActivity>()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun showMessage(text: Int) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
    }


    /**
     * The view model is assigned and observed before loadInstitutions and loadGroups are called,
     * so their results reach the observers.
     */
    override fun initView(bundle: Bundle?) {
        viewModel = ViewModelProviders.of(this).get(MockTestViewModel::class.java)
        viewModel.boardOutcome.observe(this, boardOutCome)
        viewModel.activityOutcome.observe(this, assignmentOutCome)
        viewModel.instituteGroupsOutcome.observe(this, groupsOutCome)
        viewModel.instituteStudentOutcome.observe(this, studentsOutCome)
        viewModel.repository.loadInstitutions()
        hideAppIcon()
        supportActionBar?.setTitle("Mock Test")
        lblFilterCriteria = findViewById(R.id.text_current_search_container)
        // The adapter is set before selectedContentCard is bound. The callback only runs when a
        // checkbox changes, after initView has finished. A count above zero shows the card, for
        // example "3 selected", and zero hides it.
        findViewById<ExpandableListView>(R.id.mockTestContentList).setAdapter(ContentAdapter {
            if (it > 0) {
                ViewUtils2.show(selectedContentCard)
                lblSelectedContent.text = "$it selected"
            } else {
                ViewUtils2.hide(selectedContentCard)
            }
        })
        selectedContentCard = findViewById(R.id.selected_content_card)
        lblSelectedContent = selectedContentCard.findViewById(R.id.content_count)
        if (ViewUtils2.isNetworkAvailable(this)) {
            viewModel.outcomeHolder.loadGroups(ProfilePrefs.getInstitutionId(this).toString(), viewModel.disposables)
        } else
            Toast.makeText(this, R.string.err_no_internet, Toast.LENGTH_SHORT).show()
        // Checks run in order: content, board tag, class tag, then assignment. Only the first
        // failing check shows a toast.
        selectedContentCard.findViewById<MaterialButton>(R.id.btn_prepare_mock).setOnClickListener {
            val adapter = getContentAdapter(this)
            val selectedContents = adapter.selectedContents
            val selectedBoard = lblFilterCriteria.getTag(R.id.selected_board) as BoardItem?
            val selectedClass = lblFilterCriteria.getTag(R.id.selected_class) as String?
            when {
                selectedContents.isEmpty() -> Toast.makeText(this, "No content selected", Toast.LENGTH_SHORT).show()
                selectedBoard == null -> Toast.makeText(this, "Select board", Toast.LENGTH_SHORT).show()
                selectedClass.isNullOrEmpty() -> Toast.makeText(this, "Select class", Toast.LENGTH_SHORT).show()
                else -> {
                    val assignment = assignment ?: return@setOnClickListener Toast.makeText(this, "Select students for assign this mock test", Toast.LENGTH_SHORT).show()
                    // The contents are copied into an ArrayList of the selected values so they can
                    // travel as one extra alongside the board, class, assignment and mock type.
                    startActivity(intentFor<MockAssessmentActivity>("selected_board" to selectedBoard, "selected_class" to selectedClass, "selected_contents" to ArrayList(selectedContents.values), "selected_assign" to assignment, "selected_mock" to selectedMock))
                }
            }
        }
        // Replaces the selection with the first-level contents of every loaded activity. The
        // rebind after notifyDataSetChanged does not fire the count callback.
        selectedContentCard.findViewById<MaterialButton>(R.id.btn_select_all).setOnClickListener {
            val adapter = getContentAdapter(this)
            adapter.selectedContents.clear()
            adapter.activities.forEach {
                val contents = it.contents.first().contents
                contents.forEach {
                    adapter.selectedContents[it.id] = it
                }
            }
            adapter.notifyDataSetChanged()
        }
        // The board dialog opens only when boards has entries; otherwise a wait toast is shown.
        // The chosen index and label go to BoardSelectFunction.
        findViewById<CardView>(R.id.mockTestFilterCard).setOnClickListener {
            if (boards.isNotEmpty()) {
                if (boards.isEmpty()) {
                    Toast.makeText(this, "Fetching available boards please wait...", Toast.LENGTH_SHORT).show()
                } else {
                    val boardDialog = MaterialDialog(this)
                        .title(R.string.dialog_title_select_board)
                    boardDialog.listItems(items = boards.keys.toList()) { dialog, index, text ->
                        BoardSelectFunction(this)(dialog, index, text.toString())
                    }
                    boardDialog.show()
                }
            } else
                Toast.makeText(this, "Fetching boards, please wait...", Toast.LENGTH_SHORT).show()
        }
    }

    companion object {
        /**
         * Casts the list's adapter, and initView sets only a ContentAdapter there.
         */
        private fun getContentAdapter(activity: MockTestActivity) = activity.findViewById<ExpandableListView>(R.id.mockTestContentList).expandableListAdapter as ContentAdapter

        /**
         * Only the exact text "Group" opens the group dialog; any other text opens the student
         * dialog. Nothing opens if that dialog has not been built yet.
         */
        fun showSelectionDialog(activity: MockTestActivity, sectionText: String) {
            if (sectionText == "Group")
                activity.groupDialog?.show()
            else
                activity.studentDialog?.show()
        }
    }

    /**
     * Groups are ActivityMapping entries, and children are the contents of each activity's first
     * level only. Selection is kept by content id, so it survives view recycling.
     * onItemSelectedListener gets the new count after each user toggle.
     */
    class ContentAdapter(val activities: ArrayList<ActivityMapping> = ArrayList(), val onItemSelectedListener: (Int) -> Unit) : BaseExpandableListAdapter() {
        /**
         * Its values become the selected_contents extra.
         */
        val selectedContents = HashMap<String, LevelContent>()

        override fun getChildId(groupPosition: Int, childPosition: Int): Long {
            // The id text is parsed to a Long, so it must be numeric or this throws. Because
            // hasStableIds returns true, these ids are expected to be unique.
            return activities[groupPosition].contents.first().contents[childPosition].id.toLong()
        }

        override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, cv: View?, parent: ViewGroup?): View {
            val holder: ChildHolder
            val retCv: CheckBox
            if (cv == null) {
                // A new row is inflated as a CheckBox, and its holder is kept in the tag for
                // reuse.
                retCv = ViewUtils2.inflate(parent!!, R.layout.item_mock_child_content) as CheckBox
                holder = ChildHolder(retCv)
                retCv.tag = holder
            } else {
                retCv = cv as CheckBox
                // A recycled view without a ChildHolder tag gets a new holder.
                holder = retCv.tag as? ChildHolder ?: ChildHolder(retCv).also { retCv.tag = it }
            }
            val content = getChild(groupPosition, childPosition)
            holder.checkBox.text = content.name
            holder.checkBox.setOnCheckedChangeListener(null)
            holder.checkBox.isChecked = content.id in selectedContents
            // The listener is reassigned on every bind because a recycled checkbox still carries
            // the listener of the content it showed before; it is cleared before isChecked is set
            // above, so that older listener cannot add or remove the wrong content.
            holder.checkBox.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked)
                    selectedContents[content.id] = content
                else
                    selectedContents.remove(content.id)
                // Checking a third content makes the size 3, so the card reads "3 selected".
                onItemSelectedListener(selectedContents.size)
            }
            return retCv
        }

        override fun getChildrenCount(groupPosition: Int): Int {
            // contents.first() throws when an activity has no levels.
            return activities[groupPosition].contents.first().contents.size
        }

        override fun getGroup(groupPosition: Int): Any {
            return activities[groupPosition]
        }

        override fun getGroupCount(): Int {
            return activities.size
        }

        override fun getGroupId(groupPosition: Int): Long {
            return activities[groupPosition].id.toLong()
        }

        override fun getGroupView(groupPosition: Int, isExpanded: Boolean, cv: View?, parent: ViewGroup?): View {
            var retCv: View
            var holder: GroupHolder
            if (cv == null) {
                retCv = ViewUtils2.inflate(parent!!, R.layout.item_mock_header_activity)
                holder = GroupHolder(retCv as TextView)
                retCv.tag = holder
            } else {
                retCv = cv
                holder = cv.tag as? GroupHolder ?: GroupHolder(cv as TextView).also { cv.tag = it }
            }
            // The cast requires each ActivityMapping to be an Activity2.
            val activity = getGroup(groupPosition) as Activity2
            holder.headerText.text = activity.name
            return retCv
        }

        override fun getChild(groupPosition: Int, childPosition: Int): LevelContent {
            val content = activities[groupPosition].contents.first().contents[childPosition]
            return content
        }

        override fun hasStableIds(): Boolean {
            // Tells the list that child and group ids keep identifying the same items across data
            // changes.
            return true
        }

        override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
            return true
        }

        /**
         * As an inner class it also holds a reference to the adapter, besides wrapping the row
         * checkbox.
         */
        inner class ChildHolder(val checkBox: CheckBox)

        class GroupHolder(val headerText: TextView)
    }
}
