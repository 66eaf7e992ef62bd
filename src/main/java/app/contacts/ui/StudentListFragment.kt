/*
 * Shows an institution's students in a searchable list, loading them through
 * GroupStudentsViewModel each time the fragment starts and again after a delete response arrives.
 * Load results reach stateObserver, which fills both of the adapter's lists: students holds
 * everything loaded, and filteredStudents holds the rows on screen. Text typed in the toolbar
 * SearchView or in the in-layout search field is written to mSearchTerm 300 ms later. Its delegate
 * then restores the full list, skips the change, or runs the adapter's Filter. The list, search
 * field and buttons all live in the fragment's view, so most members here need that view to exist.
 */
package app.contacts.ui

import app.account.ProfilePrefs
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.bumptech.glide.Glide
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.ui.manage.deactiveuser.DeActiveUserActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import app.base2.ViewModelFragment
import app.contacts.model.ContactsEnvelope
import app.contacts.model.StudentDetails
import app.institute.group.api.GroupStudentsViewModel
import app.result.Result
import app.util.getSearchManager
import app.util.hide
import app.util.inflate
import app.util.isNetworkAvailable
import app.util.show
import app.util.showSnackbar
import app.util.showToast
import kotlinx.android.synthetic.main.item_student.view.*
import kotlinx.android.synthetic.main.view_common_list.view.*
import org.jetbrains.anko.startActivity
import okhttp3.ResponseBody
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.LinkedList
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class StudentListFragment : ViewModelFragment<GroupStudentsViewModel>() {

    /**
     * Holds the delayed search subscriptions. Clearing it in onDestroyView stops a pending term
     * from being applied once the view is gone, because the adapter getter would then throw in
     * requireView().
     */
    private val disposables = CompositeDisposable()
    /**
     * Starts as "". Every assignment, even one that repeats the current value, runs
     * SearchTermDelegate.afterChange.
     */
    private var mSearchTerm: String by SearchTermDelegate(this)

    // Applies a changed search term to the student list.
    private class SearchTermDelegate(private val fragment: StudentListFragment) :
        ObservableProperty<String>("") {
        // The cases are checked in order. An empty term always restores the full list, even before
        // any load. With nothing loaded, a non-empty term is only stored. A change that differs
        // only in case, such as "ann" to "ANN", is ignored. Any other change runs the filter.
        override fun afterChange(property: KProperty<*>, oldValue: String, newValue: String) {
            when {
                newValue.isEmpty() -> fragment.adapter.run {
                    filteredStudents.clear()
                    filteredStudents.addAll(students)
                    searchText = null
                    notifyDataSetChanged()
                }

                // The term is kept even though it is not applied, and a later load does not apply
                // it either.
                fragment.adapter.students.isEmpty() -> {
                    return
                }

                // The comparison ignores case, and so does StudentFilter, so rerunning the filter
                // would give the same rows.
                oldValue.equals(newValue, true) -> return

                else -> fragment.adapter.filter.filter(newValue)
            }
        }
    }

    /**
     * Progress toggles the progress bar. Failure shows a snackbar chosen by exception type.
     * Success replaces the list or shows the empty message.
     */
    private val stateObserver = Observer<Result<ContactsEnvelope>> { result ->
        when (result) {
            is Result.Progress -> isProcessing(result.loading)

            is Result.Failure -> {
                // Connection failures and both timeout types count as no internet, and an
                // unresolved host counts as a server host error. Any other exception falls back to
                // the empty-data message.
                val messageResource = when (result.e) {
                    is ConnectException, is SocketTimeoutException, is TimeoutException -> {
                        com.brasaren.myelsalib.R.string.msg_no_internet
                    }
                    is UnknownHostException -> {
                        com.brasaren.myelsalib.R.string.err_server_host
                    }
                    else -> com.brasaren.myelsalib.R.string.err_empty_data
                }
                requireView().commonList.showSnackbar(messageResource)
            }

            is Result.Success -> {
                // Success is assumed to carry non-null data, and the !! throws otherwise. A null
                // or empty classData counts as an empty list.
                result.data!!.attributes.classData.let { requests ->

                    if (requests.isNullOrEmpty()) {
                        requireView().commonList.hide()
                        requireView().commonEmptyMessage.show()
                        requireView().lblCommonEmptyMessage.setText(R.string.msg_empty_student_list)
                    } else {
                        requireView().commonList.show()
                        requireView().commonEmptyMessage.hide()
                        // Both lists are refilled with the full result, so a search term still in
                        // the box is not reapplied until it changes.
                        with(adapter) {
                            students.clear()
                            filteredStudents.clear()
                            filteredStudents.addAll(requests)
                            students.addAll(requests)
                            notifyDataSetChanged()
                        }
                    }
                }
            }
        }
    }

    /**
     * The adapter is read back from the RecyclerView on each access. It only works after
     * onViewCreated has installed a StudentAdapter.
     */
    val adapter: StudentAdapter
        get() = requireView().commonList.adapter as StudentAdapter


    companion object {}

    override fun getMenu(): Int = 0
    override fun getLayout(): Int = R.layout.view_common_list
    /**
     * Removing each observer before observing keeps it registered only once if this callback runs
     * again for the same fragment.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mViewModel.allStudentsOutcome.run {
            removeObserver(stateObserver)
            observe(this@StudentListFragment, stateObserver)
        }
        mViewModel.response.run {
            removeObserver(deleteObserver)
            observe(this@StudentListFragment, deleteObserver)
        }
    }

    /**
     * Any delete response counts as success. The list is then reloaded for the institution id
     * stored in ProfilePrefs, passed as a string.
     */
    private val deleteObserver = Observer<ResponseBody> {
        showToast("Successfully deleted")
        if (activity!!.isNetworkAvailable()) {
            mViewModel.loadStudents(ProfilePrefs.getInstitutionId(activity!!).toString())
        } else {
            showToast("Please check your internet connection")
        }
    }


    /**
     * The view model is scoped to this fragment. It is set here, before onActivityCreated and
     * onViewCreated use it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewModel = ViewModelProviders.of(this).get(GroupStudentsViewModel::class.java)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_searchitem, menu)
        val searchItem = menu.findItem(R.id.action_search)
        // The cast throws if the menu item has no SearchView action view.
        val searchView = searchItem?.actionView as SearchView
        searchView.setSearchableInfo(
            context!!.getSearchManager()
                .getSearchableInfo(activity!!.componentName)
        )
        searchView.queryHint = "Student Name"
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String): Boolean {
                // Each keystroke gets its own 300 ms delay, so this does not debounce. Typing "a",
                // "ab" and "abc" quickly applies all three in turn, each 300 ms after its
                // keystroke, and "abc" ends up applied last.
                Observable.just(newText).delay(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .subscribe { mSearchTerm = it }.addTo(disposables)
                return true
            }

            // Submitting is consumed and does nothing more, because filtering already follows each
            // text change.
            override fun onQueryTextSubmit(query: String): Boolean {
                return true
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // The search item is consumed here, since its action view handles the input.
        return if (id == R.id.action_search) {
            true
        } else super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so returning to the fragment reloads the list. Without a network
        // only a toast is shown and the current rows stay.
        if (activity!!.isNetworkAvailable()) {
            mViewModel.loadStudents(ProfilePrefs.getInstitutionId(activity!!).toString())
        } else {
            showToast("Please check your internet connection")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().inputSearch.show()
        requireView().inputSearch.hint = "Search Student..."
        requireView().inputSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            // s.toString() turns a null CharSequence into the text "null", which would then be
            // searched for.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Same 300 ms delay as the toolbar search, landing on the main thread.
                Observable.just(s.toString()).delay(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .subscribe { mSearchTerm = it }.addTo(disposables)
            }

        })
        with(requireView().commonList) {
            setHasFixedSize(true)
            itemAnimator = DefaultItemAnimator()
            layoutManager = LinearLayoutManager(this@StudentListFragment.context)
            // The "report" argument is handed on to each row's click listener, where a null
            // becomes the text "null".
            adapter = StudentAdapter(activity!!, arguments?.getString("report"), mViewModel)
        }

        // The add-user menu shows only when the argument is exactly "not report". A missing
        // argument makes the nullable equals return false, so the menu is hidden.
        if (arguments?.getString("report").equals("not report")) {
            requireView().fabMenuUser.show()
        } else {
            requireView().fabMenuUser.hide()
        }

        requireView().fabMenudeactiveUser.setOnClickListener {
            activity?.startActivity<DeActiveUserActivity>()
        }

        requireView().fabMenuAddStudent.setOnClickListener {
            showAddStudentDialog(this@StudentListFragment)
        }

    }

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }

    /**
     * students is the full list and filteredStudents is what is displayed. Item positions and
     * counts always refer to filteredStudents.
     */
    class StudentAdapter(
        var activity: FragmentActivity,
        var reportType: String?,
        var moduleViewModel: GroupStudentsViewModel,
        val students: ArrayList<StudentDetails> = ArrayList()
    ) : RecyclerView.Adapter<StudentAdapter.StudentViewHolder>(), Filterable {

        var searchText: String? = null
        val filteredStudents = LinkedList<StudentDetails>()

        init {
            filteredStudents.addAll(students)
        }

        override fun getFilter(): Filter = StudentFilter(this)
        override fun getItemCount(): Int = filteredStudents.size

        /**
         * Listeners are set again on every bind with the bound student, so a recycled row never
         * acts on the student it showed before.
         */
        override fun onBindViewHolder(holder: StudentViewHolder, position: Int) {
            val student = filteredStudents[position]
            with(holder.itemView) {
                this.ic_delete.show()
                lblStudentName.text = student.studentName
                lblStudentMobileNo.text = student.primaryContactNumber
                lblStudentClass.text = "Class: " + student.className + "," + " Board: " + student.board

                // Without an image URL any pending load is cleared and the default picture is shown.
                if (!student.imageUrl.isNullOrEmpty()) {
                    Glide.with(context)
                        .load(student.imageUrl)
                        .placeholder(R.drawable.user)
                        .error(R.drawable.user)
                        .into(this.imv_studentProfile)
                } else {
                    // Clearing first cancels a Glide load still pending for the recycled view, so
                    // it cannot overwrite the default picture.
                    Glide.with(context).clear(this.imv_studentProfile)
                    this.imv_studentProfile.setImageResource(R.drawable.user)
                }
                this.ic_delete.setOnClickListener(DeleteStudentClickListener(holder, moduleViewModel, student))
                this.cv_studentList.setOnClickListener(
                    StudentRowClickListener(
                        holder,
                        reportType.toString(),
                        student,
                        activity
                    )
                )
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StudentViewHolder = StudentViewHolder(
            parent.inflate(R.layout.item_student)
        )

        class StudentViewHolder(view: View) : RecyclerView.ViewHolder(view)

        // Matches student names against the search text, ignoring case.
        private class StudentFilter(private val adapter: StudentAdapter) : Filter() {
            // This runs on the Filter's worker thread and also sets adapter.searchText there. A
            // null or empty query returns the students list itself as the result.
            override fun performFiltering(s: CharSequence?): FilterResults = FilterResults()
                .also {
                    adapter.searchText = if (s.isNullOrEmpty()) null else s.toString()
                    with(adapter.searchText) {
                        when {
                            isNullOrEmpty() -> adapter.students.run {
                                it.values = this
                                it.count = size
                            }
                            else -> with(ArrayList<StudentDetails>()) {
                                adapter.students.forEach {
                                    it.studentName?.takeIf(String::isNotEmpty)?.run {
                                        if (toLowerCase().contains(adapter.searchText!!.toLowerCase())) add(it)
                                    }

                                }
                                it.values = this
                                it.count = size
                            }
                        }
                    }
                }

            // This runs on the main thread. A null or empty result leaves the list empty. Because
            // filteredStudents is a separate list, clearing it does not affect students even when
            // the result is students itself.
            override fun publishResults(p0: CharSequence?, result: FilterResults?) {
                val temp = result?.values as ArrayList<StudentDetails>?

                with(adapter) {
                    filteredStudents.clear()
                    if (!temp.isNullOrEmpty()) filteredStudents.addAll(temp)
                    notifyDataSetChanged()
                }
            }

        }
    }

    /**
     * Offers two ways to add a student, and AddStudentChoiceAction handles the pick. With
     * noAutoDismiss, picking an item does not close the dialog on its own.
     */
    private fun showAddStudentDialog(context: StudentListFragment) {
        val list = arrayListOf("Manually", "Phone Contacts")
        MaterialDialog(context.activity!!).apply {
            title(R.string.hint_addstudent)
            listItems(items = list, waitForPositiveButton = false, selection = AddStudentChoiceAction(context))
            setCancelable(false)
            setCanceledOnTouchOutside(true)
            noAutoDismiss()
            show()
        }
    }

    /**
     * Errors are shown as a snackbar anchored to the list, the same way stateObserver shows
     * failures.
     */
    override fun showMessage(messageRes: Int) {
            requireView().commonList.showSnackbar(messageRes)
    }

    /**
     * Called from stateObserver for Progress results. It shows or hides the shared progress bar in
     * the layout.
     */
    override fun isProcessing(loading: Boolean) {
            requireView().commonProgressBar.apply { if (loading) show() else hide() }
    }


}
