/*
 * Shows the institution's groups in a list, lets the user narrow them by name and create new ones.
 * The fragment gets a GroupViewModel scoped to its activity, asks the view model's repository for
 * groups on each start, and reacts to three LiveData streams: the group list, the create outcome
 * and the update response. Text typed into the inline search field or the toolbar SearchView is
 * written to mSearchTerm, whose observer either restores the full list or passes the term to the
 * adapter's Filter. The host activity must implement OnShowStudentInGroupListener, which receives
 * group taps and schedule-batch taps.
 */
package app.group.model2

import app.account.ProfilePrefs
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base2.ViewModelFragment
import app.group.model.Group
import app.group.model.GroupResult
import app.result.Result
import app.util.addTo
import app.util.hide
import app.util.inflate
import app.util.isNetworkAvailable
import app.util.getSearchManager
import app.util.showToast
import app.util.show
import app.util.showToast
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.setActionButtonEnabled
import com.afollestad.materialdialogs.input.getInputField
import com.afollestad.materialdialogs.input.input
import com.brasaren.vpsjangipur.R
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.ArrayList
import java.util.LinkedList
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import kotlin.properties.Delegates
import kotlinx.android.synthetic.main.view_common_list.*
import okhttp3.ResponseBody

class GroupListFragment : ViewModelFragment<GroupViewModel>() {

    companion object {
        /**
         * The type is stored in the arguments bundle, so it is still there when the fragment is
         * recreated; onViewCreated reads it to choose which add buttons to show.
         */
        fun newInstance(type: String): GroupListFragment = GroupListFragment().apply {
            arguments = bundleOf("type" to type)
        }
    }

    /**
     * Set in onAttach and cleared in onDetach, so the callbacks below use safe calls and do
     * nothing while detached.
     */
    private var listener: OnShowStudentInGroupListener? = null

    /**
     * Only valid after onViewCreated has installed a GroupAdapter; reading it earlier fails on the
     * cast or the view lookup.
     */
    private val adapter
        get() = commonList.adapter as GroupAdapter

    /**
     * Runs after every assignment. An empty term copies all groups back into the shown list and
     * clears filterText. A non-empty term is filtered only if groups are loaded and it differs
     * from the old term ignoring case: going from "Math" to "math" skips filtering.
     */
    private var mSearchTerm by Delegates.observable("") { _, old, new ->
        if (new.isEmpty()) {
            adapter.apply {
                filteredGroups.clear()
                filteredGroups.addAll(groups)
                filterText = null
                notifyDataSetChanged()
            }
        } else if (adapter.groups.isNotEmpty()
            && !old.equals(new, ignoreCase = true)
        ) {
            adapter.filter.filter(new)
        }
    }

    /**
     * Holds the search subscriptions created on every keystroke; they are released together in
     * onDestroy.
     */
    private val disposables = CompositeDisposable()

    override fun getLayout() = R.layout.view_common_list

    override fun getMenu() = 0

    override fun showMessage(messageId: Int) {
        showToast(messageId)
    }

    override fun isProcessing(loading: Boolean) {
        if (loading)
            commonProgressBar.show()
        else
            commonProgressBar.hide()
    }

    override fun onActivityCreated(bundle: Bundle?) {
        super.onActivityCreated(bundle)
        // Removing each observer before observing again keeps a single registration per stream,
        // even if onActivityCreated runs again with the same observer instances.
        mViewModel.CreateGroupOutcome.removeObserver(groupObserver)
        mViewModel.CreateGroupOutcome.observe(this, groupObserver)
        mViewModel.getGroupOutcome.removeObserver(groupsObserver)
        mViewModel.getGroupOutcome.observe(this, groupsObserver)
        mViewModel.liveData.removeObserver(updateObserver)
        mViewModel.liveData.observe(this, updateObserver)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails fast at attach time when the host cannot receive group selections.
        listener = if (context is OnShowStudentInGroupListener) context else {
            throw RuntimeException("$context must implement OnShowStudentInGroupListener")
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        activity?.run {
            // Scoping to the activity gives this fragment the same GroupViewModel instance as
            // other fragments of that activity.
            mViewModel = ViewModelProviders.of(this).get(GroupViewModel::class.java)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_searchitem, menu)
        val searchItem = menu.findItem(R.id.action_search)
        // The cast assumes the menu item's action view is an androidx SearchView; a null item also
        // fails here.
        val searchView = searchItem?.actionView as SearchView
        searchView.queryHint = "Group Name"
        val searchManager = context!!.getSearchManager()
        searchView.setSearchableInfo(searchManager.getSearchableInfo(activity!!.componentName))
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Feeds the same mSearchTerm as the inline search field, so either input drives the
            // filter.
            override fun onQueryTextChange(newText: String): Boolean {
                Observable.just(newText)
                    .debounce(300, TimeUnit.MILLISECONDS)
                    .subscribe { mSearchTerm = it }
                    .addTo(disposables)
                return true
            }

            // Returning true marks submit as handled; filtering already happens on text change.
            override fun onQueryTextSubmit(query: String): Boolean {
                return true
            }
        })
    }

    override fun onDestroy() {
        // Disposing here stops any pending search emissions from writing mSearchTerm after the
        // fragment is gone.
        disposables.dispose()
        super.onDestroy()
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The search item opens its action view itself, so the click is only consumed here.
        return if (item.itemId == R.id.action_search) {
            true
        } else super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the list is fetched again each time the fragment becomes
        // visible; the request uses the view model's disposables, not this fragment's.
        val orgId = ProfilePrefs.getInstitutionId(context!!).toString()
        if (activity!!.isNetworkAvailable())
            mViewModel.repository.fetchGroups(orgId, mViewModel.disposables)
        else
            showToast("Please check your internet connection")
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)

        val inputSearch = requireView().findViewById<EditText>(R.id.inputSearch)
        inputSearch.show()
        inputSearch.hint = "Search Group..."
        inputSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Each keystroke creates its own one-item stream, tracked in disposables.
                Observable.just(s.toString()).debounce(300, TimeUnit.MILLISECONDS)
                    .subscribe { mSearchTerm = it }
                    .addTo(disposables)

            }
        })

        commonList.setHasFixedSize(true)
        commonList.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        commonList.itemAnimator = DefaultItemAnimator()
        commonList.layoutManager = LinearLayoutManager(context)
        // Group taps go straight to the host through the listener; the view model is passed so row
        // edit clicks can use it.
        commonList.adapter = GroupAdapter(
            mViewModel,
            itemClick = {
                listener?.onGroupSelected(it)
            })

        // "Schedule" shows the single add button, no type shows the FAB menu, any other type shows neither
        val type = arguments?.getString("type")
        if (!type.isNullOrEmpty() && type != "Schedule") {
            btnCommonAdd.hide()
            fabMenuAdd.hide()
        } else if (type == "Schedule") {
            btnCommonAdd.show()
            btnCommonAdd.setOnClickListener { mCreateGroupDialog.show() }
        } else {
            fabMenuAdd.show()
            btnCommonAdd.hide()
        }
        // Both FAB menu entries are wired in every case, whichever branch above ran.
        fabMenuCreateGroup.setOnClickListener { mCreateGroupDialog.show() }
        fabMenuScheduleBatch.setOnClickListener { listener?.onScheduleBatchClicked() }
    }

    private val groupObserver = Observer<Result<GroupResult>> { result ->
        when (result) {
            is Result.Progress -> isProcessing(result.loading)
            is Result.Failure -> {
                // Connection and timeout errors show the no-internet message, an unknown host
                // shows the server-host message, and any other error falls back to the empty-data
                // message.
                val id = when (result.e) {
                    is ConnectException -> R.string.msg_no_internet
                    is SocketTimeoutException -> R.string.msg_no_internet
                    is TimeoutException -> R.string.msg_no_internet
                    is UnknownHostException -> R.string.err_server_host
                    else -> R.string.err_empty_data
                }
                showToast(id)
            }
            is Result.Success -> {
                // Only the exact upper-case status "SUCCESS" counts as created; any other status
                // shows the create error.
                if (result.data!!.status == "SUCCESS") {
                    showToast(R.string.msg_new_group_created)
                } else {
                    showToast(R.string.err_create_group)
                }
            }
        }
    }
    private val updateObserver = Observer<ResponseBody> {
        // A failed update posts null.
        if (it == null) showToast(R.string.err_message) else showToast("Successfully Updated")
    }

    /**
     * Progress toggles the spinner, failures map to the same messages as group creation, and
     * success either shows the empty state or refreshes the adapter.
     */
    private val groupsObserver = Observer<Result<List<Group>>> { result ->
        when (result) {
            is Result.Progress -> isProcessing(result.loading)
            is Result.Failure -> {
                val id = when (result.e) {
                    is ConnectException -> R.string.msg_no_internet
                    is SocketTimeoutException -> R.string.msg_no_internet
                    is TimeoutException -> R.string.msg_no_internet
                    is UnknownHostException -> R.string.err_server_host
                    else -> R.string.err_empty_data
                }
                showToast(id)
            }
            is Result.Success -> {
                val newGroups = result.data!!
                // In this branch the adapter's lists are left as they were.
                if (newGroups.isEmpty()) {
                    requireView().findViewById<View>(R.id.commonEmptyMessage).show()
                    requireView().findViewById<View>(R.id.commonList).hide()
                    requireView().findViewById<TextView>(R.id.lblCommonEmptyMessage)
                        .setText(R.string.err_no_group)
                } else {
                    requireView().findViewById<View>(R.id.commonList).show()
                    requireView().findViewById<View>(R.id.commonEmptyMessage).hide()

                    // Both the full list and the shown list are replaced, so any active search
                    // text is not reapplied until the term changes again.
                    adapter.apply {
                        groups.clear()
                        filteredGroups.clear()
                        filteredGroups.addAll(newGroups)
                        groups.addAll(newGroups)
                        notifyDataSetChanged()
                    }
                }
            }
        }
    }

    /**
     * Built on first use, after the fragment has a context. With waitForPositiveButton the
     * callback runs only when the Create button is pressed, not on each edit.
     */
    private val mCreateGroupDialog: MaterialDialog by lazy {
        MaterialDialog(context!!).title(R.string.dialog_title_create_group)
            .input(
                hintRes = R.string.hint_group_name,
                inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS,
                waitForPositiveButton = true
            ) { dialog, text ->
                createGroup(
                    dialog, text.toString()
                )
            }
            .positiveButton(R.string.create, null, null)
    }

    internal fun createGroup(dialog: MaterialDialog, name: String) {
        val nameText = dialog.getInputField()
        val valid = name.isNotEmpty()
        // An empty name puts an error on the input field and disables the Create button.
        nameText?.error = if (valid) null else "Group name cannot be empty"
        dialog.setActionButtonEnabled(WhichButton.POSITIVE, valid)
        val orgId = ProfilePrefs.getInstitutionId(context!!).toString()

        if (activity!!.isNetworkAvailable()) {
            val userId = ProfilePrefs.getStudentId(context!!)
            // The current user's student id is sent as the creator.
            mViewModel.repository.createGroup(orgId, name, userId.toString(), mViewModel.disposables)
        } else {
            showToast("Please check your internet connection")
        }
        // This redraw happens right after the request is started, before any create result has
        // arrived.
        requireView().findViewById<RecyclerView>(R.id.commonList).adapter?.notifyDataSetChanged()
        dialog.dismiss()
    }

    /**
     * groups holds every loaded group and filteredGroups holds the ones on screen; all positions
     * and counts use filteredGroups.
     */
    class GroupAdapter(
        private val mViewModel: GroupViewModel, val groups: ArrayList<Group> =
            ArrayList(), private val itemClick: (Group) -> Unit
    ) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {

        val filteredGroups: LinkedList<Group> = LinkedList()
        /**
         * Null means no filter is active; GroupFilter sets it and the empty-term path in the
         * fragment clears it.
         */
        var filterText: String? = null

        init {
            filteredGroups.addAll(groups)
        }

        override fun getItemCount(): Int {
            return filteredGroups.size
        }

        /**
         * The position indexes filteredGroups, so after filtering it refers to the shown subset,
         * not to groups.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val groupHolder = holder as GroupViewHolder
            val group = filteredGroups[position]
            groupHolder.itemView.findViewById<TextView>(R.id.lblGroupName).text = group.groupDescription

            // The edit icon is shown on every row; its click handler gets the row, the group and
            // the view model.
            groupHolder.itemView.findViewById<ImageView>(R.id.edit).show()
            groupHolder.itemView.findViewById<ImageView>(R.id.edit)
                .setOnClickListener(GroupNameClickListener(groupHolder, group, mViewModel))
            groupHolder.itemView.setOnClickListener(GroupItemClickListener(groupHolder, group))
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return GroupViewHolder(
                parent.inflate(R.layout.item_student_group),
                itemClick
            )
        }

        /**
         * Each call returns a new GroupFilter bound to this adapter.
         */
        override fun getFilter(): Filter {
            return GroupFilter(this)
        }

        class GroupViewHolder(
            view: View,
            val itemClick: (Group) -> Unit
        ) : RecyclerView.ViewHolder(view)

        inner class GroupFilter(private val adapter: GroupAdapter) : Filter() {

            /**
             * Android runs this off the main thread. A null or empty constraint returns the full
             * groups list itself. Otherwise a group matches when its groupDescription is not empty
             * and contains the term ignoring case: "sci" matches "Science A".
             */
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val filterResults = FilterResults()
                adapter.filterText =
                    if (constraint == null || constraint.isEmpty()) null else constraint.toString()

                if (adapter.filterText.isNullOrEmpty()) {
                    filterResults.values = adapter.groups
                    filterResults.count = adapter.groups.size
                } else {
                    val filterResultsData = ArrayList<Group>()
                    for (data in adapter.groups) {
                        val search = data.groupDescription
                        val filter = adapter.filterText!!
                        val contains = search.isNotEmpty() &&
                                search.toLowerCase().contains(filter.toLowerCase())
                        if (contains)
                            filterResultsData.add(data)
                    }
                    filterResults.values = filterResultsData
                    filterResults.count = filterResultsData.size
                }

                return filterResults
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                // Runs on the main thread. The results always hold an ArrayList, either groups or
                // a new match list, so the cast holds when results are present.
                val data = results?.values as ArrayList<Group>?
                adapter.apply {
                    filteredGroups.clear()
                    // Clearing first and then copying works even when data is groups itself,
                    // because filteredGroups is a separate list.
                    filteredGroups.addAll(data!!)
                    notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * The host activity implements this; onAttach rejects a host that does not.
     */
    interface OnShowStudentInGroupListener {
        fun onGroupSelected(group: Group)
        fun onScheduleBatchClicked()
    }

}
