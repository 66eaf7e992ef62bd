/*
 * Shows a teacher's class tests in a swipe-to-refresh list, loaded through ClassTestViewModel and
 * drawn as ExamRecord rows. onCreate obtains the view model, onViewCreated wires the refresh
 * listener, the adapter and the create button, and onActivityCreated attaches responseObserver.
 * onStart then calls onRefresh, which asks the view model for the list or shows an offline
 * message. Each response either replaces the adapter's items or falls back to showPlaceholder.
 * Rows turn the server's date and time strings into display text.
 */
package app.assignedto

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base2.ViewModelFragment
import app.account.ProfilePrefs
import app.util.ViewUtils2
import app.util.resString
import app.util.setDrawable
import app.util.showToast
import app.util.show
import app.exam.response.ExamRecord
import app.exam.response.ResponseBody
import app.teacher.classtest.api.ClassTestViewModel
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.ui.classtest.CreateClassTestActivity
import com.google.android.material.floatingactionbutton.FloatingActionButton
import org.jetbrains.anko.startActivity
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.StringTokenizer

class TeacherClassTestFragment : ViewModelFragment<ClassTestViewModel>(),
    SwipeRefreshLayout.OnRefreshListener {

    /**
     * The list is filled only when the status is "success" and the list has entries; an empty list
     * or any other status shows the same "no result" placeholder.
     */
    private val responseObserver = Observer<ResponseBody> { responseData ->
        if (responseData?.attributes?.status == "success") {
            if (responseData?.responseList!!.isNotEmpty()) {

                requireView().findViewById<SwipeRefreshLayout>(R.id.commonSwipeRefresh).isRefreshing = false

                requireView().findViewById<RecyclerView>(R.id.commonList).show()
                ViewUtils2.hide(requireView().findViewById(R.id.commonMessage))

                // The cast holds because onViewCreated installs a HistoryAdapter on this
                // RecyclerView before any response can arrive.
                val adapter: HistoryAdapter = requireView().findViewById<RecyclerView>(R.id.commonList).adapter as HistoryAdapter

                // Clearing before adding replaces the whole list, so a reload never duplicates
                // rows; notifyDataSetChanged then redraws every row.
                adapter.items.clear()
                adapter.items.addAll(responseData?.responseList!!)
                adapter.notifyDataSetChanged()
            } else {
                showPlaceholder(R.string.no_result_found, R.drawable.ic_assessment_white_24dp)
            }
        } else {
            showPlaceholder(R.string.no_result_found, R.drawable.ic_assessment_white_24dp)
        }
    }

    /**
     * The layout must provide commonSwipeRefresh, commonList, commonMessage and
     * fb_createclasstest, since they are looked up by id throughout.
     */
    override fun getLayout(): Int = R.layout.classtestcommon_list

    override fun getMenu(): Int = 0

    /**
     * Mirrors the processing flag onto the swipe spinner.
     */
    override fun isProcessing(isProcess: Boolean) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.commonSwipeRefresh).isRefreshing = isProcess
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Removing first leaves exactly one registration of this observer, owned by this fragment,
        // even if this callback runs again.
        val liveData = mViewModel.teacherTestListLiveData
        liveData.removeObserver(responseObserver)
        liveData.observe(this, responseObserver)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Scoping the view model to this fragment keeps it across configuration changes; it must
        // exist before onActivityCreated and onRefresh use mViewModel.
        mViewModel = ViewModelProviders.of(this).get(ClassTestViewModel::class.java)
    }

    override fun onRefresh() {
        // The id from ProfilePrefs.getStudentId is passed as a string. When offline, the spinner
        // is stopped here and the no-internet placeholder is shown.
        if (ViewUtils2.isNetworkAvailable(context!!))
            mViewModel.teacherMockTestList(ProfilePrefs.getStudentId(activity!!).toString())
        else{
            requireView().findViewById<SwipeRefreshLayout>(R.id.commonSwipeRefresh).isRefreshing = false
            showPlaceholder(R.string.msg_no_internet,
                R.drawable.ic_portable_wifi_off_white_24dp)
        }
    }

    /**
     * Hides the list and shows the message view; a later successful load makes the list visible
     * again and hides the message.
     */
    fun showPlaceholder(@StringRes res: Int,
                        @DrawableRes image: Int){
        ViewUtils2.hide(requireView().findViewById(R.id.commonList))
        with(requireView().findViewById<TextView>(R.id.commonMessage)) {
            show()
            setDrawable(image)
            text = resString(res)
        }
    }
    /**
     * Refreshing on every start reloads the list whenever the fragment becomes visible again,
     * including after returning from CreateClassTestActivity.
     */
    override fun onStart() {
        super.onStart()
        onRefresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Pulling the list down calls onRefresh on this fragment.
        requireView().findViewById<SwipeRefreshLayout>(R.id.commonSwipeRefresh).setOnRefreshListener(this)

        with(requireView().findViewById<RecyclerView>(R.id.commonList)) {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@TeacherClassTestFragment.context)
            adapter = HistoryAdapter()
        }
        requireView().findViewById<FloatingActionButton>(R.id.fb_createclasstest).setOnClickListener {
            activity?.startActivity<CreateClassTestActivity>()
        }
    }

    override fun showMessage(message: Int) {
        showToast(message)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * items is public because responseObserver fills it directly; there is a single view type, so
     * every holder is a HistoryViewHolder.
     */
    class HistoryAdapter(val items: ArrayList<ExamRecord> = ArrayList()) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        class HistoryViewHolder(view: View) : RecyclerView.ViewHolder(view)

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

            val viewHolder = holder as HistoryViewHolder
            val item = items[position]

            viewHolder.itemView.findViewById<TextView>(R.id.tv_mockTestName).text = item.title
            // Server dates in "yyyy-MM-dd" form are shown as day, short month name and year; these
            // parses sit outside the try block below.
            val sdfold = SimpleDateFormat("yyyy-MM-dd")
            val sdf = SimpleDateFormat("dd MMM yyyy")
            val assignedOnDates = sdf.format(sdfold.parse(item.assignedOn))
            viewHolder.itemView.findViewById<TextView>(R.id.tv_date).text = "Assign Date: $assignedOnDates"
            val board = viewHolder.itemView.findViewById<TextView>(R.id.tv_board)
            // Hidden when either value is missing and shown again otherwise, since rows are recycled.
            if (item.board.isNullOrEmpty() || item.className.isNullOrEmpty()){
                ViewUtils2.hide(board)
            }else{
                board.show()
                board.text = "Board: ${item.board}, Class:${item.className}"
            }
            val submitteddt = sdf.format(sdfold.parse(item.submissionDate))

            viewHolder.itemView.findViewById<TextView>(R.id.tv_submissiondt).text = "Submission date: $submitteddt"
            // Date and time are joined by "T"; the time part is taken as the second token
            val startdt = item.examStarttime.split("T")[0]
            // For a value like "xT14:30:00", the rebuilt string is "x 14:30:00".
            val starttime = startdt +" " + item.examStarttime.split("T")[1]

            val enddt = item.examEndtime.split("T")[0]
            val endtime = enddt + " "+item.examEndtime.split("T")[1]

            val tempTokenizerstarttime = StringTokenizer(starttime)
            val tempTokenizerendtime = StringTokenizer(endtime)

            // The first token is the date part and is discarded, so the second token is the time,
            // "14:30:00" in the example above.
            tempTokenizerstarttime.nextToken()
            val exstarttime = tempTokenizerstarttime.nextToken()

            tempTokenizerendtime.nextToken()
            val exendtime = tempTokenizerendtime.nextToken()

            // The server's times are 24-hour, so "14:30:00" prints as "02:30 PM"; a time that
            // fails to parse leaves the previous binding's timeslot text on this recycled row.
            var format = SimpleDateFormat("HH:mm:ss")
            var formatsecond = SimpleDateFormat("hh:mm a")

            try {
                val date = format.parse(exstarttime)
                val dateendtime = format.parse(exendtime)
                viewHolder.itemView.findViewById<TextView>(R.id.timeslot).text = "Exam Time: ${formatsecond.format(date)} - ${formatsecond.format(dateendtime)}"
                println("Time Display: " + formatsecond.format(date)) //12-hour format
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            // The listener receives the holder, the record and the already formatted assign and
            // submission dates.
            viewHolder.itemView.setOnClickListener(CreateDetailsClickListener(viewHolder, item, assignedOnDates, submitteddt))
        }

        override fun onCreateViewHolder(parent: ViewGroup,
                                        viewType: Int): RecyclerView.ViewHolder {
            // Every row is inflated from item_classtestlist and wrapped in a HistoryViewHolder,
            // which keeps the cast in onBindViewHolder valid.
            return HistoryViewHolder(ViewUtils2.inflate(parent, R.layout.item_classtestlist))
        }
    }

}
