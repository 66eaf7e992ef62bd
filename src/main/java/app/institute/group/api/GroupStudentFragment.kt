/*
 * Shows the students of one group in a searchable, checkable list and lets the user add students
 * to the group or remove them. The group arrives as a parcelable argument, and onStart reads it,
 * asks the activity-scoped view model's repository to refresh student status and load the group,
 * and sets the title. The view model's LiveData outcomes drive the observers. One fills the
 * adapter, one stores the students available for adding, and the rest report add, delete and
 * update results. Typed search text is delayed 300 ms and written to a delegated property, whose
 * change either restores the full list or runs the adapter's filter. The add button opens a
 * multi-choice dialog of available names, and the delete button and menu action send the checked
 * rows to the repository.
 */
package app.institute.group.api

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.account.ProfilePrefs
import app.base2.ViewModelFragment
import app.group.model.ClassStudent
import app.group.model.Group
import app.group.model.StudentAssignment
import app.group.model.StudentRow
import app.result.Result
import app.util.addTo
import app.util.hide
import app.util.inflate
import app.util.show
import app.util.showSnackbar
import app.util.showToast
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItemsMultiChoice
import com.brasaren.vpsjangipur.R
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedList
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty
import okhttp3.ResponseBody

class GroupStudentFragment : ViewModelFragment<GroupStudentsViewModel>() {
    companion object {
        /**
         * Stores the group under "bundle_key_group", the key that onStart reads from arguments and
         * that onSaveInstanceState and onCreateView use for saved state.
         */
        fun newInstance(group: Group): GroupStudentFragment {
            val fragment = GroupStudentFragment()
            val args = Bundle()
            args.putParcelable("bundle_key_group", group)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     *
     * layout used by this fragment.
     * This layout must have:
     * -`R.id.commonEmptyMessage`
     * -`R.id.commonProgressBar`
     * -`R.id.commonList`
     */
    override fun getLayout(): Int = R.layout.view_common_list

    /**
     *
     * Menu used by this fragment.
     *
     */
    override fun getMenu(): Int = 0

    /**
     * The first list holds the names shown in the add dialog and the second the rows at the same
     * positions. addSelected maps dialog indices into the second list, so both must stay aligned
     * by index. The pair stays empty until groupsObserver receives a Success.
     */
    private var studentPair: Pair<List<String>, List<StudentRow>> = Pair(emptyList(), emptyList())

    private var selectedGroup: Group? = null

    /**
     * addSelected parses this with toInt, so it must hold a numeric group id before any student is
     * added.
     */
    private var groupId: String = ""
    private var title : String = ""
    /**
     *
     * Show a message to the current page.
     */
    override fun showMessage(@StringRes message: Int) {
        // Anchors the snackbar on the list, so it needs the fragment's view to exist; requireView
        // throws otherwise.
        requireView()
                .findViewById<RecyclerView>(R.id.commonList)
                .showSnackbar(message)
    }

    /**
     * Show a progress bar while any action is in progress.
     */
    override fun isProcessing(isProcessing: Boolean) {
        // Every observer routes its Progress results here, so they all toggle the same progress
        // bar.
        if (isProcessing) {
            requireView().findViewById<View>(R.id.commonProgressBar).show()
        } else {
            requireView().findViewById<View>(R.id.commonProgressBar).hide()
        }
    }

    /**
     * All the observers for this fragment are defined here.
     */

    private val studentsObserver = Observer<Result<List<ClassStudent>>> { result ->
        when (result) {
            is Result.Progress -> isProcessing(result.loading)

            is Result.Failure -> {
                // Connection refusals and both timeout types share the no-internet message, an
                // unknown host gets the server-host message, and any other error falls back to the
                // empty-data message.
                val stringId = when (result.e) {
                    is ConnectException -> com.brasaren.myelsalib.R.string.msg_no_internet
                    is SocketTimeoutException -> com.brasaren.myelsalib.R.string.msg_no_internet
                    is TimeoutException -> com.brasaren.myelsalib.R.string.msg_no_internet
                    is UnknownHostException -> com.brasaren.myelsalib.R.string.err_server_host
                    else -> com.brasaren.myelsalib.R.string.err_empty_data
                }
                showMessage(stringId)

            }

            is Result.Success -> {
                // A Success with an empty list swaps the list for the empty panel. The !! asserts
                // that Success always carries data.
                if (result.data!!.isEmpty()) {
                    requireView().findViewById<View>(R.id.commonEmptyMessage).show()
                    requireView().findViewById<RecyclerView>(R.id.commonList).hide()
                    requireView().findViewById<TextView>(R.id.lblCommonEmptyMessage).setText(R.string.msg_empty_student_list)
                } else {
                    requireView().findViewById<RecyclerView>(R.id.commonList).show()
                    requireView().findViewById<View>(R.id.commonEmptyMessage).hide()
                    // Both lists are cleared, and the displayed list always receives every row.
                    // groups, the unfiltered source that search and delete read, is filled only
                    // when the first row has a studentId. When it is null, rows are shown, but
                    // searching and deleting see none.
                    with(adapter) {
                        groups.clear()
                        studentsFilterGroups.clear()
                        studentsFilterGroups.addAll(result.data!!)
                        if (result.data!![0].studentId != null)
                            groups.addAll(result.data!!)
                        notifyDataSetChanged()
                    }
                }
            }
        }
    }
    /**
     * Only a Success changes state here, replacing the pair that the add button and addSelected
     * read. Failures leave any earlier pair in place.
     */
    private val groupsObserver = Observer<Result<Pair<List<String>, List<StudentRow>>>> { result ->
        when (result) {
            is Result.Progress -> isProcessing(result.loading)

            is Result.Failure -> {
                val stringId = when (result.e) {
                    is ConnectException -> com.brasaren.myelsalib.R.string.msg_no_internet
                    is SocketTimeoutException -> com.brasaren.myelsalib.R.string.msg_no_internet
                    is TimeoutException -> com.brasaren.myelsalib.R.string.msg_no_internet
                    is UnknownHostException -> com.brasaren.myelsalib.R.string.err_server_host
                    else -> com.brasaren.myelsalib.R.string.err_empty_data
                }

                showMessage(stringId)
            }

            is Result.Success -> this@GroupStudentFragment.studentPair = result.data!!
        }
    }

    /**
     * Each assignment runs SearchTermProperty.afterChange with the old and new text, and that is
     * what filters the adapter.
     */
    private var mSearchTerm: String by SearchTermProperty("", this)
    /**
     * Holds the pending delayed search emissions so onDestroyView can cancel them together.
     */
    private val disposables = CompositeDisposable()

    /**
     * The integer selects the branch inside ResultObserver: 0 gives the add-result messages and 1
     * gives the delete-result messages.
     */
    private val addResultObserver = ResultObserver<ResponseBody>(0, this)
    private val deleteResultObserver = ResultObserver<ResponseBody>(1, this)

    /**
     * Fires on every value posted to addStudentsResult, whatever its content.
     */
    private val updateObserver = Observer<ResponseBody> {
        showToast("Updated Successfully")
    }

    /**
     * Created on first access, which needs the fragment to be attached, because activity!! throws
     * otherwise.
     */
    private val mProfileManager: ProfilePrefs by lazy {
        ProfilePrefs(activity!!)
    }

    /**
     * Removing each observer before observing it keeps a single registration per LiveData if this
     * runs again for the same fragment instance.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mViewModel.groupStudentsOutcome.removeObserver(studentsObserver)
        mViewModel.groupStudentsOutcome.observe(this, studentsObserver)
        mViewModel.availableStudentsOutcome.removeObserver(groupsObserver)
        mViewModel.availableStudentsOutcome.observe(this, groupsObserver)
        mViewModel.addStudentsToGroupOutcome.removeObserver(addResultObserver)
        mViewModel.addStudentsToGroupOutcome.observe(this, addResultObserver)
        mViewModel.deleteStudentFromGroupOutcome.removeObserver(deleteResultObserver)
        mViewModel.deleteStudentFromGroupOutcome.observe(this, deleteResultObserver)
        mViewModel.addStudentsResult.removeObserver(updateObserver)
        mViewModel.addStudentsResult.observe(this, updateObserver)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is scoped to the activity, so other fragments of that activity asking for
        // the same class get this instance. It must be set here, before onActivityCreated and
        // onStart use mViewModel.
        activity?.run { mViewModel = ViewModelProviders.of(this).get(GroupStudentsViewModel::class.java) }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        menu.findItem(R.id.action_search)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Restores the group from saved state when there is one, and otherwise keeps the field.
        // onStart overwrites it again from the arguments when arguments exist.
        selectedGroup = if (savedInstanceState != null) {
            savedInstanceState.getParcelable<Group>("bundle_key_group")
        } else {
            selectedGroup
        }
        selectedGroup?.let { groupId = it.groupId.toString() }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * Clearing cancels search emissions that are still waiting out their delay, so none assign
     * mSearchTerm after the view is gone.
     */
    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }

    /**
     * The delete action is consumed here. Every other item is handed to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_delete -> {
                deleteSelected()
            }
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("bundle_key_group", selectedGroup)
    }

    /**
     * Runs on every start, so returning to the fragment reloads the group. The arguments take
     * precedence over the restored or kept group.
     */
    override fun onStart() {
        super.onStart()
        if (arguments != null) {
            selectedGroup = arguments!!.getParcelable("bundle_key_group")
        }
        selectedGroup?.let {
            mViewModel.let { viewModel: GroupStudentsViewModel ->
                viewModel.repository.updateStudentStatus(it.groupId.toString(), ProfilePrefs.getInstitutionId(context!!).toString(), viewModel.disposables)
                // Both repository calls are tied to the view model's disposables rather than this
                // fragment's, so they continue past onDestroyView.
                viewModel.repository.loadGroup(it.groupId.toString(), viewModel.disposables)
            }
            groupId = it.groupId.toString()
            title = it.groupDescription.toString()
            setTitle(title)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The shared layout hides this box by default from the fragment's point of view, so it is
        // shown explicitly and given a hint.
        requireView().findViewById<EditText>(R.id.inputSearch).show()
        requireView().findViewById<EditText>(R.id.inputSearch).hint = "Search Student..."
        requireView().findViewById<EditText>(R.id.inputSearch).addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(editable: Editable?) {
            }

            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                // Each keystroke schedules its own emission 300 ms later; none is cancelled until the view is destroyed.
                // Typing "ab" applies "a" and then "ab", each after its own delay.
                Observable.just(charSequence.toString())
                        .delay(300L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                        .subscribe { mSearchTerm = it }
                        .addTo(disposables)
            }
        })

        // The adapter is created with an empty groups list. Rows arrive only through
        // studentsObserver.
        requireView().findViewById<RecyclerView>(R.id.commonList).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.commonList).addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        requireView().findViewById<RecyclerView>(R.id.commonList).itemAnimator = DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.commonList).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.commonList).adapter = StudentAdapter(
                mViewModel, mProfileManager)

        // Both floating buttons are made visible here, and their click handlers follow.
        requireView().findViewById<FloatingActionButton>(R.id.btnCommonAdd).show()
        requireView().findViewById<FloatingActionButton>(R.id.btnCommonDelete).show()
        requireView().findViewById<FloatingActionButton>(R.id.btnCommonAdd).setOnClickListener {
            // Until the available students have been fetched, the dialog would have no items, so a
            // prompt toast is shown instead.
            if (studentPair.first.isEmpty()) {
                showToast(R.string.msg_fetch_students)
            } else {
                MaterialDialog(context!!).show {
                    // The callback receives the positions chosen in studentPair.first, and
                    // addSelected resolves them against studentPair.second.
                    listItemsMultiChoice(
                            items = studentPair.first
                    ) { _, indices, _ ->
                        addSelected(indices)
                    }
                    positiveButton(R.string.add)
                    negativeButton(R.string.cancel) { }
                }
            }
        }
        // Clicking delete sends the checked rows through the same path as the menu action.
        requireView().findViewById<FloatingActionButton>(R.id.btnCommonDelete).setOnClickListener {
            if (adapter != null)
                deleteSelected()
        }
    }

    /**
     * groups is the unfiltered source used by search and delete, and studentsFilterGroups is the
     * list actually displayed and counted.
     */
    class StudentAdapter(
            val mViewmodel: GroupStudentsViewModel,
            val mProfileManager: ProfilePrefs,
            val groups: ArrayList<ClassStudent> = arrayListOf()
    ) : RecyclerView.Adapter<StudentAdapter.StudentViewHolder>(), Filterable {

        class StudentViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            private val mEditAssignmentTitleDialog by lazy { }
        }


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StudentAdapter.StudentViewHolder {
            return StudentViewHolder(parent.inflate(R.layout.item_group_student))
        }

        override fun onBindViewHolder(holder: StudentViewHolder, position: Int) {
            // Positions refer to the displayed, possibly filtered list, not to groups.
            val groupStudent = studentsFilterGroups[position]

            holder.itemView.findViewById<CheckBox>(R.id.lblStudentName).text = groupStudent.studentName
            // Every row that gets bound has its status set to "0".
            groupStudent.status = "0"
            holder.itemView.findViewById<ImageView>(R.id.edit).hide()
            holder.itemView.findViewById<ImageView>(R.id.edit).setOnClickListener {
            }

            // The listener is replaced before the checked state is assigned. That way a recycled
            // view's state change writes only to the current student, never to the row it showed
            // before.
            holder.itemView.findViewById<CheckBox>(R.id.lblStudentName).setOnCheckedChangeListener { _, isChecked -> groupStudent.isChecked = isChecked }
            holder.itemView.findViewById<CheckBox>(R.id.lblStudentName).isChecked = groupStudent.isChecked

        }

        /**
         * The count comes from the displayed list, so filtering changes how many rows are shown.
         */
        override fun getItemCount(): Int = studentsFilterGroups.size


        /**
         * Implement the methods of [Filterable] interface using the helper class [StudentFilter]
         */

        var filterText: String? = null

        /**
         * This is a copy of groups taken at construction, so it starts empty with the default
         * argument. The observers and the filter refill it later.
         */
        val studentsFilterGroups = LinkedList(groups)

        override fun getFilter(): Filter = StudentFilter(this)


        class StudentFilter(
                private val adapter: StudentAdapter
        ) : Filter() {

            // The match is a case-insensitive substring test on studentName against groups. For
            // example, the query "AM" keeps "Sam" and "Amy" and drops "Tom". A null or empty query
            // returns groups unchanged.
            override fun performFiltering(charSequence: CharSequence?): FilterResults {
                return FilterResults().also { results ->
                    adapter.filterText = when (charSequence?.isNotEmpty()) {
                        true -> charSequence.toString()
                        else -> null
                    }

                    when (adapter.filterText.isNullOrEmpty()) {
                        true -> {
                            results.values = adapter.groups
                            results.count = adapter.groups.size
                        }
                        else -> {
                            val filteredClassStudents = ArrayList<ClassStudent>()
                            for (item in adapter.groups) {
                                val fullName = item.studentName

                                // Null or empty names never match any query.
                                val condition = !fullName.isNullOrEmpty()
                                        && fullName.isNotEmpty()
                                        && fullName.toLowerCase().contains(adapter.filterText!!.toLowerCase())

                                if (condition) {
                                    filteredClassStudents.add(item)
                                }
                            }
                            results.values = filteredClassStudents
                            results.count = filteredClassStudents.size
                        }
                    }
                }
            }

            override fun publishResults(charSequence: CharSequence?, filterResults: FilterResults?) {
                // The displayed list is replaced wholesale. A null or empty result leaves it
                // empty, and the adapter is refreshed either way.
                val filteredStudents = filterResults?.values as ArrayList<ClassStudent>?
                adapter.studentsFilterGroups.clear()
                if (!filteredStudents.isNullOrEmpty()) {
                    adapter.studentsFilterGroups.addAll(filteredStudents)
                }
                adapter.notifyDataSetChanged()
            }

        }
    }

    /**
     * Turns every change of the search term into a list update, working through the fragment's
     * adapter getter.
     */
    private class SearchTermProperty(
            initialValue: String,
            private val fragment: GroupStudentFragment
    ) : ObservableProperty<String>(initialValue) {

        override fun afterChange(property: KProperty<*>, oldValue: String, newValue: String) {

            // Clearing the search box restores every row from groups without running the filter
            // and resets filterText.
            when (newValue.isEmpty()) {
                true -> {
                    with(fragment.adapter) {
                        studentsFilterGroups.clear()
                        studentsFilterGroups.addAll(groups)
                        filterText = null
                        notifyDataSetChanged()
                    }
                }

                else -> if (fragment.adapter.groups.isNotEmpty() && !oldValue.equals(newValue, ignoreCase = true)) {
                    fragment.adapter.filter.filter(newValue)
                }
            }
        }
    }

    /**
     * Observes the outcome of adding (kind 0) or deleting (kind 1) group students.
     */
    class ResultObserver<T>(
            private val kind: Int,
            private val fragment: GroupStudentFragment
    ) : Observer<Result<T>> {

        /**
         * Both branches show the same progress and failure handling and differ only in the success
         * toast: student added for kind 0, and the delete message for any other kind.
         */
        override fun onChanged(result: Result<T>) {
            when (kind) {
                0 -> {
                    when (result) {
                        is Result.Progress -> {
                            fragment.isProcessing(result.loading)
                        }

                        is Result.Failure -> {
                            fragment.showMessage(R.string.err_server_response)
                        }

                        is Result.Success -> {
                            fragment.showToast(R.string.msg_student_added_to_group)
                        }
                    }
                }
                else -> {
                    when (result) {
                        is Result.Progress -> {
                            fragment.isProcessing(result.loading)
                        }

                        is Result.Failure -> {
                            fragment.showMessage(R.string.err_server_response)
                        }

                        is Result.Success -> {
                            fragment.showToast(R.string.msg_delete_added_to_group)
                        }
                    }
                }
            }
        }
    }


    /**
     * Each chosen dialog index becomes one StudentAssignment for this group, and all of them are
     * sent in one repository call.
     */
    private fun addSelected(indices: IntArray) {
        // Stamped as deleteSelected stamps its rows; the repository reloads the group on success.
        val timestamp = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'.000+0000'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date())
        // Both user-id fields take ProfilePrefs.getStudentId, and the student id comes from the
        // row at the same index, converted with toInt.
        val mapper = indices.map {
            StudentAssignment(groupId.toInt(), ProfilePrefs.getStudentId(context!!), timestamp,
                    ProfilePrefs.getStudentId(context!!), studentPair.second[it].studentId.toInt())
        }
        mViewModel.repository.addStudentsToGroup(groupId, mapper, mViewModel.disposables)
    }


    /**
     * This walks groups rather than the displayed list, so checked rows hidden by the current
     * search are included too.
     */
    private fun deleteSelected() {
        val jsonArray = JsonArray()
        for (i in 0..adapter.groups.size - 1) {
            if (adapter.groups[i].isChecked) {
                val jsonObject = JsonObject()
                jsonObject.addProperty("groupID", groupId)
                jsonObject.addProperty("lASTUPDATEID", ProfilePrefs.getStudentId(context!!))
                // One Date per row makes the date part and the time part come from the same
                // instant.
                val date: Date = Date()
                val formatddy = SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
                val formattedDate = formatddy.format(date).toString()
                val format = SimpleDateFormat("HH:mm:ss", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
                val formattedTime = format.format(date).toString()
                // This builds a value shaped like "yyyy-MM-ddTHH:mm:ss.000+0000" from the current
                // time in UTC. Locale.US keeps the digits ASCII.
                val timestamp = "$formattedDate" + "T" + "$formattedTime.000+0000"
                jsonObject.addProperty("lASTUPDATETIMESTAMP", timestamp)
                jsonObject.addProperty("studentId", adapter.groups[i].studentId)
                jsonObject.addProperty("teacherId", ProfilePrefs.getStudentId(context!!))
                jsonArray.add(jsonObject)
            }
        }
        // No request is sent when nothing is checked.
        if (jsonArray.size() > 0) {
            mViewModel.repository.updateGroup(groupId, jsonArray, mViewModel.disposables)
        }
    }

    /**
     * The adapter is looked up from the list on every access, so using it needs the view to exist
     * and the list to hold a StudentAdapter.
     */
    val adapter: StudentAdapter
        get() = requireView().findViewById<RecyclerView>(R.id.commonList).adapter as StudentAdapter
}
