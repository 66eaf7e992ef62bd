/*
 * Shows an assignment list in a RecyclerView and supplies the group map used when assigning work.
 * onCreateView finds the views, then starts two loads: a SchedulePresenterImpl fetches groups for
 * the institution, and an AssignmentPresenter fetches assignments for the stored student id with
 * "Teacher". Results return through the AssignmentView and ScheduleView callbacks, which hide the
 * progress bar, build the adapter or refresh the groups. groupMap is one HashMap shared by
 * reference with the adapter, so groups and assignments may arrive in either order.
 */
package assignment.ui.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.account.ProfilePrefs
import app.appointment.meeting.ScheduleView
import app.appointment.meeting.SchedulePresenterImpl
import app.assignment.data.AssignmentPresenter
import app.assignment.data.AssignmentView
import app.assignment.presenter.model.AssignmentResponse
import app.base2.MvpFragment
import app.group.model.Group
import app.model.meeting.MeetingResponse
import app.notification2.MessageResponse
import app.student.response.StudentInfo
import app.ui.mvp.Presenter
import app.util.showToast
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.ui.assignment.creamsoncontent.BrasarenContentActivity
import com.brasaren.vpsjangipur.ui.assignment.teachercontent.TeacherContentActivity
import com.github.clans.fab.FloatingActionButton
import java.util.HashMap
import org.jetbrains.anko.find
import org.jetbrains.anko.startActivityForResult

class AssignmentFragment: MvpFragment<Presenter>(),AssignmentView,ScheduleView {


    private var progressBar: ProgressBar? = null
    private var recyclerView:RecyclerView ? = null
    private var presenter: AssignmentPresenter? = null
    /**
     * Filled by showGroups and passed as-is to AssignmentListAdapter, which offers its keys as the
     * selectable group names.
     */
    private val groupMap = HashMap<String, Group>()

    override fun showAssignments(assignmentListModels: AssignmentResponse) {
        progressBar!!.visibility = View.GONE
        val assignmentList = assignmentListModels.responseList
        // A null or empty list only hides the progress bar and sets no adapter.
        if (assignmentList != null) {
            if (assignmentList.isNotEmpty()) {
                val controller = AnimationUtils.loadLayoutAnimation(activity, R.anim.layout_animation_side_right)
                recyclerView!!.layoutAnimation = controller
                // The adapter gets groupMap itself, not a copy, so a later showGroups call changes
                // the groups it offers.
                val assignmentAdapter = AssignmentListAdapter(
                    assignmentList, activity!!,presenter!!,groupMap,ProfilePrefs.getStudentId(context!!))
                recyclerView!!.adapter = assignmentAdapter
            }
        }
    }

    override fun showError(errorMessage: String) {
        progressBar!!.visibility = View.GONE
        showToast(errorMessage)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.fragment_assignmenttype_action, container, false)
        val prefs = context?.let { ProfilePrefs(it) }
        val studentId = prefs!!.studentId
        val bundle = this.arguments
        if (bundle != null) {
            val count: String? = bundle.getString("Action")
        }
        // Views are looked up before either presenter starts loading, because the callbacks
        // dereference recyclerView and progressBar with !!.
        recyclerView = view.find<RecyclerView>(R.id.assignmentList)
        progressBar =view.find<ProgressBar>(R.id.desc_arrow)

        recyclerView?.layoutManager = LinearLayoutManager(activity)
        val presenter = SchedulePresenterImpl(this)
        // This presenter is local and is not the instance getPresenter returns.
        presenter.loadGroups(context?.let { ProfilePrefs.getInstitutionId(it).toString() }!!)
        // Stored before loadAssignments so showAssignments can hand it to the adapter.
        val presenter1 = AssignmentPresenter(this, prefs.studentId,"Teacher",null)
        this.presenter = presenter1
        presenter1.loadAssignments()
        return view
    }

    override fun getLayout(): Int {
        return 0
    }

    override fun getMenu(): Int {
        return 0
    }

    override fun onStart() {
        super.onStart()
        setTitle("Assignments")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both buttons start through the hosting activity with request code 1001, so any result
        // goes to the activity's onActivityResult, not this fragment.
        view.findViewById<FloatingActionButton>(R.id.fabBrasarenContent).setOnClickListener {
            activity?.startActivityForResult<BrasarenContentActivity>(1001)
        }
        view.findViewById<FloatingActionButton>(R.id.fabTeacherContent).setOnClickListener {
            activity?.startActivityForResult<TeacherContentActivity>(1001)
        }
    }

    override fun isProcessing(processing: Boolean) {

    }

    override fun showGroupDetails(zoomDetals: MeetingResponse) {

    }

    override fun showMessageDetails(response: MessageResponse) {

    }

    override fun showStudents(students: Map<String, StudentInfo>) {

    }

    override fun showMessage(resId: Int) {

    }

    override fun showCreatedSchedule() {

    }

    override fun showGroups(groups: Map<String, Group>) {
        // Replaces the contents rather than the map object, keeping the adapter's reference valid,
        // then redraws the rows already bound.
        groupMap.clear()
        groupMap.putAll(groups)
        recyclerView?.adapter?.notifyDataSetChanged()
    }

    override fun getPresenter(): Presenter {
        // Returns a new SchedulePresenterImpl on every call.
        return SchedulePresenterImpl(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
