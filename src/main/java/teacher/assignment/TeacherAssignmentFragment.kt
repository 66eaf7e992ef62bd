/*
 * Shows the teacher's assignment list, loads it through AssignmentViewModel and filters it by
 * title from search text. Loading starts in onStart via onRefresh. The view model's LiveData
 * delivers Result values to resultObserver, which toggles the refresh spinner, shows a message
 * view for failures or empty data, or hands the records to AssignmentAdapter. Both search inputs
 * write into mSearchTerm, whose delegate either restores the full list or runs AssignmentFilter
 * over the adapter's records. mViewModel must be set in onCreate before onActivityCreated observes
 * it, and the host activity must implement OnCallbackListener or onAttach throws.
 */
package teacher.assignment

import android.app.SearchManager
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Filter
import android.widget.Filterable
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.account.ProfilePrefs
import app.assignment.model.AssignmentRecord
import app.assignment.model.AssignmentViewModel
import app.base2.ViewModelFragment
import app.util.addTo
import app.util.hide
import app.util.inflate
import app.util.isNetworkAvailable
import app.util.setDrawableStart
import app.util.setDrawable
import app.util.show
import app.util.showToast
import app.result.Result
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.ui.assignment.creamsoncontent.BrasarenContentActivity
import com.brasaren.vpsjangipur.ui.assignment.teachercontent.TeacherContentActivity
import com.brasaren.vpsjangipur.ui.newassignement.detail.AssignmentDetailActivity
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
import kotlinx.android.synthetic.main.fragment_teacher_assignment.*
import kotlinx.android.synthetic.main.item_teacher_assignment.view.*
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.startActivity

class TeacherAssignmentFragment : ViewModelFragment<AssignmentViewModel>(),
  SwipeRefreshLayout.OnRefreshListener{
  companion object {
  }


  interface OnCallbackListener{

  }

  private val disposables = CompositeDisposable()
  /**
   * Handles the three Result cases: Progress drives the spinner, Failure picks a message and icon
   * from the exception type, and Success shows either the list or an empty-state message.
   */
  private val resultObserver = Observer<Result<List<AssignmentRecord>>> { result ->
    when (result) {
      is Result.Progress -> {
        commonSwipeRefresh.isRefreshing = result.loading
      }

      is Result.Failure -> {
        val err = result.e
        // Connection and both timeout exceptions share the no-internet text, an unknown host gets
        // the host error, and any other exception falls back to the empty-data text.
        val resId: Int = when (err) {
          is ConnectException -> com.brasaren.myelsalib.R.string.msg_no_internet
          is SocketTimeoutException -> com.brasaren.myelsalib.R.string.msg_no_internet
          is TimeoutException -> com.brasaren.myelsalib.R.string.msg_no_internet
          is UnknownHostException -> com.brasaren.myelsalib.R.string.err_server_host
          else -> com.brasaren.myelsalib.R.string.err_empty_data
        }

        // Follows the same exception order as the message choice, so a timeout pairs the wifi-off
        // icon with the no-internet text.
        val icon =
          when (result.e) {
            is ConnectException -> com.brasaren.myelsalib.R.drawable.ic_portable_wifi_off_white_24dp
            is SocketTimeoutException -> com.brasaren.myelsalib.R.drawable.ic_portable_wifi_off_white_24dp
            is TimeoutException -> com.brasaren.myelsalib.R.drawable.ic_portable_wifi_off_white_24dp
            is UnknownHostException -> {
              com.brasaren.myelsalib.R.drawable.ic_error_outline_white_24dp
            }
            else -> com.brasaren.myelsalib.R.drawable.ic_error_outline_white_24dp
          }
        showErrorState(resId,
          icon)
      }

      is Result.Success -> {
        // A null data list throws here; an empty one is shown as an assignment-specific message
        // rather than an empty list.
        if (result.data!!.isEmpty())
          showErrorState(
            R.string.err_assignment,
            R.drawable.ic_assessment_white_24dp
          )
        else {
          teacherAssignmentMessage.hide()
          teacherAssignmentList.show()
          adapter.showAssignmentList(result.data!!)
        }
      }
    }
  }

  // Replaces the list with the message view showing the given text and icon.
  private fun showErrorState(message: Int, icon: Int) {
    teacherAssignmentList.hide()
    teacherAssignmentMessage.show()
    teacherAssignmentMessage.setText(message)
    teacherAssignmentMessage.setDrawable(icon)
  }

  /**
   * Casts whatever adapter the RecyclerView holds, so this is only usable after onViewCreated has
   * installed an AssignmentAdapter.
   */
  val adapter: AssignmentAdapter
    get() = (teacherAssignmentList.adapter as AssignmentAdapter)

  override fun showMessage(messageRes: Int) {
    showToast(messageRes)
  }

  /**
   * Keeps two lists: assignments holds every loaded record, and filterlist holds the rows actually
   * displayed, which getItemCount and onBindViewHolder read.
   */
  class AssignmentAdapter(
    val assignments: ArrayList<AssignmentRecord> = arrayListOf(),
    private val itemClick: (AssignmentRecord) -> Unit
  ) : RecyclerView.Adapter<AssignmentAdapter.AssignmentViewHolder>(), Filterable {
    var filterText: String? = null
    val filterlist = LinkedList<AssignmentRecord>()
    /**
     * Appends only to assignments; filterlist is left for the caller or the filter to fill.
     */
    fun addAssignmentList(list: List<AssignmentRecord>) {
      assignments.addAll(list)
      notifyDataSetChanged()
    }

    /**
     * Clearing both lists first keeps repeated refreshes from duplicating rows. Any search text
     * still set is not reapplied, so every record is shown after a reload.
     */
    fun showAssignmentList(newAssignments: List<AssignmentRecord>) {
      assignments.clear()
      filterlist.clear()
      addList(newAssignments)
      addAssignmentList(newAssignments)
    }

    private fun addList(list: List<AssignmentRecord>) {
      filterlist.addAll(list)
    }

    /**
     * Copies the constructor's records into filterlist so they display before any filtering
     * happens.
     */
    init {
      addList(assignments)
    }

    /**
     * Returns a new filter bound to this adapter on every call.
     */
    override fun getFilter(): Filter {
      return AssignmentFilter(this)

    }

    override fun getItemCount(): Int = filterlist.size

    override fun onBindViewHolder(holder: AssignmentViewHolder, position: Int) {
      val assignment = filterlist[position]
      // Only an empty title becomes "No Title"; a null title fails the == true test and is
      // assigned as null.
      holder.itemView.teacherAssignmentTitle.text =
        if (assignment.title?.isEmpty() == true) "No Title" else assignment.title
      // Any nonzero contentMasterId labels the row as Brightwell content; 0 means teacher content.
      holder.itemView.teacherAssignmentSource.text =
        "Brightwell content".takeIf { assignment.contentMasterId != 0 } ?: "Teacher content"
      holder.itemView.teacherAssignmentContentType.text = assignment.contentFileType
      // Matches the file type exactly and case-sensitively, so "video" or a null type gets the
      // generic attachment icon.
      holder.itemView.teacherAssignmentContentType.setDrawableStart(
        when (assignment.contentFileType) {
          "Video" -> R.drawable.ic_videocam_white_24dp
          "Image" -> R.drawable.ic_image_white_24dp
          "Text" -> R.drawable.ic_text_file_white_24dp
          else -> R.drawable.ic_attach_file_white_24dp
        })
      holder.itemView.teacherAssignmentDate.text = assignment.strDate

      // A new listener is set on every bind, so a recycled row view always opens the record it
      // currently shows.
      holder.itemView.setOnClickListener(ItemClickListener(holder, assignment))
    }

    /**
     * The view type is ignored; every row uses the same layout, and the holder keeps the click
     * callback that ItemClickListener invokes.
     */
    override fun onCreateViewHolder(parent: ViewGroup, p1: Int): AssignmentViewHolder {
      return AssignmentViewHolder(
        parent.inflate(R.layout.item_teacher_assignment),
        itemClick
      )
    }

    class AssignmentViewHolder(v: View, val itemClick: (AssignmentRecord) -> Unit) :
      RecyclerView.ViewHolder(v)

    class AssignmentFilter(private val adapter: AssignmentAdapter) :
      Filter() {
      /**
       * Runs on the Filter's worker thread. An empty query is stored as null and yields the full
       * list. Otherwise titles are compared in lower case, so "Math" matches "Basic math quiz";
       * records with a null or empty title never match.
       */
      override fun performFiltering(s: CharSequence?): FilterResults {
        val result = FilterResults()
        adapter.filterText = s?.takeIf { it.isNotEmpty() }?.toString()
        val text = adapter.filterText
        if (text.isNullOrEmpty()) {
          // Returns the adapter's own assignments list as the result rather than a separate list.
          result.values = adapter.assignments
          result.count = adapter.assignments.size
        } else {
          val temp = arrayListOf<AssignmentRecord>()
          adapter.assignments.forEach {
            if (!it.title.isNullOrEmpty()) {
              val matched = it.title.isNotEmpty() &&
                it.title.toLowerCase().contains(adapter.filterText!!.toLowerCase())
              if (matched)
                temp.add(it)
            }
          }
          result.values = temp
          result.count = temp.size
        }
        return result
      }

      override fun publishResults(s: CharSequence?, result: FilterResults?) {
        // Runs on the main thread after filtering and replaces the displayed rows with the matched
        // records.
        val temp = result?.values as ArrayList<AssignmentRecord>?
        adapter.filterlist.clear()
        adapter.filterlist.addAll(temp!!)
        adapter.notifyDataSetChanged()
      }
    }
  }

  /**
   * Drives the same swipe spinner that Progress results use.
   */
  override fun isProcessing(processing: Boolean) {
    commonSwipeRefresh.isRefreshing = processing
  }

  override fun getLayout(): Int = R.layout.fragment_teacher_assignment

  override fun getMenu(): Int = 0
  /**
   * Wires the refresh gesture, the inline search box, the list with its adapter, and the two
   * create buttons.
   */
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    commonSwipeRefresh.setOnRefreshListener(this)
    inputSearch.addTextChangedListener(object : TextWatcher {
      override fun afterTextChanged(s: Editable?) {
      }

      override fun beforeTextChanged(
        s: CharSequence?,
        start: Int,
        count: Int,
        after: Int
      ) {
      }

      // Each change builds its own one-item stream that assigns the text to mSearchTerm; the
      // subscription is kept in disposables so the view teardown can clear it.
      override fun onTextChanged(s: CharSequence?, p1: Int, p2: Int, p3: Int) {
        Observable
          .just(s.toString())
          .debounce(300, TimeUnit.MILLISECONDS)
          .subscribe {
            mSearchTerm = it
          }
          .addTo(disposables)


      }

    })
    teacherAssignmentList?.apply {
      setHasFixedSize(true)
      layoutAnimation = AnimationUtils.loadLayoutAnimation(context, R.anim.anim_layout_fade_in)
      layoutManager =
        LinearLayoutManager(context)
      // The click handler keeps the RecyclerView only to obtain a context for starting the detail
      // screen.
      adapter = AssignmentAdapter(itemClick = AssignmentClickHandler(this)
      )
    }
    fabCreateBrasarenContent.setOnClickListener {
      context?.startActivity<BrasarenContentActivity>()
    }
    fabCreateTeacherContent.setOnClickListener {
      context?.startActivity<TeacherContentActivity>()
    }
  }

  /**
   * Called when the Fragment is visible to the user.  This is generally
   * tied to [Activity.onStart] of the containing
   * Activity's lifecycle.
   */
  override fun onStart() {
    super.onStart()
    setTitle("Assignments")
    // Reloads every time the fragment becomes visible, not only on first creation.
    onRefresh()
  }

  override fun onRefresh() {
    // Throws if the fragment is not attached to an activity.
    val studId = ProfilePrefs.getStudentId(activity!!)
    // When offline, only a toast is shown; no request is made, so the observer receives nothing
    // and the spinner is not changed.
    if (context!!.isNetworkAvailable()) {
      mViewModel.loadAssignmentList(studId.toString())
    } else
      showToast(R.string.err_no_internet)
  }

  override fun onDestroyView() {
    // clear disposes the current subscriptions but leaves the container usable if the view is
    // created again.
    disposables.clear()
    super.onDestroyView()
  }

  /**
   * The delegate's afterChange runs on every assignment, including one that repeats the current
   * value.
   */
  private var mSearchTerm by SearchTermDelegate("", this)

  private class SearchTermDelegate(initValue: String, private val fragment: TeacherAssignmentFragment) :
    ObservableProperty<String>(initValue) {
    override fun afterChange(property: KProperty<*>, oldValue: String, newValue: String) {
      // An empty term restores every record directly without going through the Filter, and clears
      // the stored filter text.
      if (newValue.isEmpty()) {
        fragment.adapter.filterlist.clear()
        fragment.adapter.filterlist.addAll(fragment.adapter.assignments)
        fragment.adapter.filterText = null
        fragment.adapter.notifyDataSetChanged()
        return
      }
      // Skips filtering when nothing is loaded or when the term differs from the previous one only
      // by case; for example, "Math" followed by "math" does not refilter.
      if (fragment.adapter.assignments.isNotEmpty() && !oldValue.equals(newValue, true)) {
        // filter runs asynchronously, and publishResults later replaces filterlist.
        val filter = AssignmentAdapter.AssignmentFilter(fragment.adapter)
        filter.filter(newValue)
      }
    }
  }

  /**
   * Called when the fragment is no longer in use.  This is called
   * after [.onStop] and before [.onDetach].
   */
  override fun onDestroy() {
    // dispose, unlike clear, makes the container reject any subscriptions added afterwards.
    disposables.dispose()
    super.onDestroy()
  }

  /**
   * Removing before observing keeps resultObserver registered only once if this runs again on the
   * same view model.
   */
  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    (mViewModel.teacherAssignmentOutcome as LiveData<Result<List<AssignmentRecord>>>).removeObserver(resultObserver)
    (mViewModel.teacherAssignmentOutcome as LiveData<Result<List<AssignmentRecord>>>).observe(this, resultObserver)
  }

  /**
   * Called when the fragment is no longer attached to its activity.  This
   * is called after [.onDestroy].
   */
  override fun onDetach() {
    super.onDetach()
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)
    // Rejects any host that does not implement OnCallbackListener, so attaching to such an
    // activity crashes at once.
    if (context !is OnCallbackListener) {
      throw RuntimeException(
        "$context must implement OncallBackListener"
      )
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Must run before onActivityCreated and onRefresh, which both use mViewModel.
    mViewModel = ViewModelProviders.of(this).get(AssignmentViewModel::class.java)

  }

  override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
    inflater.inflate(R.menu.menu_searchitem, menu)

    val item = menu.findItem(R.id.action_search)
    // The cast throws if the menu item has no action view.
    val searchView = item?.actionView as SearchView
    val searchMan = context!!.getSystemService(Context.SEARCH_SERVICE) as SearchManager

    searchView.setSearchableInfo(searchMan.getSearchableInfo(activity!!.componentName))
    searchView.queryHint = "Assignment Name"

    searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
      // Submitting is consumed with no action, because filtering already follows each text change.
      override fun onQueryTextSubmit(query: String): Boolean {
        return true
      }

      // Feeds mSearchTerm the same way the inline search box does, so either input drives the same
      // filter state.
      override fun onQueryTextChange(newText: String): Boolean {
        Observable
          .just(newText)
          .debounce(300, TimeUnit.MILLISECONDS)
          .subscribe {
            mSearchTerm = it
          }.addTo(disposables)

        return true
      }

    })
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    return when (item.itemId) {
      // Consumes the search item's click so the action view can handle it.
      R.id.action_search -> true
      else -> super.onOptionsItemSelected(item)
    }
  }

  /**
   * Opens the detail screen with the record as the "teacher_assignment" extra; the trailing !!
   * throws if the RecyclerView has no context.
   */
  class AssignmentClickHandler(private val recyclerView: RecyclerView) : (AssignmentRecord) -> Unit{
    override fun invoke(assignment: AssignmentRecord) {
      recyclerView.context?.run {
        startActivity(intentFor<AssignmentDetailActivity>("teacher_assignment" to assignment))
      }!!
    }
  }

}
