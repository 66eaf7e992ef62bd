/*
 * Shows rewards in a two-column grid fed by the activity-scoped RedeemViewModel. onCreate fetches
 * the worksheet list when a network is available, and the success and error consumers publish the
 * result to worksheetLiveData. The observer registered in onActivityCreated then installs a new
 * WorkSheetAdapter for each non-empty list. Loading is set true before the request and reset by
 * either consumer, and isProcessing shows or hides the progress bar.
 */
package app.redeem

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.account.ProfilePrefs
import app.api.product.ProductResponse
import app.base2.ViewModelFragment
import app.worksheet.list.WorkSheetAdapter
import com.brasaren.vpsjangipur.R
import app.util.ViewUtils2

class RedeemRewardsFragment : ViewModelFragment<RedeemViewModel>() {

    var adapter: WorkSheetAdapter? = null
    /**
     * A null response is skipped here, because the error consumer posts null to this LiveData.
     */
    private val worksheetObserver = Observer<ProductResponse> {
        val contentDatas = it?.responseList ?: return@Observer
        // An empty list leaves the current adapter, if any, on the RecyclerView.
        if (!contentDatas.isEmpty()) {
            adapter = WorkSheetAdapter(context!!, contentDatas)
            requireView().findViewById<RecyclerView>(R.id.rv_redeemItem).adapter=adapter  }
    }

    override fun getLayout(): Int {

        return R.layout.fragment_redeemrewards
    }

    override fun getMenu(): Int {
        return 0
    }

    override fun isProcessing(isLocaldataRead: Boolean) {
        if (isLocaldataRead)
            ViewUtils2.show(requireView().findViewById<ProgressBar>(R.id.pb_redeemprogress))
        else
            ViewUtils2.hide(requireView().findViewById<ProgressBar>(R.id.pb_redeemprogress))

    }



    override fun showMessage(viewId: Int) {
        ViewUtils2.toast(this, viewId)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Removing first keeps a single registration of this observer if the method runs again for
        // the same fragment instance.
        mViewModel.worksheetLiveData.removeObserver(worksheetObserver)
        mViewModel.worksheetLiveData.observe(this, worksheetObserver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.rv_redeemItem).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.rv_redeemItem).itemAnimator = DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.rv_redeemItem).layoutManager = GridLayoutManager(activity, 2)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ViewModelProviders.of(activity) returns the instance shared by all fragments of the same
        // activity, so data loaded here outlives this fragment's view.
        activity?.let { mViewModel = ViewModelProviders.of(it).get(RedeemViewModel::class.java) }
        // Requires an attached activity, because the !! throws when activity is null. When
        // offline, no request is made and only a toast is shown.
        if ((activity?.let { ViewUtils2.isNetworkAvailable(it) })!!) {
            val classname: String = ProfilePrefs.getClassName(activity!!)
            val userboard: String = ProfilePrefs.getUserBoard(activity!!)
            val courseid = "9"
            mViewModel.setLoading(true)
            // The request is scheduled through the ViewModel's scheduler provider. Its disposable
            // goes into the ViewModel's disposables, so it is tied to the ViewModel and not to
            // this fragment's view.
            val disposable = ViewUtils2.applySchedulers(mViewModel.worksheetService.getWorksheetDetails(courseid, classname, userboard), mViewModel.compositeDisposable)
                    .subscribe(WorksheetSuccessConsumer<ProductResponse>(mViewModel), WorksheetErrorConsumer<Throwable>(mViewModel))
            ViewUtils2.addTo(disposable, mViewModel.disposables)
        }
        else ViewUtils2.showToast(this, "Please check your internet connection")

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
