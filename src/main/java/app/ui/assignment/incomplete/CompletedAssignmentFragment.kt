/*
 * Shows a student's completed assignments in a list backed by the activity-scoped
 * AssignmentViewModel. onCreate gets the shared view model, and onViewCreated sets up the
 * RecyclerView and adapter and, when online, asks the view model to refresh with status "c".
 * onActivityCreated then subscribes assignmentObserver to incompleteAssignmentOutcome. The
 * observer maps Progress, Failure and Success results to the progress indicator, an error message
 * with an icon, or a refill of the adapter.
 */
package app.ui.assignment.incomplete

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.RelativeSizeSpan
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.account.ProfilePrefs
import app.assignment.model.Assignment
import app.assignment.model.AssignmentViewModel
import app.base2.ViewModelFragment
import app.util.hide
import app.util.inflate
import app.util.isNetworkAvailable
import app.util.setDrawable
import app.util.setSpannedText
import app.util.show
import app.util.showToast
import app.result.Result
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

class CompletedAssignmentFragment : ViewModelFragment<AssignmentViewModel>() {

    /**
     * Swaps the list for the message view, setting both text and icon; used for failures and for
     * an empty result.
     */
    fun showError(@StringRes messageRes: Int, iconRes: Int) {
        requireView().findViewById<RecyclerView>(R.id.commonHorizontalList).hide()
        requireView().findViewById<TextView>(R.id.commonHorizontalMessage).show()
        requireView().findViewById<TextView>(R.id.commonHorizontalMessage).setText(messageRes)
        requireView().findViewById<TextView>(R.id.commonHorizontalMessage).setDrawable(iconRes)
    }

    override fun showMessage(@StringRes messageRes: Int) {
        this.showToast(messageRes)
    }

    override fun isProcessing(isIt: Boolean) {
        if (isIt) requireView().findViewById<View>(R.id.commonHorizontalProgress).show()
        else requireView().findViewById<View>(R.id.commonHorizontalProgress).hide()
    }


    /**
     * Failure mapping: ConnectException, SocketTimeoutException and TimeoutException give the
     * no-internet text with the wifi-off icon. UnknownHostException gives err_server_host and any
     * other error gives err_empty_data, both with the error-outline icon.
     */
    private val assignmentObserver =
        Observer<Result<List<Assignment>>> { result ->
            when (result) {
                is Result.Progress -> isProcessing(result.loading)
                is Result.Failure -> {
                    showError(when (result.e) {
                        is ConnectException -> R.string.msg_no_internet
                        is SocketTimeoutException -> R.string.msg_no_internet
                        is TimeoutException -> R.string.msg_no_internet
                        is UnknownHostException -> R.string.err_server_host
                        else -> R.string.err_empty_data
                    }, when (result.e) {
                        is ConnectException -> R.drawable.ic_portable_wifi_off_white_24dp
                        is SocketTimeoutException -> R.drawable.ic_portable_wifi_off_white_24dp
                        is TimeoutException -> R.drawable.ic_portable_wifi_off_white_24dp
                        is UnknownHostException -> R.drawable.ic_error_outline_white_24dp
                        else -> R.drawable.ic_error_outline_white_24dp
                    })
                }
                is Result.Success -> {
                    // Success with null data throws here, because the list is asserted non-null.
                    val assignmentList = result.data!!
                    // The list is shown before the emptiness check, so an empty result relies on
                    // showError to hide it again.
                    requireView().findViewById<TextView>(R.id.commonHorizontalMessage).hide()
                    requireView().findViewById<RecyclerView>(R.id.commonHorizontalList).show()
                    if (assignmentList.isNotEmpty()) {
                        // The cast holds because onViewCreated installs an AssignmentAdapter
                        // before onActivityCreated starts observing.
                        requireView().findViewById<RecyclerView>(R.id.commonHorizontalList).run {
                            (adapter as AssignmentAdapter).run {
                                // Replaces the adapter's list in place instead of swapping the
                                // adapter, then redraws every row.
                                assignments.clear()
                                assignments.addAll(assignmentList)
                                notifyDataSetChanged()
                            }
                        }
                    } else showError(R.string.err_empty_data, R.drawable.ic_assessment_white_24dp)
                }
            }
        }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Observing with viewLifecycleOwner limits delivery to while the view exists, which the
        // requireView calls in the observer depend on.
        mViewModel.incompleteAssignmentOutcome.observe(viewLifecycleOwner, assignmentObserver)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoping to the activity shares one AssignmentViewModel with other fragments of the same
        // activity; with no activity attached, this throws.
        mViewModel = activity?.run {
            ViewModelProviders.of(this).get(AssignmentViewModel::class.java)
        } ?: throw RuntimeException("Invalid activity")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.commonHorizontalList).apply {
            if (this != null) {
                setHasFixedSize(true)
                layoutAnimation = AnimationUtils.loadLayoutAnimation(requireContext(), R.anim.anim_layout_fade_in)
                layoutManager = LinearLayoutManager(requireContext())
                // Every tap on a completed item only shows a showToast.
                adapter = AssignmentAdapter(itemClick = {
                    this@CompletedAssignmentFragment.showToast("You have already completed this assignment")
                })
            }
        }
        // With no context nothing is requested; when offline only a toast is shown, and the list
        // keeps whatever it last displayed.
        context?.let { context ->
            val student = ProfilePrefs.getStudentId(context)
            if (context.isNetworkAvailable()) {
                mViewModel.updateStudentStatus(student.toString(), "c")
            } else showMessage(R.string.err_no_internet)
        }
    }

    override fun getLayout(): Int = R.layout.common_list_horizontal_progress

    override fun getMenu(): Int = 0

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Holds the mutable list that the observer refills; the single itemClick lambda is handed to
     * every view holder.
     */
    class AssignmentAdapter(val assignments: ArrayList<Assignment> = arrayListOf<Assignment>(),
                            private val itemClick: (assignment: Assignment) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        class AssignmentViewHolder(v: View, val itemClick: (assignment: Assignment) -> Unit) : RecyclerView.ViewHolder(v)

        override fun onCreateViewHolder(parent: ViewGroup, position: Int): RecyclerView.ViewHolder {
            return AssignmentViewHolder(parent.inflate(R.layout.item_completed_assignment), itemClick)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as AssignmentViewHolder).apply {
                assignments[position].run {
                    itemView.findViewById<TextView>(R.id.assignmentTitle).text = title
                    itemView.findViewById<TextView>(R.id.assignmentMarks).setSpannedText(SpannableStringBuilder().apply {

                        //@formatter:off
						this.append("Marks\n");
						// The arguments are evaluated left to right: the start is the length after
						// "Marks\n" (6), then result is appended and the new length is the end.
						// For result 85 the text is "Marks\n85" with a 1.2x span over 6..8.
						this.setSpan(RelativeSizeSpan(1.2f),  this.length,  this.append(result.toString()).length,  Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							//@formatter:on

                    }.let { SpannedString(it) })

                    // An empty remarks string is shown as "No remarks".
                    itemView.findViewById<TextView>(R.id.assignmentRemarks).text = resultRemarks.ifEmpty { "No remarks" }
                    // A fresh listener on each bind captures the current row's assignment, so a
                    // recycled holder never reports a stale item.
                    itemView.setOnClickListener(AssignmentItemClickListener(holder, this))
                }
            }
        }

        override fun getItemCount() = assignments.size
    }
}
