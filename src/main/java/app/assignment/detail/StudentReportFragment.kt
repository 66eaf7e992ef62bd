/*
 * Shows a report for one assessment: its description, a subject|topic header and a list of the
 * students it was assigned to. The Factory stores the content id and the Assessment as fragment
 * arguments, and onCreate reads them back. onViewCreated fills the header, installs an empty
 * AssignedToAdapter and, when the network is available, pushes the content id into the view
 * model's lessonIdTrigger. The observer registered in onActivityCreated receives the lesson
 * results. It either refills the adapter and the assigned count, or swaps the list for a message
 * and icon chosen by the failure's exception type.
 */
package app.assignment.detail

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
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
import org.koin.androidx.viewmodel.ext.android.viewModel
import com.brasaren.vpsjangipur.R
import com.google.android.material.card.MaterialCardView
import com.google.android.material.chip.Chip
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

class StudentReportFragment : BaseFragment2() {

    /**
     * Set once in onCreate from the arguments; being lateinit, reading either field before then
     * throws.
     */
    private lateinit var contentId: String
    private lateinit var assessment: Assessment
    /**
     * Reused for every emission and reaches views only through requireView, so it must run while
     * the view exists; observing with viewLifecycleOwner provides that.
     */
    private val observer = Observer<Result<ResponseWrapper>> {
        when (it) {
            is Result.Success -> {
                with(requireView()) {
                    // A Success with null data throws here. The chip shows the size of
                    // responseList, so three responses give "Assign: 3 Students".
                    val assignData = it.data!!.responseList
                    findViewById<Chip>(R.id.ll_assignStudents).text =
                            "Assign: ${assignData.size} Students"

                    // Assign Student Data
                    val observerLayout = findViewById<TextView>(R.id.commonHorizontalMessage)
                    observerLayout.hide()
                    val lblAssignStudentData = findViewById<RecyclerView>(R.id.commonHorizontalList)
                    lblAssignStudentData.show()
                    // The cast holds because onViewCreated installed this adapter; its list is
                    // replaced in place and fully redrawn rather than swapping adapters.
                    with(lblAssignStudentData.adapter as AssignedToAdapter) {
                        assignedTo.clear()
                        assignedTo.addAll(assignData)
                        notifyDataSetChanged()
                    }
                }
            }
            is Result.Failure -> {
                with(requireView()) {
                    // Connection, socket-timeout and timeout failures share the no-internet text
                    // and wifi-off icon, and an unknown host gets the server-host text. Every
                    // other exception shows the not-assigned text.
                    val (msg, icon) = when (it.e) {
                        is ConnectException -> Pair(
                            R.string.msg_no_internet,
                            R.drawable.ic_portable_wifi_off_white_24dp
                        ) // wifi off icon
                        is SocketTimeoutException -> Pair(
                            R.string.msg_no_internet,
                            R.drawable.ic_portable_wifi_off_white_24dp
                        ) // wifi off icon
                        is TimeoutException -> Pair(
                            R.string.msg_no_internet,
                            R.drawable.ic_portable_wifi_off_white_24dp
                        ) // wifi off icon
                        is UnknownHostException -> Pair(
                            R.string.err_server_host,
                            R.drawable.ic_error_outline_white_24dp
                        ) // host not found :(
                        else -> Pair(R.string.err_not_assigned, R.drawable.ic_error_outline_white_24dp)
                    }
                    val lblAssignStudentData = findViewById<RecyclerView>(R.id.commonHorizontalList)
                    // Reverses the success branch by hiding the list and showing the message view,
                    // so the latest result decides which of the two is visible.
                    lblAssignStudentData.hide()
                    findViewById<TextView>(R.id.commonHorizontalMessage).show()
                    findViewById<TextView>(R.id.commonHorizontalMessage).setText(msg)
                    findViewById<TextView>(R.id.commonHorizontalMessage).setDrawable(icon)
                }
            }
            else -> {}
        }
    }
    /**
     * Resolved through Koin's viewModel delegate, which creates it lazily on first access.
     */
    private val libraryViewModel by viewModel<ContentViewModel>()

    override fun getMenu(): Int = 0

    override fun getLayout(): Int = R.layout.studentreport

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads both keys written by newInstance. Missing arguments throw here, and a missing key
        // fails at the !! checks below, because either getter returns null.
        val (contentId, assessment) = arguments?.run {
            getString("content_id") to getParcelable<Assessment>("assessment")
        } ?: throw RuntimeException("Invalid assignment id")
        this.contentId = contentId!!
        this.assessment = assessment!!
    }

    /**
     * Fills the content header and the assigned students list, then requests the report.
     *
     * @param view root view of this fragment.
     * @param savedInstanceState saved state bundle.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(requireView()) {
            findViewById<MaterialCardView>(R.id.cardViewReport).show()
            findViewById<TextView>(R.id.studentLibContentName).text = assessment.desc

            // Content Subject
            findViewById<TextView>(R.id.studentLibContentSubject).text =
                    "${assessment.subjectName}|${assessment.topicName}"

            // Both chips start at zero. The observer later replaces the assigned count with the
            // real list size.
            findViewById<Chip>(R.id.ll_assignStudents).text =
                    "Assign: ${0} Students"

            findViewById<Chip>(R.id.ll_assessment).text =
                    "Seen: ${0} Students"
            // Linear Vertical List
            findViewById<RecyclerView>(R.id.commonHorizontalList)?.apply {
                // Fixed size lets the list skip re-measuring itself when only its contents change;
                // the fade-in layout animation plays as the rows are laid out.
                setHasFixedSize(true)
                layoutAnimation = AnimationUtils.loadLayoutAnimation(context, R.anim.anim_layout_fade_in)
                layoutManager = LinearLayoutManager(context)
                // Starts empty with a click callback that ignores taps; the observer fills
                // assignedTo once results arrive.
                adapter = AssignedToAdapter(itemClick = ItemClickNoop)
            }
            // Without a network no request is made and only a toast is shown, so the header keeps
            // its zero counts.
            context?.also {
                if (it.isNetworkAvailable) {
                    // Start loading
                    libraryViewModel.lessonIdTrigger.value = contentId
                } else {
                    // Error Message
                    showToast(R.string.err_no_internet)
                }
            }
        }
        /**
         * Set Title
         */
        setTitle("Content Report")
        /**
         * Set Icon
         */
        setIcon(R.drawable.ic_close_white_24dp)
    }

    /**
     * Register the observer with the view model
     * @param savedInstanceState bundle object
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Bound to the view lifecycle, so delivery stops when the view is destroyed and resumes
        // once a new view observes again.
        libraryViewModel.lesson.observe(viewLifecycleOwner, observer)
    }
    /**
     * Callback is invoked when view is destroy
     */
    override fun onDestroyView() {
        super.onDestroyView()

        // Replaces the title and close icon set in onViewCreated with a blank title and a back
        // arrow when this view goes away.
        setTitle(" ")

        setIcon(R.drawable.ic_arrow_back_white_24dp)
    }



    companion object Factory {
        /**
         * The assessment may be passed as null, but onCreate then throws at its !! check, so
         * callers need a non-null one in practice.
         */
        fun newInstance(contentId: String,assessment: Assessment?): StudentReportFragment = StudentReportFragment().apply {
            arguments = bundleOf("content_id" to contentId, "assessment" to assessment)
        }
    }

    /**
     * Keeps rows in a mutable ArrayList that the fragment's observer clears and refills from
     * outside, and hands itemClick to every view holder it creates.
     */
    class AssignedToAdapter(
        val assignedTo: ArrayList<StudentResponse> = arrayListOf(),
        val itemClick: (StudentResponse) -> Unit
    ) : RecyclerView.Adapter<AssignedToAdapter.AssignedViewHolder>() {
        /**
         * Carries the adapter's click callback so that AssignedClickListener can call it with the
         * row's item.
         */
        class AssignedViewHolder(view: View, val itemClick: (StudentResponse) -> Unit) : RecyclerView.ViewHolder(view)

        /**
         * An empty studentName shows "No name". Every row gets the same icon, an empty due date
         * and the fixed status "Assigned", and each bind attaches a new listener capturing this
         * item.
         */
        override fun onBindViewHolder(holder: AssignedViewHolder, position: Int) {
            val item = assignedTo[position]
            with(holder.itemView) {
                findViewById<TextView>(R.id.lblStudentName).text =
                    if (item.studentName.isNotEmpty()) item.studentName
                    else "No name"
                findViewById<ImageView>(R.id.imgAssignmentStatus).run {
                    setImageResource(R.drawable.ic_assessment_white_24dp)
                }
                findViewById<TextView>(R.id.lblDueDate).text = ""
                findViewById<TextView>(R.id.lblStatus).run {
                    text = "Assigned"
                }
            }

            // item click listener
            holder.itemView.setOnClickListener(AssignedClickListener(holder, item))
        }

        /**
         * Every row inflates the same item layout, whatever the viewType.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AssignedViewHolder =
            AssignedViewHolder(
                parent.inflate(R.layout.item_submitted_assignment),
                itemClick
            )

        override fun getItemCount(): Int = assignedTo.size
    }

    /**
     * Click callback that ignores the tapped student, given to the adapter in onViewCreated.
     */
    object ItemClickNoop : Function1<StudentResponse, Unit> {
        override fun invoke(notUsed: StudentResponse) {

        }
    }
}
