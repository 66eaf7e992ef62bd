/*
 * Shows a student's assigned class tests in a swipe-to-refresh list. onStart and each swipe call
 * onRefresh, which checks the network and asks the view model's service for the student's tests.
 * The observer on teacherTestListLiveData then replaces the adapter's rows, or switches to a
 * message view. The ViewModel is created in onCreate, and the adapter is set in onViewCreated.
 * Both happen before onActivityCreated registers the observer that casts and fills that adapter.
 */
package app.assignedto

import app.account.ProfilePrefs
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.teacher.classtest.api.ClassTestViewModel
import app.teacher.classtest.api.TeacherTestListErrorConsumer
import app.teacher.classtest.api.TeacherTestListSuccessConsumer
import app.exam.response.ExamRecord
import app.exam.response.ResponseBody
import app.base2.ViewModelFragment
import app.util.addTo
import app.util.resString
import app.util.hide
import app.util.hide as hideView
import app.util.inflate
import app.util.isNetworkAvailable
import app.util.setDrawable
import app.util.show
import app.util.showToast
import app.util.applySchedulers
import com.brasaren.vpsjangipur.R
import com.google.android.material.button.MaterialButton
import kotlinx.android.synthetic.main.classtestcommon_list.*
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.StringTokenizer

class ClassTestListFragment : ViewModelFragment<ClassTestViewModel>(), SwipeRefreshLayout.OnRefreshListener {

    private val classTestList = ArrayList<ExamRecord>()

    /**
     * Only a "success" status with a non-empty list fills the rows. An empty list or any other
     * status shows the same no-result message.
     */
    private val responseObserver = Observer<ResponseBody> { data ->
        if (data?.attributes?.status == "success") {
            if (data.responseList.isNotEmpty()) {
                commonSwipeRefresh.isRefreshing = false
                commonMessage.hide()
                commonList.show()

                // The cast holds because onViewCreated installs a ClassTestAdapter before this
                // observer is registered.
                val adapter = commonList.adapter as ClassTestAdapter
                // Clearing before addAll replaces the previous results instead of appending to
                // them.
                adapter.items.clear()

                adapter.items.addAll(data.responseList)

                adapter.notifyDataSetChanged()
            } else {
                showErrorState(com.rilixtech.R.string.no_result_found, R.drawable.ic_assessment_white_24dp)
            }
        } else {
            showErrorState(com.rilixtech.R.string.no_result_found, R.drawable.ic_assessment_white_24dp)
        }
    }

    override fun getLayout(): Int = R.layout.classtestcommon_list

    override fun getMenu(): Int = 0

    /**
     * Maps the view model's loading state onto the swipe spinner.
     */
    override fun isProcessing(processing: Boolean) {
        commonSwipeRefresh.isRefreshing = processing
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        with(mViewModel.teacherTestListLiveData) {
            // Removing first keeps this single observer instance from being attached twice when
            // onActivityCreated runs again.
            removeObserver(responseObserver)
            observe(this@ClassTestListFragment, responseObserver)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (this@ClassTestListFragment).let {
            // The ViewModel is scoped to this fragment, so it lives as long as the fragment does.
            mViewModel = ViewModelProviders.of(it).get(ClassTestViewModel::class.java)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onRefresh() {
        // Called both from onStart and from a swipe. context!! and activity!! throw if the
        // fragment is not attached.
        if (context!!.isNetworkAvailable()) {
            val studentId = ProfilePrefs.getStudentId(activity!!)
            with(mViewModel) {
                setLoading(true)
                // The success and error consumers receive the view model. The list changes only
                // through what reaches teacherTestListLiveData and its observer.
                val disposable = service
                    .listOfTestsForStudents(studentId.toString())
                    .applySchedulers(errorLogger)
                    .subscribe(TeacherTestListSuccessConsumer<ResponseBody>(this), TeacherTestListErrorConsumer<Throwable>(this))

                // Tying the subscription to the view model's disposables lets it be disposed
                // together with them.
                disposable.addTo(disposables)
            }
        } else {
            // setLoading was never called on this path, so the spinner is stopped directly.
            commonSwipeRefresh.isRefreshing = false
            showErrorState(R.string.msg_no_internet, R.drawable.ic_portable_wifi_off_white_24dp)
        }
    }

    override fun onStart() {
        super.onStart()
        // A new request is issued every time the fragment starts, not only on the first display.
        onRefresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        commonSwipeRefresh.setOnRefreshListener(this@ClassTestListFragment)
        commonList.setHasFixedSize(true)
        commonList.layoutManager = LinearLayoutManager(context)
        commonList.adapter = ClassTestAdapter()

        // The shared layout's create button is hidden, because this screen only lists tests.
        fb_createclasstest.hideView()
    }

    override fun showMessage(messageRes: Int) {
        showToast(messageRes)
    }

    /**
     * Used for both the empty-result and the offline cases: the list is hidden, and the message
     * view shows the given icon and text.
     */
    fun showErrorState(@StringRes messageRes: Int, @DrawableRes iconRes: Int) {
        commonList.hide()
        with(commonMessage) {
            show()
            setDrawable(iconRes)
            text = resString(messageRes)
        }
    }

    /**
     * The items list is mutated directly by the fragment's observer, which then calls
     * notifyDataSetChanged.
     */
    class ClassTestAdapter(val items: ArrayList<ExamRecord> = ArrayList()) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The cast holds because onCreateViewHolder only ever creates ClassTestViewHolder.
            val itemHolder = holder as ClassTestViewHolder
            val classTest = items[position]

            with(itemHolder.itemView) {
                val statusbar = findViewById<LinearLayout>(R.id.ll_status)
                // Rows are recycled, so visibility is set again on every bind.
                statusbar.show()
                val buttonview = findViewById<MaterialButton>(R.id.bt_download)
                buttonview.show()

                findViewById<TextView>(R.id.tv_mockTestName).text = classTest.title

                val inFormat = SimpleDateFormat("yyyy-MM-dd")
                val date = classTest.assignedOn
                val outFormat = SimpleDateFormat("dd MMM yyyy")
                // Parses a yyyy-MM-dd value and re-formats it as day, abbreviated month name and
                // year. outFormat is reused for the submission date below.
                val goal = outFormat.format(inFormat.parse(date))
                findViewById<TextView>(R.id.tv_date).text = ("Assign Date: $goal")

                val boardClass = findViewById<TextView>(R.id.tv_board)
                boardClass.text = "Board: ${classTest.board}, Class:${classTest.className}"

                val submissionDate = classTest.submissionDate
                val goal1 = outFormat.format(inFormat.parse(submissionDate))
                findViewById<TextView>(R.id.tv_submissiondt).text = "Submission date: $goal1"

                val examStartTime = classTest.examStarttime

                // Both times are expected to have the form date "T" time. Joining the two parts
                // with a space lets the tokenizer below split them again.
                val startDate = examStartTime.split("T")[0]
                val startTime = startDate + " " + examStartTime.split("T")[1]

                val examEndTime = classTest.examEndtime

                val endDate = examEndTime.split("T")[0]
                val endTime = endDate + " " + examEndTime.split("T")[1]

                // the first token is the date, the second the time of day
                val st = StringTokenizer(startTime)
                val et = StringTokenizer(endTime)
                var sd = st.nextToken()
                // The second token is kept. For a time part "14:05:00", sd becomes "14:05:00".
                sd = st.nextToken()
                var ed = et.nextToken()
                ed = et.nextToken()

                val time24hrs = SimpleDateFormat("HH:mm:ss")
                val sdd: Date
                val ded: Date
                val startTime2: String
                val endtime2: String
                // If either time fails to parse, the exception is only printed and the timeslot
                // text is left as it was.
                try {
                    sdd = time24hrs.parse(sd)
                    ded = time24hrs.parse(ed)

                    // Turns the 24-hour value into a 12-hour one, so "14:05:00" is shown as "02:05
                    // PM".
                    val time24hrTo12hr = SimpleDateFormat("hh:mm a")

                    startTime2 = time24hrTo12hr.format(sdd)
                    endtime2 = time24hrTo12hr.format(ded)

                    val duration = findViewById<TextView>(R.id.timeslot)
                    duration.text = "Exam Time: $startTime2 - $endtime2"

                    println("Time Display: " + time24hrTo12hr.format(sdd))
                } catch (e: ParseException) {
                    e.printStackTrace()
                }

                val assignby = findViewById<TextView>(R.id.tv_assignby)
                assignby.show()
                assignby.text = "Assign By: ${classTest.teacherName}"

                val marks: TextView = findViewById(R.id.tv_Marks)
                marks.text = "Marks: ${classTest.marks}"

                val remarks: TextView = findViewById(R.id.tv_Remarks)
                remarks.text = "Feedback: ${classTest.remarks}"

                val status = classTest.status
                val timeslot = findViewById<TextView>(R.id.timeslot)
                val status1 = (findViewById<TextView>(R.id.tv_status))
                // Status "c" shows marks and feedback and hides the time slot; any other status
                // does the reverse. Both branches set every view, so a recycled row keeps no state
                // from its earlier item.
                if (status == "c") {
                    marks.show()
                    timeslot.hide()
                    remarks.show()
                    status1.text = "Completed"
                    buttonview.text = "Answer Sheet"
                } else {
                    marks.hide()
                    remarks.hide()
                    timeslot.show()
                    status1.text = "InComplete"
                    buttonview.text = "download paper"

                }

                // A new listener is attached on each bind, so a tap acts on the record currently
                // bound to this row.
                buttonview.setOnClickListener(AnswerPreviewClickListener(itemHolder, classTest))
            }
        }

        /**
         * Each row is inflated from item_classtestlist. There is a single view type.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return ClassTestViewHolder(
                parent.inflate(R.layout.item_classtestlist)
            )
        }

        class ClassTestViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    }
}
