/*
 * The fragment shows a fragment-scoped ClassTestViewModel's assigned-students data as a list of
 * per-student rows. onCreate gets the view model and onActivityCreated registers responseObserver.
 * onViewCreated then builds the adapter from the attached Callback and the "testId" and
 * "submissiondt" arguments, and requests the students when the network is up. Results come back
 * through the observer, which either fills the adapter's list in place or swaps the list for a
 * message. Row controls are handled by the listener classes in this package, which report back to
 * the host activity through Callback; onAttach must have run before onViewCreated.
 */
package app.assignedto

import android.content.Context
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.RelativeSizeSpan
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.assignment.data.AssignmentInfo
import app.base2.ViewModelFragment
import app.exam.response.student.StudentResponse
import app.exam.response.student.StudentResponseBody
import app.teacher.classtest.api.ClassTestViewModel
import app.util.hide
import app.util.inflate
import app.util.isNetworkAvailable
import app.util.setDrawable
import app.util.setHtml
import app.util.show
import app.util.showToast
import com.brasaren.vpsjangipur.R
import kotlinx.android.synthetic.main.common_list_horizontal_progress.*
import kotlinx.android.synthetic.main.item_submitted_classtestpaper.view.*

/**
 * Lists the students a class test is assigned to, with the status of their papers.
 */
class AssignedToFragment : ViewModelFragment<ClassTestViewModel>() {

    // Only a "success" status with a non-empty list reaches showStudents, which gets a fresh
    // ArrayList copy. An empty list, any other status or a null body all show the same error
    // message and icon.
    private val responseObserver = Observer<StudentResponseBody> {
        if (it?.attributes?.status == "success") {
            if (it?.responseList!!.isNotEmpty()) {
                    showStudents(ArrayList(it?.responseList!!))
            } else {
                showMessageWithIcon(
                    R.string.err_message,
                    R.drawable.ic_assessment_white_24dp
                )
            }
        } else {
            showMessageWithIcon(
                R.string.err_message,
                R.drawable.ic_assessment_white_24dp
            )
        }
    }

    override fun getMenu(): Int = 0

    override fun getLayout(): Int = R.layout.common_list_horizontal_progress

    // Set in onAttach and cleared in onDetach. onViewCreated dereferences it with !!, so the view
    // must only be built while attached.
    private var listener: Callback? = null

    // The host context implements this. MarksClickListener calls onMarksRemarksClicked, and
    // PaperCheckListener calls onUploadRequested when a pending paper is switched on.
    internal interface Callback {
        fun onMarksRemarksClicked(marks:String, remarks:String, studentId: Int, testId:String)
        fun onUploadRequested(testId: String, studentId: Int)
    }

    // Every row shares one callback, test id and submission date. assignedTo is the backing list
    // that showStudents clears and refills in place, so the adapter instance is never replaced.
    internal class AssignedAdapter(private val mlistner: Callback,
                                   private val testId:String,
                                   private val submissiondt:String,
                                   val assignedTo: ArrayList<StudentResponse> = ArrayList(),
                                   private val itemClick: (AssignmentInfo) -> Unit) : RecyclerView.Adapter<AssignedAdapter.AssignedViewHolder>() {

        override fun getItemCount(): Int {
            return assignedTo.size
        }

        /**
         * Only the student differs between rows; the other arguments are the same values the
         * adapter was built with.
         */
        override fun onBindViewHolder(holder: AssignedViewHolder, position: Int) {
            holder.bindTo(assignedTo[position], mlistner, testId, submissiondt)
        }

        /**
         * bindTo reaches the views of item_submitted_classtestpaper through synthetic properties
         * on itemView.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AssignedViewHolder {
            return AssignedViewHolder(parent.inflate(R.layout.item_submitted_classtestpaper), itemClick)
        }

        class AssignedViewHolder(v: View, itemClick: (AssignmentInfo) -> Unit) : RecyclerView.ViewHolder(v) {

            /**
             * Shows the student's name, paper status, submission date and answer sheet actions.
             */
            fun bindTo(info: StudentResponse, mlistner: Callback, testId: String, submissiondt: String) {
                // A null or empty name falls back to the literal "No name".
                itemView.lblStudentName.text = if (!info.studentName.isNullOrEmpty()) info.studentName else "No name"
                itemView.imgAssignmentStatus.setImageResource(getStatusIcon(info.status))

                // The first part of the submission date is shown larger, the second part on a new line
                val builder = SpannableStringBuilder()
                // The date must contain a space: a value such as "d t" gives parts ["d", "t"]. A
                // value without a space has no parts[1], and the append below throws.
                val parts = submissiondt.split(" ")
                val span = RelativeSizeSpan(1.2f)
                val start = builder.length
                builder.append(parts.first())
                // With INCLUSIVE_EXCLUSIVE, text appended after the span end is not enlarged, so
                // the newline and second part keep the normal size.
                builder.setSpan(span, start, builder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                builder.append("\n" + parts[1])
                // SpannedString takes an immutable snapshot of the builder's text and spans.
                itemView.lblDueDate.text = SpannedString(builder)

                itemView.lblStatus.setText(getStatusText(info.status))
                // Status "c" counts as checked: the switch is on, the upload label is visible and
                // the status text is hidden. Any other code is shown as pending, with the switch
                // off and the upload label hidden.
                if (info.status == "c") {
                    itemView.lblStatus.setText(getStatusText("c"))
                    itemView.switch_paper.isChecked = true
                    itemView.lblupload.show()
                    itemView.lblStatus.hide()
                } else {
                    itemView.switch_paper.isChecked = false
                    itemView.lblupload.hide()
                    itemView.lblStatus.setText(getStatusText("i"))
                    itemView.lblStatus.show()
                }
                // A new listener is set on every bind, so a recycled row toggles the student it
                // now shows.
                itemView.switch_paper.setOnCheckedChangeListener(PaperCheckListener(this, info, mlistner, testId))

                // With remarks, the marks and remarks show as HTML with yellow labels, and the
                // upload label opens the stored answer sheet. Without remarks, the label asks for
                // an upload and tapping it sends the current marks and remarks to the callback.
                if (!info.remarks.isNullOrEmpty()) {
                    itemView.lblRemarksFeedback.show()
                    itemView.lblupload.text = "View Answer Sheet"
                    itemView.lblRemarksFeedback.setHtml(
                        "<font color='#FFFF00'>Marks: </font>" + info.marks + "<br>" +
                                "<font color='#FFFF00'>Remarks: </font>" + info.remarks
                    )
                    itemView.lblupload.setOnClickListener(AnswerSheetClickListener(this, info))
                } else {
                    itemView.lblRemarksFeedback.hide()
                    itemView.lblupload.text = "Upload Answer Sheet"
                    // Null remarks become "" on the StudentResponse held in the adapter list, so
                    // later binds and MarksClickListener see an empty string.
                    if (info.remarks.isNullOrEmpty()) {
                        info.remarks = ""
                    }
                    itemView.lblupload.setOnClickListener(MarksClickListener(mlistner, info, testId))
                }
                // Taps on the row itself are consumed by a listener that does nothing.
                itemView.setOnClickListener(NoOpClickListener)
            }

            /**
             * Gets the resource file id to show the appropriate icon with given status.
             * @param statusCode the status code of the paper
             */
            @DrawableRes
            fun getStatusIcon(statusCode: String): Int {
                // Only "c" gets the turned-in icon; every other code, including unknown ones, gets
                // the pending icon.
                return when (statusCode) {
                    "c" -> R.drawable.ic_assignment_turned_in_white_24dp
                    else -> R.drawable.ic_assessment_white_24dp
                }
            }

            /**
             * Gets the resource file id for status text to show in the list.
             * @param statusCode the status code of the paper
             */
            @StringRes
            fun getStatusText(statusCode: String): Int {
                // Mirrors getStatusIcon: "c" maps to the complete text, anything else to the
                // pending text.
                return when (statusCode) {
                    "c" -> R.string.msg_complete_assignment_review
                    else -> R.string.msg_pending_assignment_review
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewModel = ViewModelProviders.of(this).get(ClassTestViewModel::class.java)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Removing first keeps responseObserver registered once, even if onActivityCreated runs
        // again for the same fragment.
        mViewModel.assignedStudentsLiveData.let {
            it.removeObserver(responseObserver)
            it.observe(this, responseObserver)
        }
    }

    // An extension on AssignedToFragment, so members call it like their own method and it can
    // reach the synthetic views.
    private companion object {
        /**
         * Shows the given message and icon in place of recycler view.
         */
        private fun AssignedToFragment.showMessageWithIcon(@StringRes messageId: Int, iconId: Int) {
            // The list and the message share one area, so the list is hidden before the message
            // and icon are shown.
            commonHorizontalList.hide()
            commonHorizontalMessage.show()
            commonHorizontalMessage.setText(messageId)
            commonHorizontalMessage.setDrawable(iconId)
        }
    }

    private var assignedTo = arrayListOf<StudentResponse>()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Any host that does not implement Callback fails at attach time with a RuntimeException.
        if (context !is Callback) {
            throw RuntimeException("$context must implement AssignmentDetailFragment.Callback")
        }
        listener = context
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    // Messages from the base class appear as toasts rather than in the list area.
    override fun showMessage(@StringRes messageId: Int) {
        showToast(this, messageId)
    }

    override fun isProcessing(status: Boolean) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The safe call skips list setup when the synthetic view is not found in the inflated
        // layout.
        commonHorizontalList?.run {
            setHasFixedSize(true)
            layoutAnimation = AnimationUtils.loadLayoutAnimation(context, R.anim.anim_layout_fade_in)
            layoutManager = LinearLayoutManager(context)
            // "testId" and "submissiondt" must both be in the arguments; a missing one throws
            // through !!.
            adapter = AssignedAdapter(listener!!, arguments?.getString("testId")!!,arguments?.getString("submissiondt")!!, itemClick = NoOpItemClick)
        }

        // Offline, no request is made and only a toast appears, so the list keeps whatever it
        // showed before.
        context?.let {
            if (it.isNetworkAvailable) {
                mViewModel.getAssignedStudents(arguments?.getString("testId")!!)
            } else {
                showToast(this, R.string.err_no_internet)
            }
        }
        // The title and close icon are set while this view exists; onDestroyView puts back a blank
        // title and the back arrow.
        setTitle("Assigned to")
        setIcon(com.brasaren.myelsalib.R.drawable.ic_close_white_24dp)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        setTitle(" ")
        setIcon(R.drawable.ic_arrow_back_white_24dp)
    }

    /**
     * Populates the recycler view list with the given students.
     */
    private fun showStudents(assignedTo: ArrayList<StudentResponse>) {
        // Reverses showMessageWithIcon, so a later success replaces an earlier error message.
        commonHorizontalMessage.hide()
        commonHorizontalList.show()
        (commonHorizontalList.adapter as AssignedAdapter).run {
            this.assignedTo.clear()
            this.assignedTo.addAll(assignedTo)
            this.notifyDataSetChanged()
        }
    }
}
