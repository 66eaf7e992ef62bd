/*
 * Shows which students an assessment was assigned to and how many completed it. The Assessment
 * arrives in the fragment arguments, onViewCreated fills the header, builds the list adapter and,
 * when online, sends the assessment id to the view model's detailIdTrigger. Results come back as
 * Result values on the view model's detail LiveData, which resultObserver turns into counts, list
 * rows or a message. Tapping a completed student reaches the host activity through
 * OnContentSelectedListener, so the host must implement it before attaching.
 */
package app.assignment.detail

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base2.BaseFragment2
import app.content.model.Assessment
import app.content.model.ContentViewModel
import app.model.assessment.response.ResponseWrapper
import app.model.assessment.response.StudentResponse
import app.result.Result
import app.util.hide
import app.util.inflate
import app.util.isNetworkAvailable
import app.util.setDrawable
import app.util.show
import app.util.showToast
import com.brasaren.vpsjangipur.R
import kotlinx.android.synthetic.main.item_submitted_assignment.view.*
import kotlinx.android.synthetic.main.studentreport.*
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

class StudentAssessmentReportFragment : BaseFragment2() {

    override fun getLayout(): Int =
        R.layout.studentreport
    override fun getMenu(): Int =
        0

    /**
     * Set in onCreate from the arguments and read later by onViewCreated and the row click
     * callback.
     */
    private lateinit var assessment: Assessment

    /**
     * Host activity captured in onAttach and cleared in onDestroy, so callers use a null-safe
     * call.
     */
    private var listener: OnContentSelectedListener? = null

    private val libraryViewModel: ContentViewModel by viewModel()

    /**
     * Every result first hides the progress bar and reveals the report card, then branches on
     * success or failure.
     */
    private val resultObserver = Observer<Result<ResponseWrapper>> {
        commonHorizontalProgress.hide()
        cardViewReport.show()
        when (it) {
            is Result.Failure -> {
                // Connection failures and both timeout types give the no-internet text with a
                // wifi-off icon, an unknown host gives the server-host error, and anything else is
                // treated as not assigned; for example a SocketTimeoutException shows
                // msg_no_internet with the wifi-off icon.
                val message: Int = when (it.e) {
                    is ConnectException -> R.string.msg_no_internet
                    is SocketTimeoutException -> R.string.msg_no_internet
                    is TimeoutException -> R.string.msg_no_internet
                    is UnknownHostException -> R.string.err_server_host
                    else -> R.string.err_not_assigned
                }

                val icon: Int = when (it.e) {
                    is ConnectException -> R.drawable.ic_portable_wifi_off_white_24dp
                    is SocketTimeoutException -> R.drawable.ic_portable_wifi_off_white_24dp
                    is TimeoutException -> R.drawable.ic_portable_wifi_off_white_24dp
                    is UnknownHostException -> R.drawable.ic_error_outline_white_24dp
                    else -> R.drawable.ic_error_outline_white_24dp
                }
                showMessage(message, icon)
            }
            is Result.Success -> {
                // An empty but successful list falls to the no-result message instead of an empty
                // list.
                if (it.data!!.responseList.isNotEmpty()) {
                    commonHorizontalMessage.hide()
                    commonHorizontalList.show()

                    ll_assignStudents.text =
                        "Assign: " + it.data!!.responseList.size + " Students"
                    // Completed counts only entries whose status is exactly "c" (case-sensitive);
                    // e.g. 5 responses with 2 marked "c" give "Assign: 5 Students" and "Completed
                    // Assessment: 2 Students".
                    ll_assessment.text =
                        "Completed Assessment: " + it.data!!.responseList.filter { e -> e.status == "c" }.size + " Students"
                    (commonHorizontalList.adapter as AssignedToAdapter).apply {
                        items.clear()
                        items.addAll(it.data!!.responseList)
                        notifyDataSetChanged()
                    }
                } else {
                    showMessage(R.string.no_result_found, R.drawable.ic_assignment_turned_in_white_24dp)
                }
            }
            else -> {}
        }
    }

    /**
     * Fails early with a RuntimeException when the host cannot receive student selections.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context !is OnContentSelectedListener) {
            throw RuntimeException("$context must implement OnContentSelectedListener")
        }

        listener = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments must hold the parcelable under "assignment", as newInstance stores it;
        // otherwise this throws.
        val bundle = arguments ?: throw RuntimeException("Invalid assignment id")
        assessment = bundle.getParcelable("assignment")!!
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Observing with viewLifecycleOwner stops updates once the view is destroyed, so the
        // synthetic view references are not touched afterwards.
        libraryViewModel.detail.observe(viewLifecycleOwner, resultObserver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        studentLibContentName.text = assessment.desc
        // Subject and topic are joined with a bar, e.g. "Maths|Algebra".
        studentLibContentSubject.text = "${assessment.subjectName}|${assessment.topicName}"


        // Placeholder counts shown until a successful result replaces them.
        ll_assignStudents.text = "Assign: 0 Students"
        ll_assessment.text = "Completed Assessment: 0 Students"

        commonHorizontalList?.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            // Only rows whose status equals "c" ignoring case are forwarded to the host; pending
            // students do nothing on tap.
            adapter = AssignedToAdapter {
                val assessmentId = assessment.id.toString()
                if (it.status.equals("c", true)) {
                    val studentName = it.studentName
                    listener?.onStudentSelected(it, assessmentId, studentName, assessment)
                }
            }
        }




        // The id is pushed to the view model's trigger only when the network is available;
        // offline, only a toast is shown from here.
        context?.let {
            commonHorizontalProgress.show()
            if (it.isNetworkAvailable()) {
                libraryViewModel.detailIdTrigger.value = assessment.id.toString()
            } else {
                showToast(R.string.err_no_internet)
            }
        }
        setTitle("Assessment Report")
        setIcon(R.drawable.ic_close_white_24dp)

    }

    /**
     * Restores a blank title and the back-arrow icon, undoing what onViewCreated set.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        setTitle(" ")
        setIcon(R.drawable.ic_arrow_back_white_24dp)

    }

    override fun onDestroy() {
        super.onDestroy()
        listener = null
    }

    /**
     * Swaps the list for the message view and gives it the text and drawable.
     */
    private fun showMessage(message: Int, icon: Int) {
        commonHorizontalList.hide()
        commonHorizontalMessage.show()
        commonHorizontalMessage.setText(message)
        commonHorizontalMessage.setDrawable(icon)
    }

    /**
     * Owns the mutable row list that resultObserver refills, and passes the click callback to
     * every holder it creates.
     */
    class AssignedToAdapter(val items: ArrayList<StudentResponse> = ArrayList<StudentResponse>(),
                        val itemClick: (StudentResponse) -> Unit) : RecyclerView.Adapter<AssignedToAdapter.AssignedViewHolder>() {

        /**
         * Holds the callback so AssignedStudentClickListener can invoke it with the bound student.
         */
        class AssignedViewHolder(view: View, val itemClick: (StudentResponse) -> Unit) : RecyclerView.ViewHolder(view)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AssignedViewHolder
                = AssignedViewHolder(parent.inflate(R.layout.item_submitted_assignment), itemClick)

        override fun getItemCount(): Int = items.size

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: AssignedViewHolder, position: Int) {
            val item = items[position]
            with(item) {
                holder.itemView.lblStudentName.text = if (item.studentName.isNotEmpty()) item.studentName else "No name"
                holder.itemView.imgAssignmentStatus.setImageResource(
                    when(item.status){
                        "c" -> R.drawable.ic_assignment_turned_in_white_24dp
                        else -> R.drawable.ic_assessment_white_24dp
                    }
                )
                // The due-date label is always blanked in this report.
                holder.itemView.lblDueDate.text = ""
                holder.itemView.lblStatus.setText(when(item.status){
                    "c" -> R.string.msg_complete_assignment_review
                    else -> R.string.msg_pending_assignment_review
                })
            }


            holder.itemView.setOnClickListener(AssignedStudentClickListener(holder,item))
        }
    }


    /**
     * Implemented by the host activity to open the chosen student's result for this assessment.
     */
    interface OnContentSelectedListener {
        fun onStudentSelected(student: StudentResponse, assessmentId: String, studentName: String, assessment: Assessment)
    }
    companion object {

        /**
         * Stores the assessment under the "assignment" key that onCreate reads back.
         */
        fun newInstance(assessment: Assessment): StudentAssessmentReportFragment = StudentAssessmentReportFragment().apply {
            arguments = bundleOf(Pair("assignment", assessment))
        }
    }
}
