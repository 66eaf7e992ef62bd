/*
 * Shows a list of the students an assessment was given to, using the assignment id and Assessment
 * from the fragment arguments. onCreate reads those arguments. onViewCreated builds the list and,
 * when a network is available, sets the view model's detailIdTrigger to the id. onActivityCreated
 * then observes the view model's detail result. A Success replaces the adapter's rows with the
 * response list, while a Failure hides the list and shows a message and icon chosen by exception
 * type. Tapping a row reports the student to the host activity, which must implement
 * OnContentSelectedListener.
 */
package app.assignment.detail

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.annotation.DrawableRes
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base2.BaseFragment2
import app.content.model.Assessment
import app.content.model.StudentLibraryViewModel
import app.model.assessment.response.ResponseWrapper
import app.model.assessment.response.StudentResponse
import app.result.Result
import app.result.Result.Failure
import app.result.Result.Success
import app.util.hide
import app.util.inflate
import app.util.isNetworkAvailable
import app.util.setDrawable
import app.util.show
import app.util.showToast
import com.brasaren.vpsjangipur.R
import kotlinx.android.synthetic.main.common_list_horizontal_progress.*
import kotlinx.android.synthetic.main.item_submitted_assignment.view.*
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException
import kotlin.LazyThreadSafetyMode

class AssignedAssessmentToFragment : BaseFragment2() {

    /**
     * The host activity, set in onAttach and cleared in onDestroy; row clicks are dropped while it
     * is null.
     */
    private var listener: OnContentSelectedListener? = null

    /**
     * NONE skips locking, so this must first be read from the main thread; the view model comes
     * from Koin's getViewModel.
     */
    private val libraryViewModel: StudentLibraryViewModel by lazy(LazyThreadSafetyMode.NONE) {
        this.getViewModel<StudentLibraryViewModel>()
    }

    /**
     * Renders each Result from detail; results other than Success and Failure leave the screen
     * unchanged.
     */
    private val resultObserver: Observer<Result<ResponseWrapper>> = object : Observer<Result<ResponseWrapper>> {

        override fun onChanged(responseWrapperResult: Result<ResponseWrapper>) {

            when (responseWrapperResult) {
                is Success -> {

                    // Throws if a Success carries null data.
                    val responseWrapper = responseWrapperResult.data!!
                    val assessmentArrayList = responseWrapper.responseList

                    commonHorizontalMessage.hide()
                    commonHorizontalList.show()

                    // The cast holds because onViewCreated installs an AssignedToAdapter before
                    // onActivityCreated starts observing. Rows are replaced wholesale, so a
                    // repeated result never duplicates students.
                    val adapter = commonHorizontalList.adapter as AssignedAssessmentToFragment.AssignedToAdapter
                    adapter.assignedTo.clear()
                    adapter.assignedTo.addAll(assessmentArrayList)
                    adapter.notifyDataSetChanged()
                }
                is Failure -> {

                    val error = responseWrapperResult.e
                    // Connection and timeout errors read as no internet, an unknown host as a
                    // server error, and anything else as not assigned; for example, a
                    // SocketTimeoutException gives msg_no_internet.
                    val errorId = when (error) {
                        is ConnectException -> R.string.msg_no_internet
                        is UnknownHostException -> R.string.err_server_host
                        is TimeoutException -> R.string.msg_no_internet
                        is SocketTimeoutException -> R.string.msg_no_internet
                        else -> R.string.err_not_assigned
                    }

                    // UnknownHostException is not listed here, so it gets the generic error icon
                    // alongside its own server-host message.
                    @DrawableRes
                    val imageRes = when (error) {
                        is ConnectException -> R.drawable.ic_portable_wifi_off_white_24dp
                        is TimeoutException -> R.drawable.ic_portable_wifi_off_white_24dp
                        is SocketTimeoutException -> R.drawable.ic_portable_wifi_off_white_24dp
                        else -> R.drawable.ic_error_outline_white_24dp
                    }

                    commonHorizontalList.hide()
                    commonHorizontalMessage.show()
                    commonHorizontalMessage.setText(errorId)
                    commonHorizontalMessage.setDrawable(imageRes)
                }
                else -> {}
            }
        }
    }

    /**
     * Both are filled in onCreate from the arguments; reading them before then throws.
     */
    private lateinit var mAssignmentId: String
    private lateinit var assessment: Assessment

    override fun getMenu(): Int {
        return 0
    }

    override fun getLayout(): Int {
        return R.layout.common_list_horizontal_progress
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Failing fast here means listener is non-null from attach until onDestroy.
        if (context is OnContentSelectedListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnContentSelectedListener")
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Bound to viewLifecycleOwner, so updates stop when the view is destroyed and a recreated
        // view subscribes afresh.
        libraryViewModel.detail.observe(viewLifecycleOwner, resultObserver)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Missing arguments abort creation; a missing id or Assessment under its key fails at the
        // !! below.
        if (arguments == null) {
            throw RuntimeException("Invalid assignment id")
        }
        mAssignmentId = arguments?.getString(ARG_ASSIGNMENT_ID)!!
        assessment = arguments?.getParcelable<Assessment>(ARG_ASSIGNMENT)!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        commonHorizontalList?.let {

            it.setHasFixedSize(true)

            // set layout animation
            val resId = R.anim.anim_layout_fade_in
            val layoutAnimationController = AnimationUtils.loadLayoutAnimation(it.context, resId)
            it.layoutAnimation = layoutAnimationController

            it.layoutManager = LinearLayoutManager(it.context)
            // Inside this lambda, it is the tapped StudentResponse, so its studentName is what is
            // passed as the assignment name.
            it.adapter = AssignedAssessmentToFragment.AssignedToAdapter {
                listener?.onStudentSelected(it, mAssignmentId, it.studentName, assessment)
            }
        }

        // The id is pushed to the view model only when the device reports a network; otherwise a
        // toast is shown and nothing is triggered from here.
        context?.let { context ->

            if (context.isNetworkAvailable) {
                libraryViewModel.detailIdTrigger.value = mAssignmentId
            } else {
                showToast(R.string.err_no_internet)
            }
        }

        setTitle("Given to")
        setIcon(R.drawable.ic_close_white_24dp)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Undoes the title and close icon set in onViewCreated, restoring a blank title and a back
        // arrow.
        setTitle(" ")
        setIcon(R.drawable.ic_arrow_back_white_24dp)
    }

    override fun onDestroy() {
        super.onDestroy()
        listener = null
    }

    /**
     * Rows live in the public assignedTo list, which the observer clears and refills; every view
     * holder shares the same itemClick.
     */
    class AssignedToAdapter(
            val assignedTo: ArrayList<StudentResponse> = ArrayList(),
            private val itemClick: (StudentResponse) -> Unit) : RecyclerView.Adapter<AssignedToAdapter.AssignedToViewHolder>() {

        class AssignedToViewHolder(v: View, val itemClick: (StudentResponse) -> Unit) : RecyclerView.ViewHolder(v)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AssignedToViewHolder {
            val inflater = parent.inflate(R.layout.item_submitted_assignment)
            return AssignedToAdapter.AssignedToViewHolder(inflater, itemClick)
        }

        override fun onBindViewHolder(holder: AssignedToViewHolder, position: Int) {
            val info = assignedTo[position]
            // An empty student name shows as "No name".
            holder.itemView.lblStudentName.text = if (info.studentName.isNotEmpty()) info.studentName else "No name"
            // Status "c" counts as complete for both the icon and the review message; any other
            // status, including empty, shows as pending.
            holder.itemView.imgAssignmentStatus.setImageResource(
                    if (info.status == "c") R.drawable.ic_assignment_turned_in_white_24dp else R.drawable.ic_assessment_white_24dp)
            // Cleared on every bind, so a recycled row never shows a due date.
            holder.itemView.lblDueDate.text = ""
            holder.itemView.lblStatus.setText(if (info.status == "c")
                R.string.msg_complete_assignment_review else R.string.msg_pending_assignment_review)

            // bind item view click listener
            with(holder.itemView) { setOnClickListener(ItemClickListener(holder, info)) }
        }

        override fun getItemCount(): Int {
            return assignedTo.size
        }
    }

    /**
     * Implemented by the host activity; it receives the tapped student with the assignment id and
     * Assessment this fragment was opened with.
     */
    interface OnContentSelectedListener {
        fun onStudentSelected(student: StudentResponse, assignmentId: String, assignmentName: String, assessment: Assessment)
    }

    companion object {

        /**
         * Bundle keys that onCreate reads for the assignment id string and the parcelable
         * Assessment.
         */
        private const val ARG_ASSIGNMENT_ID = "assignment_id"
        private const val ARG_ASSIGNMENT = "assignment"
    }
}
