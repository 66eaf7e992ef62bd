/*
 * Shows an institution's students in a searchable list, asking GroupStudentsViewModel to load them
 * each time the fragment starts online. Load results reach stateObserver, which toggles the
 * progress bar, shows the empty message, fills the adapter, or shows a snackbar for the error
 * kind. Typing in the toolbar SearchView or the inputSearch field sets mSearchTerm, whose change
 * handler either restores the full list or runs StudentFilter. StudentAdapter keeps allStudents as
 * the loaded data and studentsFilterGroups as the rows shown.
 */
package app.fees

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
import com.bumptech.glide.Glide
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.ui.newadmission.AdmissionEntryActivity
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.LinkedList
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import app.base2.ViewModelFragment
import app.contacts.model.ContactsEnvelope
import app.contacts.model.StudentDetails
import app.institute.group.api.GroupStudentsViewModel
import app.result.Result
import app.util.addTo
import app.util.getSearchManager
import app.util.hide
import app.util.inflate
import app.util.isNetworkAvailable
import app.util.show
import app.util.showSnackbar
import app.util.showToast
import kotlin.properties.Delegates
import kotlinx.android.synthetic.main.item_student.view.*
import kotlinx.android.synthetic.main.view_common_list.*
import org.jetbrains.anko.startActivity

public class StudentListFragment : ViewModelFragment<GroupStudentsViewModel>() {
    private val disposables = CompositeDisposable()

    override fun showMessage(messageRes: Int) {
        commonList.showSnackbar(messageRes)
    }

    override fun getLayout() = R.layout.view_common_list

    override fun getMenu() = 0

    /**
     * Its text changes feed mSearchTerm just like the inputSearch field, so both inputs share one
     * filter path.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_searchitem, menu)
        val searchView = menu.findItem(R.id.action_search)?.actionView as SearchView
        val searchManager = context!!.getSearchManager()
        searchView.setSearchableInfo(searchManager.getSearchableInfo(activity!!.componentName))
        searchView.queryHint = "Student Name"
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                return true
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // Each text change starts a separate one-value stream whose value becomes
                // mSearchTerm; the subscription is added to disposables.
                Observable.just(newText)
                    .debounce(300L, TimeUnit.MILLISECONDS)
                    .subscribe { mSearchTerm = it }
                    .addTo(disposables)
                return true
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_search -> true
            else -> super.onOptionsItemSelected(item)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fragment-scoped, so the view model outlives configuration changes of this fragment.
        mViewModel = ViewModelProviders.of(this).get(GroupStudentsViewModel::class.java)
    }

    override fun onStart() {
        super.onStart()
        // Loading runs on every start, so returning to the fragment reloads; offline, only a toast
        // is shown and the list keeps whatever it held.
        if (activity!!.isNetworkAvailable) {
            mViewModel.loadStudents(ProfilePrefs.getInstitutionId(activity!!).toString())
        } else {
            showToast("Please check your internet connection")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        inputSearch.show()
        inputSearch.hint = "Search Student..."
        inputSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            // Mirrors the toolbar search: each edit of inputSearch is stored in mSearchTerm, which
            // decides whether to filter.
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                //search student list
                Observable.just(p0.toString())
                    .debounce(300L, TimeUnit.MILLISECONDS)
                    .subscribe { mSearchTerm = it }
                    .addTo(disposables)
            }

        })
        commonList.setHasFixedSize(true)
        commonList.itemAnimator = DefaultItemAnimator()
        commonList.layoutManager = LinearLayoutManager(context)
        val activity = this.activity!!
        // The optional "report" argument is null when the fragment has no arguments or the key is
        // absent.
        val report = arguments?.getString("report")
        commonList.adapter = StudentAdapter(activity, report)
        // The floating user menu is hidden and the add button opens the admission entry screen
        // instead.
        fabMenuUser.hide()
        btnCommonAdd.show()
        btnCommonAdd.setOnClickListener {
            this@StudentListFragment.activity?.startActivity<AdmissionEntryActivity>()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        with(mViewModel.allStudentsOutcome) {
            // Removing before observing leaves a single registration of stateObserver if this
            // callback runs again for the same fragment.
            removeObserver(stateObserver)
            observe(this@StudentListFragment, stateObserver)
        }
    }

    /**
     * Handles the three load states from allStudentsOutcome; a Success must carry non-null data
     * because of the assertion below.
     */
    private val stateObserver = Observer<Result<ContactsEnvelope>> {
        when (it) {
            is Result.Progress -> {
                isProcessing(it.loading)
            }
            is Result.Success -> {
                with(it.data!!.attributes.classData) {
                    // A null or empty classData list shows the empty-state message in place of the
                    // list.
                    if (this.isNullOrEmpty()) {
                        commonEmptyMessage.show()
                        commonList.hide()
                        lblCommonEmptyMessage.setText(R.string.msg_empty_student_list)
                    } else {
                        commonList.show()
                        commonEmptyMessage.hide()
                        val adapter = getAdapter()
                        // Both lists are refilled with the same students, so the shown rows are
                        // unfiltered even if a term was typed earlier.
                        adapter.allStudents.clear()
                        adapter.studentsFilterGroups.clear()
                        adapter.studentsFilterGroups.addAll(this)
                        adapter.allStudents.addAll(this)
                        adapter.notifyDataSetChanged()
                    }
                }
            }
            is Result.Failure -> {
                // UnknownHostException gets the server host message; the three timeout and
                // connection exceptions share the no-internet message; anything else reports empty
                // data.
                val messageRes = when (it.e) {
                    is UnknownHostException -> com.brasaren.myelsalib.R.string.err_server_host
                    is TimeoutException -> com.brasaren.myelsalib.R.string.msg_no_internet
                    is SocketTimeoutException -> com.brasaren.myelsalib.R.string.msg_no_internet
                    is ConnectException -> com.brasaren.myelsalib.R.string.msg_no_internet
                    else -> com.brasaren.myelsalib.R.string.err_empty_data
                }
                commonList.showSnackbar(messageRes)
            }
        }
    }

    /**
     * Driven by Progress states in stateObserver, so the bar shows only while a load is in flight.
     */
    override fun isProcessing(processing: Boolean) {
        if (processing)
            commonProgressBar.show()
        else
            commonProgressBar.hide()
    }

    /**
     * Runs after every assignment, even an unchanged one. Example: going from "Ram" to "ram"
     * refilters nothing because the comparison ignores case, while clearing to "" restores every
     * student.
     */
    private var mSearchTerm by Delegates.observable(initialValue = "") { _, oldValue, newValue ->
        if (newValue.isEmpty()) {
            // An empty term restores the full list directly and clears searchQuery without going
            // through StudentFilter.
            with(getAdapter()) {
                studentsFilterGroups.clear()
                studentsFilterGroups.addAll(allStudents)
                searchQuery = null
                notifyDataSetChanged()
            }
        } else {
            // With no students loaded there is nothing to filter, so the term is only stored.
            if (getAdapter().allStudents.isNotEmpty() &&
                !oldValue.equals(newValue, true)
            ) {
                // Filter.filter runs performFiltering on a worker thread and publishResults on the
                // main thread, so the rows change after this returns.
                StudentAdapter.StudentFilter(getAdapter()).filter(newValue)
            }
        }
    }

    fun getAdapter(): StudentAdapter {
        return commonList.adapter as StudentAdapter
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * allStudents is the source that filtering reads, and studentsFilterGroups holds the visible
     * rows in order.
     */
    class StudentAdapter(
        var activity: FragmentActivity,
        var report: String?,
        students: ArrayList<StudentDetails> = ArrayList()
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {
        /**
         * The same list object passed in, not a copy.
         */
        val allStudents = students
        /**
         * Visible rows; binding positions and the item count both refer to this list.
         */
        val studentsFilterGroups = LinkedList<StudentDetails>()
        /**
         * Last non-empty query seen by StudentFilter, or null once the search is cleared.
         */
        var searchQuery: String? = null

        init {
            studentsFilterGroups.addAll(allStudents)

        }


        /**
         * Each call returns a new StudentFilter bound to this adapter; the fragment builds its own
         * instead of calling this.
         */
        override fun getFilter(): Filter {
            return StudentFilter(this)
        }

        override fun onCreateViewHolder(parent: ViewGroup, position: Int): RecyclerView.ViewHolder {
            return StudentViewHolder(parent.inflate(R.layout.item_student))
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val viewholder = holder as StudentViewHolder
            val studentDetails = studentsFilterGroups[position]

            viewholder.itemView.lblStudentName.text = studentDetails.studentName
            viewholder.itemView.lblStudentMobileNo.text = studentDetails.primaryContactNumber
            viewholder.itemView.lblStudentClass.text =
                "Class: ${studentDetails.className}, Board: ${studentDetails.board}"
            // With no image URL, any pending load is cleared and the default picture is shown.
            if (studentDetails.imageUrl.isNullOrEmpty().not())
                // Placeholder and error both use the default user picture, so a failed load looks
                // the same as a missing image.
                Glide.with(viewholder.itemView.context)
                    .load(studentDetails.imageUrl)
                    .placeholder(R.drawable.user)
                    .error(R.drawable.user)
                    .into(viewholder.itemView.imv_studentProfile)
            else {
                // Rows are recycled, so a load begun for an earlier student could otherwise still
                // land in this image view.
                Glide.with(viewholder.itemView.context).clear(viewholder.itemView.imv_studentProfile)
                viewholder.itemView.imv_studentProfile.setImageResource(R.drawable.user)
            }
            viewholder.itemView.cv_studentList.setOnClickListener {
            }
        }


        override fun getItemCount(): Int {
            return studentsFilterGroups.size
        }

        class StudentViewHolder(view: View) : RecyclerView.ViewHolder(view)

        class StudentFilter(private val adapter: StudentAdapter) : android.widget.Filter() {
            override fun performFiltering(p0: CharSequence?): FilterResults {
                val filterResults = FilterResults()
                // Non-empty input is saved as the adapter's searchQuery; null or empty input
                // clears it and yields every student.
                adapter.searchQuery = if (p0.isNullOrEmpty().not()) p0.toString() else null
                with(adapter.searchQuery) {
                    if (this.isNullOrEmpty()) {
                        filterResults.values = adapter.allStudents
                        filterResults.count = adapter.allStudents.size
                    } else {
                        val filteredItems = ArrayList<StudentDetails>()
                        // Case-insensitive substring match on studentName, skipping students with
                        // no name. Example: "an" keeps "Ananya" and "Rohan" but not "Priya".
                        adapter.allStudents.forEach { studentDetails ->
                            with(studentDetails.studentName) {
                                if (!this.isNullOrEmpty()) {
                                    if (this.toLowerCase().contains(adapter.searchQuery!!.toLowerCase())) {
                                        filteredItems.add(studentDetails)
                                    }
                                }
                            }
                        }
                        filterResults.values = filteredItems
                        filterResults.count = filteredItems.size
                    }
                }
                return filterResults
            }

            /**
             * Replaces the visible rows with the results; when the result list is null or empty
             * the adapter shows no rows.
             */
            override fun publishResults(p0: CharSequence?, p1: FilterResults?) {
                val filteredItems = p1?.values as ArrayList<StudentDetails>?
                adapter.studentsFilterGroups.clear()
                if (filteredItems.isNullOrEmpty().not()) {
                    adapter.studentsFilterGroups.addAll(filteredItems!!)
                }
                adapter.notifyDataSetChanged()
            }
        }

    }

}
