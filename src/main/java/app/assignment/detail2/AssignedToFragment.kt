/*
 * Shows which students an assignment was given to, as a list loaded through an AssignmentViewModel
 * shared with the host activity. onCreate reads the required assignment_id argument, onViewCreated
 * sets up the list and its click handling, and onActivityCreated attaches the result observer.
 * onStart asks the repository to load the list when the network is up. The observer then switches
 * between the progress bar, an error message and the list. Tapping a row whose status is "c" opens
 * a bottom dialog with that student's ids and remarks, while other rows only show a snackbar.
 */
package app.assignment.detail2

import android.os.Bundle
import android.text.style.RelativeSizeSpan
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.text.buildSpannedString
import androidx.core.text.inSpans
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.assignment.data.AssignmentInfo
import app.assignment.model.AssignmentViewModel
import app.base2.ViewModelFragment
import app.result.Result
import app.util.*
import com.brasaren.vpsjangipur.R
import kotlinx.android.synthetic.main.common_list_horizontal_progress.*
import kotlinx.android.synthetic.main.item_submitted_assignment.view.*
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

class AssignedToFragment : ViewModelFragment<AssignmentViewModel>() {

    private lateinit var mAssignmentId: String

    private val assignmentObserver = Observer<Result<List<AssignmentInfo>>> {
        when {
            it is Result.Progress -> isProcessing(it.loading)
            it is Result.Failure -> {
                val error = it.e
                // Failure defaults to err_not_assigned with the generic error icon. Connection
                // refusals and both timeout types map to msg_no_internet with the wifi-off icon,
                // and an unknown host gets err_server_host but keeps the generic icon.
                var message = R.string.err_not_assigned
                if (error is ConnectException) {
                    message = R.string.msg_no_internet
                } else if (error is SocketTimeoutException) {
                    message = R.string.msg_no_internet
                } else if (error is TimeoutException) {
                    message = R.string.msg_no_internet
                } else if (error is UnknownHostException) {
                    message = R.string.err_server_host
                }
                var drawable = R.drawable.ic_error_outline_white_24dp
                if (error is ConnectException) {
                    drawable = R.drawable.ic_portable_wifi_off_white_24dp
                } else if (error is SocketTimeoutException) {
                    drawable = R.drawable.ic_portable_wifi_off_white_24dp
                } else if (error is TimeoutException) {
                    drawable = R.drawable.ic_portable_wifi_off_white_24dp
                } else if (error is UnknownHostException) {
                }
                commonHorizontalList.hide()
                commonHorizontalMessage.show()
                commonHorizontalMessage.setText(message)
                commonHorizontalMessage.setDrawable(drawable)
            }
            it is Result.Success -> {
                commonHorizontalMessage.hide()
                commonHorizontalList.show()
                // Rows are replaced inside the existing adapter's list, so the click lambda set up
                // in onViewCreated stays attached. Success data is asserted non-null here.
                val adapter = commonHorizontalList.adapter as AssignedToAdapter
                adapter.assignedTo.clear()
                adapter.assignedTo.addAll(it.data!!)
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun isProcessing(loading: Boolean) {
        if (loading) {
            commonHorizontalProgress.show()
        } else {
            commonHorizontalProgress.hide()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Removing before observing leaves a single registration of this observer, bound to the
        // fragment's lifecycle, even if onActivityCreated runs again.
        mViewModel.assignedToOutcome.apply {
            removeObserver(assignmentObserver)
            observe(this@AssignedToFragment, assignmentObserver)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The ViewModel is scoped to the host activity, so other fragments of that activity asking
        // for it get the same instance. A fragment with no activity or no arguments fails at once
        // with a RuntimeException.
        mViewModel = activity?.run {
            ViewModelProviders.of(this).get(AssignmentViewModel::class.java)
        } ?: throw RuntimeException("Invalid activity")
        val arguments = arguments ?: throw RuntimeException("Invalid assignment id")
        // assignment_id must be present in the arguments; a missing value throws on the !!.
        mAssignmentId = arguments.getString("assignment_id")!!
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Replaces the "Given to" title and close icon set in onViewCreated with a blank title and
        // the back arrow.
        setTitle(" ")
        setIcon(R.drawable.ic_arrow_back_white_24dp)
    }

    override fun onStart() {
        super.onStart()
        val context = context
        if (context != null) {
            // Loading runs on every start, so returning to the fragment reloads. Without a network
            // it only shows a toast, and the list keeps whatever it showed before.
            if (context.isNetworkAvailable()) {
                mViewModel.apply {
                    assignmentRepository.loadLabContent(mAssignmentId, disposables)
                }
            } else {
                showToast(this, R.string.err_no_internet)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        commonHorizontalList?.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            adapter = AssignedToAdapter(itemClick = { student ->
                // "c" marks a completed submission
                if (student.status == "c") {
                    // Only completed rows open AssignedToOptionBottomDialog, with assignment_id,
                    // student_id as text and remarks in its arguments. activity!! assumes the
                    // fragment is still attached when the row is tapped.
                    val activity = activity!!
                    val assignmentId = mAssignmentId
                    val studentId = student.studentId.toString()
                    val remarks = student.remarks
                    val bs = AssignedToOptionBottomDialog().apply {
                        val args = bundleOf(
                                Pair("assignment_id", assignmentId),
                                Pair("student_id", studentId),
                                Pair("remarks", remarks))
                        arguments = args
                    }
                    bs.showDialog(activity)
                } else {
                    commonHorizontalList.showSnackbar("Student assignment submission pending")
                }
            })
        }
        setTitle("Given to")
        setIcon(R.drawable.ic_close_white_24dp)
    }

    override fun showMessage(messageRes: Int) {
        showToast(this, messageRes)
    }

    override fun getLayout(): Int = R.layout.common_list_horizontal_progress

    override fun getMenu(): Int = 0

    class AssignedToAdapter(
            val assignedTo: ArrayList<AssignmentInfo> = arrayListOf(),
            val itemClick: (AssignmentInfo) -> Unit
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Each bind fills one row from assignedTo[position] and installs a fresh click listener
         * carrying this row's student, so a recycled holder reports the student now bound to it.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as AssignedToViewHolder)
            val student = assignedTo[position]
            with(holder.itemView) {
                lblStudentName.text = if (student.studentName.isNotEmpty()) student.studentName else "No name"
                imgAssignmentStatus.setImageResource(if (student.status == "c")
                    R.drawable.ic_assignment_turned_in_white_24dp else R.drawable.ic_assessment_white_24dp)
                if (student.date.isNotEmpty()) {
                    // The date is split on spaces. For the text "x y z", "x" is drawn 1.2 times
                    // larger, "y" goes on a second line and "z" is dropped.
                    val split = student.date.split(" ")
                    lblDueDate.setText(buildSpannedString {
                        inSpans(RelativeSizeSpan(1.2F)) {
                            append(split.first())
                        }
                        append("\n" + split[1])
                    })
                } else {
                    lblDueDate.text = ""
                }

                // Marks and remarks appear only for a completed row with non-empty remarks.
                // Otherwise the remarks label is hidden and the status label shows the complete or
                // pending review message.
                if (student.status == "c" && !student.remarks.isNullOrEmpty()) {
                    lblRenarks.show()
                    lblStatus.text = "Marks: ${student.result}"
                    lblRenarks.text = "Remarks: ${student.remarks}"
                } else {
                    lblRenarks.hide()
                    lblStatus.setText(if (student.status == "c")
                        R.string.msg_complete_assignment_review else R.string.msg_pending_assignment_review)
                }
                setOnClickListener(AssignedItemClickListener(holder, student))
            }
        }

        /**
         * Every holder gets the adapter's itemClick lambda, which AssignedItemClickListener later
         * invokes with the bound student.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return AssignedToViewHolder(
                    parent.inflate(R.layout.item_submitted_assignment),
                    itemClick = itemClick
            )
        }

        override fun getItemCount(): Int {
            return assignedTo.size
        }

        /**
         * Holds only the click lambda; the row's views are reached through synthetic properties on
         * itemView in onBindViewHolder.
         */
        class AssignedToViewHolder(v: View, val itemClick: (AssignmentInfo) -> Unit) : RecyclerView.ViewHolder(v)
    }
}
