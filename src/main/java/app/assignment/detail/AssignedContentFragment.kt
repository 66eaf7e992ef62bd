/*
 * Shows which students an assessment was given to, as a vertical list of their responses, and
 * reports clicks on a student to the hosting activity. onAttach takes the activity as the
 * selection listener, and onCreate reads the content id and the assessment from the fragment
 * arguments. onViewCreated builds the list and its adapter, then sets the content id on the view
 * model's lessonIdTrigger when the device is online. The observer registered in onActivityCreated
 * handles each result from the view model's lesson data: it either refills the adapter or swaps
 * the list for an error message and icon.
 */
package app.assignment.detail

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.annotation.MenuRes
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
import app.util.show
import app.util.setDrawable
import app.util.showToast
import com.brasaren.vpsjangipur.R
import kotlinx.android.synthetic.main.common_list_horizontal_progress.*
import kotlinx.android.synthetic.main.item_submitted_assignment.view.*
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

class AssignedContentFragment : BaseFragment2() {

    private val libraryViewModel: ContentViewModel by viewModel()

    /**
     * Both are lateinit and assigned only in onCreate, so reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mContentId: String
    private lateinit var assessment: Assessment

    /**
     * The host activity must implement this; onAttach throws if it does not.
     */
    interface OnContentSelectedListener {
        fun onContentSelected(
            assessment: Assessment,
            studentResponse: StudentResponse
        )
    }

    /**
     * Set in onAttach and cleared in onDestroy, so a click that arrives after onDestroy is dropped
     * by the safe call.
     */
    private var listener: OnContentSelectedListener? = null

    /**
     * The observer owns the contents of the list. It clears and refills the list on each success,
     * so the adapter never changes the list itself.
     */
    private class AssignedToAdapter(
        val assignedTo: ArrayList<StudentResponse> = ArrayList(),
        private val itemClick: (StudentResponse) -> Unit
    ) : RecyclerView.Adapter<AssignedToAdapter.AssignedViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AssignedViewHolder {
            val itemView = parent.inflate(
                R.layout.item_submitted_assignment
            )
            return AssignedViewHolder(itemView, itemClick)
        }

        override fun onBindViewHolder(holder: AssignedViewHolder, position: Int) {
            val studentResponse = assignedTo[position]

            holder.itemView.apply {

                // The cast local shadows the synthetic view of the same name inside this apply
                // block.
                val lblStudentName = lblStudentName as TextView
                // A blank name such as "" is shown as "No name". Any other value is shown as it
                // is.
                lblStudentName.text = if (studentResponse.studentName.isNotEmpty())
                    studentResponse.studentName
                else
                    "No name"

                val imgAssignmentStatus = imgAssignmentStatus as ImageView
                imgAssignmentStatus.setImageResource(R.drawable.ic_assessment_white_24dp)

                // Due date and status are overwritten on every bind, so a recycled row never keeps
                // text from an earlier item.
                lblDueDate.text = ""

                lblStatus.text = "Assigned"

                // The listener is set again on each bind so the click reports the response bound
                // now, not the one the recycled view held first.
                holder.itemView.setOnClickListener {
                    holder.itemClick(studentResponse)
                }
            }
        }

        override fun getItemCount(): Int {
            return assignedTo.size
        }

        class AssignedViewHolder(
            itemView: View,
            val itemClick: (StudentResponse) -> Unit
        ) : RecyclerView.ViewHolder(itemView)

    }

    /**
     * A success replaces the list contents. A failure hides the list and shows a message. Any
     * other Result subtype is ignored.
     */
    private val dataObserver = object : Observer<Result<ResponseWrapper>> {

        override fun onChanged(data: Result<ResponseWrapper>?) {
            when (data) {
                is Result.Success -> {

                    val responseList = data.data!!.responseList

                    commonHorizontalMessage.hide()
                    commonHorizontalList.show()

                    // The cast depends on onViewCreated having set this adapter before
                    // onActivityCreated starts observing.
                    val adapter = commonHorizontalList.adapter as AssignedToAdapter

                    adapter.apply {

                        assignedTo.clear()
                        assignedTo.addAll(responseList)

                        // The whole list was replaced, so all rows are rebound.
                        notifyDataSetChanged()
                    }
                }

                is Result.Failure -> {
                    val error = data.e
                    // The error type picks both the text and the icon. A SocketTimeoutException
                    // gives msg_no_internet with the wifi-off icon, an UnknownHostException gives
                    // err_server_host with the outline icon, and any other error gives
                    // err_not_assigned.
                    val message = when (error) {
                        is ConnectException -> R.string.msg_no_internet
                        is SocketTimeoutException -> R.string.msg_no_internet
                        is TimeoutException -> R.string.msg_no_internet
                        is UnknownHostException -> R.string.err_server_host
                        else -> R.string.err_not_assigned
                    }

                    val icon = when (error) {
                        is ConnectException -> R.drawable.ic_portable_wifi_off_white_24dp
                        is SocketTimeoutException -> R.drawable.ic_portable_wifi_off_white_24dp
                        is TimeoutException -> R.drawable.ic_portable_wifi_off_white_24dp
                        is UnknownHostException -> R.drawable.ic_error_outline_white_24dp
                        else -> R.drawable.ic_error_outline_white_24dp
                    }

                    commonHorizontalList.hide()
                    commonHorizontalMessage.show()
                    commonHorizontalMessage.setText(
                        message
                    )
                    commonHorizontalMessage.setDrawable(
                        icon
                    )
                }
                else -> {}
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The fragment needs arguments that hold both keys. Missing arguments throw here, and a
        // missing key fails at the !! that follows.
        val args = arguments ?: throw RuntimeException("Invalid assignment id")
        mContentId = args.getString(CONTENT_ID)!!
        assessment = args.getParcelable(ASSESSMENT)!!
    }

    @LayoutRes
    override fun getLayout(): Int {
        return R.layout.common_list_horizontal_progress
    }

    @MenuRes
    override fun getMenu(): Int {
        return 0
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The safe call skips setup if the synthetic list view cannot be found.
        commonHorizontalList?.apply {
            setHasFixedSize(true)

            val controller = AnimationUtils.loadLayoutAnimation(
                context,
                R.anim.anim_layout_fade_in
            )
            layoutAnimation = controller
            layoutManager =
                LinearLayoutManager(
                    context
                )

            // The click callback captures the fragment's assessment, so every row reports the same
            // assessment paired with its own student response.
            adapter =
                AssignedToAdapter(itemClick = { studentResponse ->
                    listener?.onContentSelected(
                        assessment = assessment,
                        studentResponse = studentResponse
                    )
                })
        }
        // The trigger is set only while a context exists and the network is up. When offline, a
        // toast is shown and no request is triggered.
        context?.run {
            if (isNetworkAvailable())
                libraryViewModel.lessonIdTrigger.value = mContentId
            else showToast(R.string.err_no_internet)
        }

        setTitle("Given to")
        setIcon(R.drawable.ic_close_white_24dp)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // This undoes the title and icon set in onViewCreated, so the host's toolbar goes back to
        // a blank title and a back arrow.
        setTitle(" ")
        setIcon(R.drawable.ic_arrow_back_white_24dp)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The observer is tied to the view's lifecycle, so it stops when the view is destroyed and
        // never touches views that are gone.
        libraryViewModel.lesson.observe(viewLifecycleOwner, dataObserver)
    }

    override fun onDestroy() {
        super.onDestroy()

        listener = null
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Only the activity context is accepted as listener. Any other host fails fast on attach.
        listener = when (context) {
            is OnContentSelectedListener -> context
            else -> throw RuntimeException("$context must implement OnContentSelectedListener")
        }
    }

    companion object {

        /**
         * These are the argument keys that onCreate reads.
         */
        private const val CONTENT_ID = "content_id"
        private const val ASSESSMENT = "assessment"
    }
}
