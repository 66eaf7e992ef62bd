/*
 * Shows a list of assignments from AssignmentViewModel, with a horizontal progress bar and a
 * message view for empty or failed results. onCreate obtains the view model before the later
 * callbacks use it. onViewCreated wires the RecyclerView to AssignmentAdapter and, only when a
 * network is available, calls updateStudentStatus. The observer registered in onActivityCreated
 * turns each Result on completedAssignmentOutcome into progress, list rows, or a message with an
 * icon. Tapping a row opens AssignmentDetailActivity with that assignment under the key
 * "student_assignment".
 */
package app.ui.assignment.incomplete

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.account.ProfilePrefs
import app.assignment.model.Assignment
import app.assignment.model.AssignmentViewModel
import app.base2.ViewModelFragment
import app.result.Result
import app.util.ViewUtils2
import app.util.hide
import app.util.inflate
import app.util.setDrawable
import app.util.setDrawableStart
import app.util.show
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.ui.newassignement.detail.AssignmentDetailActivity
import kotlinx.android.synthetic.main.common_list_horizontal_progress.*
import kotlinx.android.synthetic.main.item_incomplete_assignment.view.*
import org.jetbrains.anko.startActivity
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

class IncompleteAssignmentFragment: ViewModelFragment<AssignmentViewModel>() {

    override fun getLayout(): Int {
        return R.layout.common_list_horizontal_progress
    }

    override fun showMessage(msg: Int) {
        ViewUtils2.showMessage(this, msg)
    }

    override fun isProcessing(processing: Boolean) {
        if (processing)
            commonHorizontalProgress.show()
        else
            commonHorizontalProgress.hide()
    }

    override fun getMenu(): Int {
        return 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run here, before onViewCreated and onActivityCreated read mViewModel. Because the
        // provider is scoped to this fragment, the same instance survives configuration changes.
        mViewModel = ViewModelProviders.of(this).get(AssignmentViewModel::class.java)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The observer is tied to the fragment's view lifecycle, so it is removed when the
        // view is destroyed and registered again when a new view is created.
        mViewModel.completedAssignmentOutcome.observe(viewLifecycleOwner, assignmentObserver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The safe call skips all list setup if the synthetic view lookup returns null.
        commonHorizontalList?.run {
            val res = R.anim.anim_layout_fade_in
            val anim = AnimationUtils.loadLayoutAnimation(context, res)
            setHasFixedSize(true)
            layoutAnimation = anim

            layoutManager = LinearLayoutManager(context)
            adapter = AssignmentAdapter { assignment ->
                context?.startActivity<AssignmentDetailActivity>(
                    "student_assignment" to assignment
                )
            }
        }

        // Returns early when the fragment has no context, so the status request is skipped while
        // the list setup above has already run.
        val context = context ?: return

        val studentId = ProfilePrefs.getStudentId(context)
        val networkConnected = ViewUtils2.isNetworkAvailable(context)
        if (networkConnected)
            // The student id is sent as its string form with the status "w". When offline, only a
            // message is shown and no request is made.
            mViewModel.updateStudentStatus(studentId.toString(), "w")
        else
            ViewUtils2.showMessage(this, R.string.err_no_internet)
    }

    /**
     * Created once with the fragment, so the same observer instance is registered again for each
     * new view lifecycle.
     */
    private val assignmentObserver = Observer<Result<List<Assignment>>> { result ->
        when (result) {
            is Result.Progress -> {
                isProcessing(result.loading)
            }
            is Result.Success -> {

                val assignments = result.data

                commonHorizontalMessage.hide()
                commonHorizontalList.show()

                // The adapter's list is cleared and refilled rather than appended to, so repeated
                // successes never duplicate rows. A null or empty list shows the empty-data
                // message instead.
                if (!assignments.isNullOrEmpty()) {
                    (commonHorizontalList.adapter as AssignmentAdapter).run {
                        this.assignments.clear()
                        this.assignments.addAll(assignments)
                        notifyDataSetChanged()
                    }
                } else {
                    showMessageWithIcon(R.string.err_empty_data, R.drawable.ic_assessment_white_24dp)
                }
            }
            is Result.Failure -> {

                // For example, a SocketTimeoutException maps to msg_no_internet, an
                // UnknownHostException maps to err_server_host, and any other exception falls back
                // to err_empty_data.
                val errorMessage = when (result.e) {
                    is ConnectException,
                    is SocketTimeoutException,
                    is TimeoutException -> R.string.msg_no_internet
                    is UnknownHostException -> R.string.err_server_host
                    else -> R.string.err_empty_data
                }

                // Only the connection and timeout cases get the wifi-off icon. An
                // UnknownHostException gets the generic error icon, even though it has its own
                // message above.
                val errorIc = when(result.e) {
                    is ConnectException,
                    is SocketTimeoutException,
                    is TimeoutException -> R.drawable.ic_portable_wifi_off_white_24dp
                    else -> R.drawable.ic_error_outline_white_24dp
                }

                showMessageWithIcon(errorMessage, errorIc)
            }
        }
    }

    /**
     * Mirrors the Success branch, which hides the message and shows the list again.
     */
    private fun showMessageWithIcon(
        @StringRes stringRes: Int, @DrawableRes drawableRes: Int) {

        commonHorizontalList.hide()
        commonHorizontalMessage.show()
        commonHorizontalMessage.setText(stringRes)
        commonHorizontalMessage.setDrawable(drawableRes)
    }

    /**
     * The list is public and mutable, and the fragment's observer rewrites it in place and then
     * calls notifyDataSetChanged.
     */
    class AssignmentAdapter(
        val assignments: ArrayList<Assignment> = ArrayList(),
        private val itemClick: (Assignment) -> Unit): RecyclerView.Adapter<AssignmentAdapter.AssignmentViewHolder>() {

        class AssignmentViewHolder(
            v: View,
            val itemClick: (Assignment) -> Unit): RecyclerView.ViewHolder(v)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AssignmentViewHolder {
           /**
            * Each holder receives the adapter's click callback, which the bind step invokes.
            */
           return AssignmentViewHolder(parent.inflate(R.layout.item_incomplete_assignment), itemClick)
        }

        override fun getItemCount(): Int {
            return assignments.size
        }

        override fun onBindViewHolder(holder: AssignmentViewHolder, position: Int) {

            val assignment = assignments[position]
            holder.itemView.incomAssignmentTitle.text = assignment.title
            holder.itemView.incomAssignedBy.text = assignment.teacherName
            holder.itemView.incomAssignmentDate.text = assignment.strDate
            holder.itemView.incomAssignmentContentType.text = assignment.contentFileType

            // Set the drawable at left of content file type
            val drawable = when(assignment.contentFileType) {
                "Image" -> R.drawable.ic_image_white_24dp
                "Video" -> R.drawable.ic_videocam_white_24dp
                "Text" -> R.drawable.ic_text_file_white_24dp
                else -> R.drawable.ic_attach_file_white_24dp
            }

            holder.itemView.incomAssignmentContentType.setDrawableStart(drawable)
            // The listener is reset on every bind, so a recycled row reports the assignment now at
            // its position and not the one it showed before.
            holder.itemView.setOnClickListener { holder.itemClick(assignment) }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
