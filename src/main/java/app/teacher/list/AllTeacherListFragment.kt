/*
 * Shows the institution's teachers in a list with a search box, loading them through the view
 * model on each start and filtering by first name as the user types. Load results arrive through
 * resultObserver, which refills both of the adapter's lists (students, the full set, and
 * studentsFilterGroups, the rows shown) and re-applies any current search term. Text changes from
 * the search field or the menu search view reach mSearchTerm 300 ms later. Its delegate then
 * either restores the full list or runs StudentFilter, whose publishResults replaces the shown
 * rows. Pending delayed assignments are held in disposables and cleared when the view is
 * destroyed.
 */
package app.teacher.list

import app.util.ViewUtils2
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
import app.base2.ViewModelFragment
import app.institute.group.api.GroupStudentsViewModel
import app.model.institution.InstitutionResponse
import app.model.institution.TeacherProfile
import app.result.Result
import app.util.*
import com.brasaren.myelsalib.R
import com.brasaren.vpsjangipur.ui.manage.addteacher.AddTeacherActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.LinkedList
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty
import kotlinx.android.synthetic.main.item_student.view.*
import kotlinx.android.synthetic.main.view_common_list.*
import org.jetbrains.anko.startActivity

class AllTeacherListFragment : ViewModelFragment<GroupStudentsViewModel>() {
    companion object{}
    /**
     * Delegated to SearchTermProperty, so every assignment re-filters the adapter; it starts
     * empty, which means the full list is shown.
     */
    private var mSearchTerm by SearchTermProperty("","",this)
    private val disposables = CompositeDisposable()
    /**
     * Valid only after onViewCreated has installed a StudentAdapter on commonList; before that the
     * cast fails.
     */
    val adapter:StudentAdapter
    get() {
        return commonList.adapter as StudentAdapter
    }

    /**
     * Progress toggles the progress bar, success swaps between the empty message and the list, and
     * failure maps the exception to a snackbar message.
     */
    private val resultObserver = object : Observer<Result<InstitutionResponse>> {
        override fun onChanged(result: Result<InstitutionResponse>) {
            when (result) {
                is Result.Progress -> isProcessing(result.loading)

                is Result.Success -> {
                    val list = result.data!!.responseList
                    // A null responseList and an empty one both lead to the empty-message branch.
                    if (list.isNullOrEmpty()) {
                        commonEmptyMessage.show()
                        commonList.hide()
                        lblCommonEmptyMessage.setText(com.brasaren.vpsjangipur.R.string.msg_empty_student_list)
                    } else {
                        commonList.show()
                        commonEmptyMessage.hide()
                        adapter.apply {
                            // Both lists are cleared and refilled so the shown rows start as the
                            // full set; for example, 12 loaded teachers give 12 rows before any
                            // filter runs.
                            students.clear()
                            studentsFilterGroups.clear()
                            studentsFilterGroups.addAll(list)
                            students.addAll(list)
                        }
                        adapter.notifyDataSetChanged()
                        // A term typed before the data arrived is applied here, because the
                        // property delegate skips filtering while students is still empty.
                        if (mSearchTerm.isNotEmpty()) adapter.filter.filter(mSearchTerm)
                    }
                }
                is Result.Failure -> {
                    // Timeouts and connection failures count as no internet, an unresolvable host
                    // as a server problem, and any other error as empty data.
                    val message = when (result.e) {
                        is TimeoutException,
                        is ConnectException,
                        is SocketTimeoutException -> R.string.msg_no_internet
                        is UnknownHostException -> R.string.err_server_host
                        else -> R.string.err_empty_data
                    }
                    commonList.showSnackbar(message)
                }
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Removing before observing leaves resultObserver registered once, with this fragment as
        // owner, even when this method runs again.
        mViewModel.allTeacherOutcome.apply {
            removeObserver(resultObserver)
            observe(this@AllTeacherListFragment, resultObserver)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment and assigned here, before onActivityCreated and onStart read
        // mViewModel.
        mViewModel = ViewModelProviders.of(this).get(GroupStudentsViewModel::class.java)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(com.brasaren.vpsjangipur.R.menu.menu_searchitem, menu)
        val searchItem = menu.findItem(com.brasaren.vpsjangipur.R.id.action_search)
        // The cast assumes the action_search item has a SearchView as its action view.
        val searchViewItem = searchItem?.getActionView() as SearchView
        val searchManager = (context!!.getSearchManager())
        searchViewItem.setSearchableInfo(searchManager.getSearchableInfo(activity!!.componentName))
        searchViewItem.queryHint = "Teacher's Name"
        searchViewItem.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String): Boolean {

                // Each change schedules its own assignment 300 ms later on the main thread, and
                // earlier ones are not cancelled. Typing "a" then "b" therefore sets the term to
                // "a" and then to "ab", each 300 ms after its keystroke.
                val disposable = Observable.just(newText)
                    .delay(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .subscribe { mSearchTerm = it }
                disposable.addTo(disposables)

                return true
            }

            override fun onQueryTextSubmit(query: String): Boolean {


                return true
            }

        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Consumes the search item so the superclass does not handle it; the SearchView itself
        // does the searching.
        if (item.itemId == com.brasaren.vpsjangipur.R.id.action_search) {

            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
        // Reloads on every start, so coming back from the add-teacher screen fetches the list
        // again. Without a network only a toast is shown and the rows already loaded stay.
        if(activity!!.isNetworkAvailable())
            mViewModel.loadAllTeachers(ProfilePrefs.getInstitutionId(activity!!).toString())
        else
            showToast("Please check your internet connection")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        inputSearch.show()
        inputSearch.hint = "Search Teacher..."
        inputSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Uses the same 300 ms delayed assignment as the menu search view; both inputs write
            // the one mSearchTerm.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val disposable = Observable.just(s.toString())
                    .delay(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .subscribe { mSearchTerm = it }
                disposable.addTo(disposables)
            }

        })

        commonList.setHasFixedSize(true)
        commonList.itemAnimator = DefaultItemAnimator()
        commonList.layoutManager = LinearLayoutManager(context)
        // The "report" argument becomes ReportType and is null when the fragment has no arguments.
        commonList.adapter = StudentAdapter(activity!!,arguments?.getString("report"))

        fabMenuUser.hide()
        btnCommonAdd.show()
        btnCommonAdd.setOnClickListener {
            activity?.startActivity<AddTeacherActivity>()
        }

    }

    override fun isProcessing(loading: Boolean) {
        if (loading) {
            commonProgressBar.show()
        } else {
            commonProgressBar.hide()
        }
    }

    override fun showMessage(message: Int) {
        commonList.showSnackbar(message)
    }

    override fun getLayout(): Int = com.brasaren.vpsjangipur.R.layout.view_common_list

    override fun getMenu(): Int = 0

    // Re-filters the adapter whenever the search term changes.
    class SearchTermProperty(
        private val placeHolder: String,
        initialValue: String,
        private val fragment: AllTeacherListFragment
    ) : ObservableProperty<String>(initialValue) {
        /**
         * An empty term restores all students and clears query without running the filter. A
         * non-empty term filters only when students is loaded and the term differs from the old
         * one ignoring case, so "Ram" after "ram" changes nothing.
         */
        override fun afterChange(property: KProperty<*>, oldValue: String, newValue: String) {
            when {
                newValue.isEmpty() -> {
                    fragment.adapter.studentsFilterGroups.clear()
                    fragment.adapter.studentsFilterGroups.addAll(fragment.adapter.students)
                    fragment.adapter.query = null
                    fragment.adapter.notifyDataSetChanged()
                }
                fragment.adapter.students.isNotEmpty() -> {
                    if(!oldValue.equals(newValue,ignoreCase = true))
                     fragment.adapter.filter.filter(newValue)
                }
            }
        }
    }

    /**
     * Holds the full list in students and the shown rows in studentsFilterGroups; the filter reads
     * the first and replaces the contents of the second.
     */
    class StudentAdapter (var activity: FragmentActivity,var ReportType:String?,val students: ArrayList<TeacherProfile> = ArrayList()):RecyclerView.Adapter<StudentAdapter.StudentViewHolder>(),
        Filterable {
        var query: String? = null
        val studentsFilterGroups = LinkedList<TeacherProfile>()
        /**
         * Returns a new StudentFilter on each call. Android's Filter runs performFiltering on a
         * worker thread and publishResults on the UI thread.
         */
        override fun getFilter(): Filter = StudentFilter(this)
        init {
            studentsFilterGroups.addAll(students)
        }
        override fun getItemCount(): Int {
            return studentsFilterGroups.size
        }

        override fun onBindViewHolder(holder: StudentViewHolder, i: Int) {
            val student = studentsFilterGroups[i]
            // Puts the first name in the name field and institutionUserName in the mobile-number
            // field of the item layout.
            holder.itemView.lblStudentName.text = student.firstName
            holder.itemView.lblStudentMobileNo.text = student.institutionUserName

            val url = student.imageUrl
            if (url.isNullOrEmpty().not()) {
                ViewUtils2.loadImage(ViewUtils2.requestManager(holder.itemView.getContext()), url, com.brasaren.vpsjangipur.R.drawable.user,com.brasaren.vpsjangipur.R.drawable.user)
                    .into((holder.itemView.imv_studentProfile))
            }
            // A new listener on each bind ties the click to the teacher now bound to this row.
            holder.itemView.cv_studentList.setOnClickListener(
                StudentItemClickListener(
                    holder,
                student
                )
            )
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StudentViewHolder {
            return StudentViewHolder(parent.inflate(com.brasaren.vpsjangipur.R.layout.item_student))
        }

        class StudentViewHolder(view: View):RecyclerView.ViewHolder(view)

        class StudentFilter(private val adapter: StudentAdapter) : Filter() {

            override fun performFiltering(charSequence: CharSequence?): FilterResults {
                val result = FilterResults()
                // query is stored on the adapter here and read back below for the comparison.
                adapter.query = if (charSequence.isNullOrEmpty()) null else charSequence.toString()
                // With no query the result is the adapter's own students list, so every teacher is
                // shown.
                if (adapter.query.isNullOrEmpty()) {
                    result.values = adapter.students
                    result.count = adapter.students.size
                } else {
                    val filtered = ArrayList<TeacherProfile>()
                    // Teachers with a null or empty firstName never match. Matching is a
                    // case-insensitive substring test, so "an" matches both "Anita" and "Rohan".
                    adapter.students.forEach { student->
                        student.firstName?.let{name->
                            if(name.isNotEmpty()) {
                                val studentName = name.toLowerCase()
                                val query = adapter.query!!.toLowerCase()

                                if (studentName.contains(query)) {
                                    filtered.add(student)
                                }
                            }
                        }
                    }
                    result.values = filtered
                    result.count = filtered.size
                }
                return result
            }

            override fun publishResults(s: CharSequence?, filteredResults: FilterResults?) {
                // When values is null or the match list is empty, no rows are left;
                // notifyDataSetChanged then redraws the list.
                val filtered = filteredResults?.values as ArrayList<TeacherProfile>?
                adapter.studentsFilterGroups.clear()
                if (!filtered.isNullOrEmpty()) {
                    adapter.studentsFilterGroups.addAll(filtered)
                }
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun onDestroyView() {
        // Disposing the pending delayed assignments keeps any of them from touching the adapter
        // after the view is gone.
        disposables.clear()
        super.onDestroyView()

    }
}
