/*
 * Shows, for the user's institution, the contact list that the repository's deactivateUser request
 * returns, one row per contact drawn with a fixed deactivated image. The fragment gets its view
 * model from the activity scope. In onStart it starts the request and passes the view model's
 * disposables along. Outcomes reach allDeactivateUserOutcome, which viewStateObserver watches.
 * Progress toggles the spinner, a failure becomes a snackbar, and a success either shows the
 * empty-list message or replaces the adapter's rows.
 */
package app.ui.deactiveuser

import app.util.ViewUtils2
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.account.ProfilePrefs
import app.base2.ViewModelFragment
import app.institute.group.api.GroupStudentsViewModel
import app.model.contact.ContactEntry
import app.model.contact.ContactListResponse
import app.result.Result
import app.util.hide
import app.util.inflate
import app.util.isNetworkAvailable
import app.util.show
import app.util.showSnackbar
import app.util.showToast
import com.brasaren.vpsjangipur.R
import kotlinx.android.synthetic.main.item_student.view.*
import kotlinx.android.synthetic.main.view_common_list.*
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

class DeActiveUserFragment : ViewModelFragment<GroupStudentsViewModel>() {


    /**
     * A failure starts from err_empty_data. ConnectException, SocketTimeoutException and
     * TimeoutException all become msg_no_internet, and UnknownHostException becomes
     * err_server_host, so any other exception type shows err_empty_data.
     */
    private val viewStateObserver = object : Observer<Result<ContactListResponse>> {
        override fun onChanged(response: Result<ContactListResponse>) {
            if (response is Result.Progress) {
                isProcessing(response.loading)
            } else if (response is Result.Failure) {
                val error = response.e
                var message = R.string.err_empty_data
                if (error is ConnectException) {
                    message = R.string.msg_no_internet
                } else if (error is SocketTimeoutException) {
                    message = R.string.msg_no_internet
                } else if (error is TimeoutException) {
                    message = R.string.msg_no_internet
                } else if (error is UnknownHostException) {
                    message = R.string.err_server_host
                }
                commonList.showSnackbar(message)
            } else if (response is Result.Success) {
                // A Success is expected to carry data, because the !! throws when data is null. An
                // empty contacts list swaps the list for the empty-state view instead of showing
                // an empty RecyclerView.
                if (response.data!!.contacts.isEmpty()) {
                    commonEmptyMessage.show()
                    commonList.hide()
                    lblCommonEmptyMessage.setText(R.string.msg_empty_student_list)
                } else {
                    val studentList = response.data!!.contacts
                    commonList.show()
                    commonEmptyMessage.hide()
                    // The cast relies on the adapter set in onViewCreated. The whole list is
                    // cleared and refilled, so each success replaces the earlier rows instead of
                    // adding to them, and notifyDataSetChanged redraws every row.
                    val adapter = commonList.adapter as DeactiveUserAdapter
                    adapter.groups.clear()
                    adapter.groups.addAll(studentList)
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    override fun isProcessing(loading: Boolean) {
        if (loading) {
            commonProgressBar.show()
        } else {
            commonProgressBar.hide()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.let {
            // The ViewModelProviders.of(activity) scope means this view model, and the LiveData it
            // holds, lasts across recreations of this fragment within the same activity.
            mViewModel = ViewModelProviders.of(it).get(GroupStudentsViewModel::class.java)
        }
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mViewModel.allDeactivateUserOutcome.run {
            // Removing the observer first keeps the single viewStateObserver attached only once if
            // this runs again for the same fragment instance.
            removeObserver(viewStateObserver)
            observe(this@DeActiveUserFragment, viewStateObserver)
        }
    }

    override fun onStart() {
        super.onStart()
        // The request is repeated each time the fragment starts, so returning to it reloads the
        // list. Without a network only a toast appears, and the rows already shown stay.
        if (activity!!.isNetworkAvailable()) {
            val getInstID = ProfilePrefs.getInstitutionId(activity!!).toString()
            mViewModel.repository.deactivateUser(getInstID, mViewModel.disposables)
        } else {
            showToast("Please check your internet connection")
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        commonList.setHasFixedSize(true);
        commonList.itemAnimator = DefaultItemAnimator()
        commonList.layoutManager = LinearLayoutManager(context)
        // The optional "report" argument is stored as reportType and is null when no arguments
        // were given.
        commonList.adapter = DeactiveUserAdapter(arguments?.getString("report"))

    }

    override fun showMessage(messageRes: Int) {
        commonList.showSnackbar(messageRes)
    }

    override fun getMenu(): Int = 0
    override fun getLayout(): Int = R.layout.view_common_list


    /**
     * The adapter owns the mutable groups list, and the fragment's observer writes into it
     * directly before calling notifyDataSetChanged.
     */
    class DeactiveUserAdapter(
        var reportType: String? = null,
        val groups: ArrayList<ContactEntry> = ArrayList()
    ) :
        RecyclerView.Adapter<DeactiveUserAdapter.DeactiveUserViewHolder>() {

        class DeactiveUserViewHolder(view: View) : RecyclerView.ViewHolder(view)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = DeactiveUserViewHolder(
            parent.inflate(R.layout.item_student)
        )

        override fun getItemCount() = groups.size

        override fun onBindViewHolder(holder: DeactiveUserViewHolder, position: Int) {
            holder.itemView.run {
                val student = groups[position]
                lblStudentName.text = student.name
                lblStudentMobileNo.text = student.phoneNumber

                // Each row shows the deactive drawable in imv_deactiveProfile and hides the normal
                // profile image, whatever the contact's data.
                imv_deactiveProfile.show()
                imv_studentProfile.hide()

                ViewUtils2.requestManager(context)
                    .load(R.drawable.deactive)
                    .into(imv_deactiveProfile)

                // The safe call skips this step when item_student has no lblStudentClass view.
                lblStudentClass?.hide()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
