/*
 * Shows the contest dashboard as a two-column grid of tiles. On each start it asks
 * ContestDashboardViewModel for today's contests, using the stored user role and id. The view
 * model's contestLiveData triggers an observer that rebuilds contestList and refreshes the
 * adapter; contestList is the same list ContestAdapter draws. Three fixed tiles, My Rewards,
 * Contest History and Annoucements, are always added after the contests, so they appear even when
 * the response is null or empty. The view model is set in onCreate, the adapter in onViewCreated
 * and the observer in onActivityCreated, in that lifecycle order.
 */
package app.contest.dashboard

import app.account.ProfilePrefs
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import app.base2.ViewModelFragment
import app.contest.dashboard.adapter.ContestAdapter
import app.contest.response2.ApiResponse
import app.contest.response2.Details
import app.util.hide
import app.util.isNetworkAvailable
import app.util.show
import app.util.showToast
import com.brasaren.vpsjangipur.R
import kotlinx.android.synthetic.main.fragment_contestdashboard.*
import java.text.SimpleDateFormat
import java.util.Calendar

class ContestDashboardFragment : ViewModelFragment<ContestDashboardViewModel>() {

    /**
     * Shared by reference with ContestAdapter, so it is changed in place and never replaced.
     */
    private val contestList = arrayListOf<Details>()
    private val contestObserver = object : Observer<ApiResponse> {
        override fun onChanged(myAllContestModel: ApiResponse?) {
            Log.e("", myAllContestModel.toString())
            // Clearing first stops each response from piling onto the last one; with two contests
            // the list ends with five entries: the two contests, then the three fixed tiles.
            contestList.clear()
            if (myAllContestModel != null && myAllContestModel.responseList.isNotEmpty()) {
                myAllContestModel.responseList.forEach { responselists ->
                    val details = Details()
                    details.contest_Description = responselists.contestDescription
                    // firstValue holds the contest id as text; TodaysContestClickListener sends it
                    // as the "id" extra.
                    details.firstValue = responselists.contestId.toString()
                    // secondValue is the image URL that the adapter loads for tiles that are not
                    // fixed.
                    details.secondValue = responselists.contestImageUrl
                    // "1" marks a contest the user has already taken part in
                    val userContestDetails = responselists.userContestDetails
                    if (userContestDetails != null && userContestDetails.isNotEmpty()) {
                        details.thirdValue = "1"
                    } else {
                        details.thirdValue = "0"
                    }
                    contestList.add(details)
                }
            }
            // These entries set only contest_Description, and ContestAdapter routes them by exact
            // string match, so this text must stay in step with the adapter's checks.
            val details = Details()
            details.contest_Description = "My Rewards"
            contestList.add(details)
            val details1 = Details()
            details1.contest_Description = "Contest History"
            contestList.add(details1)
            val details2 = Details()
            details2.contest_Description = "Annoucements"
            contestList.add(details2)
            // Needs adapter, which onViewCreated sets before onActivityCreated registers this
            // observer.
            adapter.notifyDataSetChanged()
        }
    }
    private lateinit var adapter: ContestAdapter

    override fun isProcessing(processing: Boolean) {
        if (processing) {
            pb_contestprogress.show()
        } else {
            pb_contestprogress.hide()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Removing before observing keeps contestObserver registered only once if
        // onActivityCreated runs again.
        mViewModel.contestLiveData.removeObserver(contestObserver).also {
            mViewModel.contestLiveData.observe(this, contestObserver)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment; it must be set before onActivityCreated reads mViewModel.
        mViewModel = ViewModelProviders.of(this).get(ContestDashboardViewModel::class.java)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so coming back to the screen fetches again; the date is today in
        // yyyy-MM-dd form, in the device's default time zone.
        if (activity?.isNetworkAvailable()!!) {
            val getCurrentTime = Calendar.getInstance().time
            println("Current time => $getCurrentTime")
            val df = SimpleDateFormat("yyyy-MM-dd")
            val formattedDate = df.format(getCurrentTime)
            mViewModel.fetchAllContestDetails(
                formattedDate,
                ProfilePrefs.getUserRole(activity!!),
                ProfilePrefs.getInstitutionUserId(activity!!)
            )
        } else {
            // With no network no request starts, so the progress bar is hidden here.
            isProcessing(false)
            this.showMessage(R.string.err_no_internet)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rv_contestItem.setHasFixedSize(true)
        rv_contestItem.itemAnimator = DefaultItemAnimator()
        rv_contestItem.layoutManager = GridLayoutManager(activity, 2)
        adapter = ContestAdapter(context!!, contestList)
        rv_contestItem.adapter = adapter
    }

    override fun showMessage(messageId: Int) {
        showToast(messageId)
    }

    override fun getLayout(): Int = R.layout.fragment_contestdashboard

    override fun getMenu(): Int = 0

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
