/*
 * Shows a list of students, each with name, class, board and picture, taken from a
 * GroupStudentsViewModel shared across the activity. onStart asks the repository to load them for
 * the stored student id. The observer on allChildsOutcome then turns Progress into the progress
 * bar, Success into either an empty message or a refilled StudentAdapter, and Failure into a
 * snackbar. Row taps go to StudentClickListener along with the fragment's "report" argument. The
 * adapter has to be installed in onViewCreated before any Success arrives, because loadAllChildUp
 * casts the list's adapter to StudentAdapter.
 */
package app.api

import app.account.ProfilePrefs
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base2.ViewModelFragment
import app.request.GlideApp
import app.institute.group.api.GroupStudentsViewModel
import app.model.student.StudentInfo
import app.model.student.StudentResult
import app.util.hide
import app.util.inflate
import app.util.isNetworkAvailable
import app.util.show
import app.util.showSnackbar
import app.util.showToast
import com.brasaren.myelsalib.R
import com.brasaren.vpsjangipur.ui.manage.addstudent.AddStudentActivity
import com.google.android.material.floatingactionbutton.FloatingActionButton
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException
import kotlinx.android.synthetic.main.item_student.view.*
import org.jetbrains.anko.startActivity

class AllChildFragment : ViewModelFragment<GroupStudentsViewModel>() {

    /**
     * Keeps its own mutable row list, which the fragment refills in place. report is handed
     * unchanged to every row's click listener.
     */
    class StudentAdapter(
        private val activity: FragmentActivity,
        var report: String?,
        val groups: ArrayList<StudentInfo> = arrayListOf()
    ) : RecyclerView.Adapter<StudentAdapter.StudentViewHolder>() {

        override fun getItemCount() = groups.size

        /**
         * Each bind makes a fresh listener for this row's item, so a recycled row never keeps the
         * previous student's click target. For example, childClass "7" and childBoard "B" show
         * "Class: 7, Board: B".
         */
        override fun onBindViewHolder(holder: StudentViewHolder, position: Int) {
            val item = groups[position]
            val type = report
            val parent = activity
            holder.itemView.lblStudentName.text = item.childName
            holder.itemView.lblStudentClass.text =
                "Class: ${item.childClass}, Board: ${item.childBoard}"

            // With no image URL any pending load is cleared and the default picture is shown.
            if (!item.imageUrl.isNullOrEmpty()) {
                // The default user drawable shows while loading and stays if the load fails.
                GlideApp.with(holder.itemView.context).load(item.imageUrl)
                    .error(com.brasaren.vpsjangipur.R.drawable.user)
                    .placeholder(com.brasaren.vpsjangipur.R.drawable.user)
                    .into(holder.itemView.imv_studentProfile)
            } else {
                // Rows are recycled, so clearing stops a load started for an earlier student from
                // still landing in this image view.
                GlideApp.with(holder.itemView.context).clear(holder.itemView.imv_studentProfile)
                holder.itemView.imv_studentProfile.setImageResource(com.brasaren.vpsjangipur.R.drawable.user)
            }
            holder.itemView.cv_studentList.setOnClickListener(
                StudentClickListener(holder,type,parent,item))
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            StudentViewHolder(parent.inflate(com.brasaren.vpsjangipur.R.layout.item_student))

        class StudentViewHolder(view: View) : RecyclerView.ViewHolder(view)
    }

    /**
     * Kept as one object so onActivityCreated can remove and re-add the same instance. Any other
     * result, including null, changes nothing.
     */
    private val observer = object : Observer<app.result.Result<StudentResult>> {
        override fun onChanged(t: app.result.Result<StudentResult>?) {
            when (t) {
                is app.result.Result.Progress -> isProcessing(t.loading)
                is app.result.Result.Success -> {
                    // An empty list swaps the list for the shared empty-message view, and the
                    // adapter keeps whatever rows it already had.
                    if (t.data!!.responseList.isEmpty()) {
                        requireView().findViewById<View>(com.brasaren.vpsjangipur.R.id.commonEmptyMessage).show()
                        requireView().findViewById<RecyclerView>(com.brasaren.vpsjangipur.R.id.commonList).hide()
                        requireView().findViewById<TextView>(com.brasaren.vpsjangipur.R.id.lblCommonEmptyMessage)
                            .setText(com.brasaren.vpsjangipur.R.string.msg_empty_student_list)
                    } else {
                        loadAllChildUp(t.data!!.responseList)
                    }
                }
                is app.result.Result.Failure -> {
                    // Connection, socket-timeout and generic timeouts all give the no-internet
                    // message. An unresolved host gives the server-host error, and any other
                    // exception gives the empty-data message. These strings come from the
                    // myelsalib R.
                    val errorMessage = when (t.e) {
                        is ConnectException -> R.string.msg_no_internet
                        is SocketTimeoutException -> R.string.msg_no_internet
                        is TimeoutException -> R.string.msg_no_internet
                        is UnknownHostException -> R.string.err_server_host
                        else -> R.string.err_empty_data
                    }
                    requireView().findViewById<RecyclerView>(com.brasaren.vpsjangipur.R.id.commonList)
                        .showSnackbar(errorMessage)
                }
                else -> {
                }
            }
        }
    }

    override fun getLayout(): Int = com.brasaren.vpsjangipur.R.layout.view_common_list
    override fun getMenu(): Int = 0
    override fun isProcessing(processing: Boolean) {
        if (processing) requireView().findViewById<View>(com.brasaren.vpsjangipur.R.id.commonProgressBar).show()
        else requireView().findViewById<View>(com.brasaren.vpsjangipur.R.id.commonProgressBar).hide()
    }

    override fun showMessage(message: Int) {
        requireView().findViewById<RecyclerView>(com.brasaren.vpsjangipur.R.id.commonList).showSnackbar(message)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Removing first keeps the single observer from being registered twice if this runs again
        // for the same fragment, so each emission is handled once.
        mViewModel.allChildsOutcome.removeObserver(observer)
        mViewModel.allChildsOutcome.observe(this, observer)
    }

    /**
     * Hides any earlier empty message, then replaces all rows. For example, with 3 rows shown and
     * a response of 5, the list is cleared, the 5 are added and every row is redrawn.
     */
    private fun loadAllChildUp(responseList: List<StudentInfo>) {
        view!!.findViewById<View>(com.brasaren.vpsjangipur.R.id.commonEmptyMessage).hide()
        view!!.findViewById<RecyclerView>(com.brasaren.vpsjangipur.R.id.commonList).show()
        view!!.findViewById<RecyclerView>(com.brasaren.vpsjangipur.R.id.commonList).adapter.apply {
            this as StudentAdapter
            groups.clear()
            groups.addAll(responseList)
            notifyDataSetChanged()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity, so fragments of that activity share this view model and its
        // allChildsOutcome.
        activity?.let { mViewModel = ViewModelProviders.of(it).get(GroupStudentsViewModel::class.java) }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        menu.findItem(com.brasaren.vpsjangipur.R.id.action_search)
    }

    /**
     * Runs on every start, including a return from another screen, so the load repeats each time.
     * Without a network only a toast appears and the current rows stay.
     */
    override fun onStart() {
        super.onStart()
        if (activity!!.isNetworkAvailable()) {
            val context = activity!!
            val studentId = ProfilePrefs.getStudentId(context)
            mViewModel.repository.loadAllTeachers(studentId.toString(), mViewModel.disposables)
        } else {
            showToast("Please check your internet connection")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(com.brasaren.vpsjangipur.R.id.commonList).apply {
            setHasFixedSize(true)
            itemAnimator = DefaultItemAnimator()
            layoutManager = LinearLayoutManager(this@AllChildFragment.context)
            // Starts empty. When the report argument is null, every tap opens the profile screen.
            adapter = StudentAdapter(activity!!, arguments?.getString("report"))
        }
        // The add button is hidden, but it still has a click handler that launches
        // AddStudentActivity.
        requireView().findViewById<FloatingActionButton>(com.brasaren.vpsjangipur.R.id.btnCommonAdd).hide()
        requireView().findViewById<FloatingActionButton>(com.brasaren.vpsjangipur.R.id.btnCommonAdd).setOnClickListener {
            activity?.startActivity<AddStudentActivity>()
        }
    }
}
