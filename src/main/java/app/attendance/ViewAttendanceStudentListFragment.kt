/*
 * Shows the students of one attendance batch for a date range and lets the user narrow the list by
 * name. onStart asks the view model's service for the batch when the network is up, and the view
 * model's batchDetails LiveData delivers each result to resultObserver. resultObserver copies the
 * students into the adapter's originalItems and filteredItems and shows the list, or shows a
 * no-result message. Search text goes through a debounce into the searchTerm delegate, which
 * either restores the full list or runs AttendanceFilter over originalItems. onDestroyView clears
 * every subscription added in onStart and by search typing.
 */
package app.attendance

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.account.ProfilePrefs
import app.util.applySchedulers
import app.util.hide
import app.util.isNetworkAvailable
import app.util.setDrawable
import app.util.show
import app.util.showToast
import io.reactivex.rxkotlin.plusAssign
import app.base2.ViewModelFragment
import app.model.batch.serial.SerialResult
import app.model.batch.serial.SerialStudent
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty
import java.util.LinkedList
import java.util.concurrent.TimeUnit

class ViewAttendanceStudentListFragment : ViewModelFragment<AttendanceViewModel>() {

    /**
     * A null result, a status other than "success", or a null or empty list all lead to the same
     * no-result message. A good result replaces the contents of both lists in place, so any search
     * in progress is dropped until the text changes again.
     */
    internal val resultObserver = Observer<SerialResult> { result ->
        result?.run {
            if (attributes?.status == "success" && !responseList.isNullOrEmpty())
                getListAdapter().run {
                    filteredItems.clear()
                    filteredItems.addAll(responseList!!)
                    originalItems?.clear()
                    originalItems?.addAll(responseList!!)

                    requireView().findViewById<RecyclerView>(R.id.commonList).show()
                    requireView().findViewById<TextView>(R.id.commonMessage).hide()

                    notifyDataSetChanged()
                }
            else
                showCommonMessage(com.rilixtech.R.string.no_result_found, R.drawable.ic_assessment_white_24dp)
        } ?: showCommonMessage(com.rilixtech.R.string.no_result_found, R.drawable.ic_assessment_white_24dp)
    }

    private val disposables = CompositeDisposable()

    /**
     * Every assignment, even one with the same value, calls afterChange below, because the
     * delegate does not veto changes.
     */
    private var searchTerm: String by SearchTermObserver("", this)

    class SearchTermObserver(initialValue: String,
                             private val fragment: ViewAttendanceStudentListFragment
    ) : ObservableProperty<String>(initialValue) {

        override fun afterChange(property: KProperty<*>, oldValue: String, newValue: String) {
            // An empty term always restores the full list and clears searchQuery. This holds even
            // when the old term was already empty.
            if (newValue.isEmpty()) {
                fragment.getListAdapter().run {
                    filteredItems.clear()
                    filteredItems.addAll(originalItems!!)
                    searchQuery = null

                    notifyDataSetChanged()
                }
            } else {
                fragment.getListAdapter().originalItems!!.apply {
                    // Filtering only runs when there is data and the term really changed, ignoring
                    // case. For example, going from "Ann" to "ann" does not filter again.
                    if (isNotEmpty() && !oldValue.equals(newValue, true)) {
                        fragment.getListAdapter().AttendanceFilter().filter(newValue)
                    }
                }
            }
        }
    }

    override fun isProcessing(processing: Boolean) {
        if (processing)
            requireView().findViewById<ProgressBar>(R.id.attendanceProgress).show()
        else
            requireView().findViewById<ProgressBar>(R.id.attendanceProgress).hide()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The observer is removed before it is added, so it is registered only once even if this
        // method runs again for the same fragment.
        with(mViewModel.batchDetails) {
            removeObserver(resultObserver)
            observe(this@ViewAttendanceStudentListFragment, resultObserver)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mViewModel = ViewModelProviders.of(this).get(AttendanceViewModel::class.java)
    }

    override fun onStart() {
        super.onStart()

        // The fragment must be attached and must carry both "startDt" and "endDt" arguments, or
        // one of the !! operators throws. This runs on every start, so the batch is fetched again
        // each time the fragment comes back to the foreground.
        if (activity?.let { isNetworkAvailable(it) }!!) {
            (activity!!).let { ProfilePrefs.getEmail(it) }
                    .let { userId ->
                        arguments?.getString("startDt")!!.let { startDt ->
                            arguments?.getString("endDt")!!.let { endDt ->
                                mViewModel.run {
                                    // The subscription is added to disposables, so onDestroyView
                                    // can clear it before the view it would update is gone.
                                    setLoading(true)
                                    disposables += attendanceawsService.getAttendanceBatchDetails(userId, startDt, endDt)
                                            .applySchedulers(ioScheduler)
                                            .subscribe(BatchDetailsConsumer<SerialResult>(this), BatchDetailsErrorConsumer<Throwable>(this))
                                }
                            }
                        }
                    }
        } else {
            showToast(R.string.err_no_internet)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter must be installed here, before any result or search text arrives, because
        // getListAdapter casts whatever adapter the list holds.
        requireView().findViewById<EditText>(R.id.inputSearch).show()
        requireView().findViewById<RecyclerView>(R.id.commonList).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.commonList).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.commonList).adapter = ViewAttendanceListAdapter()

        requireView().findViewById<EditText>(R.id.inputSearch).addTextChangedListener(object : TextWatcher {

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Each text change builds its own one-value stream through debounce and writes the
                // text into searchTerm. Each such subscription is kept in disposables with the
                // network call.
                Observable.just(s.toString())
                        .debounce(300, TimeUnit.MILLISECONDS)
                        .subscribe { searchTerm = it }
                        .also { disposables += it }
            }

            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
        })

    }

    override fun onDestroyView() {
        // clear() disposes the pending work but leaves the composite usable for the next onStart
        // and onViewCreated.
        disposables.clear()
        super.onDestroyView()
    }

    override fun showMessage(messageRes: Int) {
        showToast(messageRes)
    }

    override fun getLayout() = R.layout.viewattendancecommon_list

    override fun getMenu() = 0

    /**
     * The message replaces the list on screen. The list stays hidden until resultObserver receives
     * a non-empty success.
     */
    private fun showCommonMessage(messageId: Int, drawableId: Int) {
        requireView().findViewById<RecyclerView>(R.id.commonList).hide()

        requireView().findViewById<TextView>(R.id.commonMessage).show()
        requireView().findViewById<TextView>(R.id.commonMessage).setDrawable(drawableId)
        requireView().findViewById<TextView>(R.id.commonMessage).text = getString(messageId)
    }

    /**
     * This goes through requireView(), so it throws if called while no view exists, for example
     * from the search delegate after the view is destroyed.
     */
    private fun getListAdapter(): ViewAttendanceListAdapter =
            requireView().findViewById<RecyclerView>(R.id.commonList).adapter as ViewAttendanceListAdapter

    /**
     * originalItems holds the full result and filteredItems holds what is displayed. getItemCount
     * and binding only read filteredItems.
     */
    class ViewAttendanceListAdapter(internal val originalItems: ArrayList<SerialStudent>? = ArrayList()) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {

        internal var searchQuery: String? = null
        internal val filteredItems = LinkedList<SerialStudent>()

        init {
            // The default is an empty list, so a fresh adapter shows nothing until resultObserver
            // fills both lists.
            filteredItems.addAll(originalItems!!)
        }

        override fun getFilter(): Filter {
            return AttendanceFilter()
        }

        override fun getItemCount(): Int {
            return filteredItems.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as AttendanceViewHolder).apply {
                nameText.text = filteredItems[position].studentName
                mobileText.text = filteredItems[position].phoneNo

                filteredItems[position].apply {
                    // Only the exact status "0" counts as absent. Any other value, null included,
                    // is shown as present.
                    if (status == "0") {
                        absentIcon.visibility = View.VISIBLE
                        presentIcon.visibility = View.GONE
                        statusText.text = "Absent"
                    } else {
                        absentIcon.visibility = View.GONE
                        presentIcon.visibility = View.VISIBLE
                        statusText.text = "Present"
                    }
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return AttendanceViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.viewattendancelist_item, parent, false))
        }

        inner class AttendanceFilter : Filter() {

            /**
             * Android's Filter runs this method off the main thread. Here it only reads
             * originalItems and writes searchQuery; the displayed list is left alone.
             */
            override fun performFiltering(s: CharSequence?): Filter.FilterResults {
                val results = Filter.FilterResults()

                val charString: String

                searchQuery = if (s == null || s.isEmpty()) null else s.toString()

                //If there's nothing to filter on, return the original data for your list
                if (searchQuery == null || searchQuery!!.isEmpty()) {
                    results.values = originalItems
                    results.count = originalItems!!.size
                } else {
                    // Matching is a case-insensitive substring test on studentName. For example,
                    // "an" matches "Ravi Anand" because "ravi anand" contains "an". Students with
                    // a null or empty name never match a non-empty query.
                    charString = searchQuery!!.toLowerCase()

                    val filteredList = ArrayList<SerialStudent>()
                    originalItems?.forEach {
                        if (it.studentName?.isNotEmpty() == true) if (it.studentName?.toLowerCase()!!.contains(charString)) filteredList.add(it)
                    }

                    results.values = filteredList
                    results.count = filteredList.size
                }
                return results

            }

            /**
             * Filter calls this on the main thread, so the displayed list only changes here.
             */
            override fun publishResults(charSequence: CharSequence?, filterResults: Filter.FilterResults?) {

                filteredItems.clear()

                (filterResults?.values as ArrayList<SerialStudent>?)?.apply {
                    // When the results are empty, filteredItems stays cleared and the list shows
                    // no rows. When the query was empty, the values are originalItems itself, and
                    // addAll copies them.
                    if (isNotEmpty()) filteredItems.addAll(this)
                }

                notifyDataSetChanged()
            }
        }

        inner class AttendanceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            internal var presentIcon: ImageView = itemView.findViewById(R.id.imv_attendance)
            internal var statusText: TextView = itemView.findViewById(R.id.tv_present)
            internal var absentIcon: ImageView = itemView.findViewById(R.id.imv_absent)

            internal var studntImage: ImageView
            internal var nameText: TextView = itemView.findViewById(R.id.tv_name)
            internal var mobileText: TextView = itemView.findViewById(R.id.tv_mobileno)

            init {
                studntImage = itemView.findViewById(R.id.imv_student)
            }
        }
    }

    companion object
}
