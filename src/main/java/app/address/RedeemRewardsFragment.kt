/*
 * Loads the redeemable rewards into a two-column grid through an AddressListViewModel scoped to
 * the host activity. onCreate obtains the view model, and onViewCreated binds the adapter to the
 * rewardItems list. onActivityCreated attaches the observer, and every onStart requests the list
 * again if the network is up. The observer refills rewardItems in place, and the adapter holds
 * that same list, so notifyDataSetChanged is enough to redraw.
 */
package app.address

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import app.account.ProfilePrefs
import app.address.adapter.RedeemAdapter
import app.base2.ViewModelFragment
import app.model.response.ContentItem
import app.model.response.ResponseEnvelope
import app.util.resString
import app.util.hide
import app.util.isNetworkAvailable
import app.util.showToast
import app.util.show
import com.brasaren.vpsjangipur.R
import kotlinx.android.synthetic.main.fragment_redeemrewards.*

class RedeemRewardsFragment : ViewModelFragment<AddressListViewModel>(){
    override fun getMenu(): Int = 0

    private val rewardItems: ArrayList<ContentItem> = ArrayList()
    private lateinit var adapter: RedeemAdapter
    override fun getLayout(): Int = R.layout.fragment_redeemrewards

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.let {
            // Scoping to the activity lets other fragments of the same activity share this view
            // model and its listResult.
            mViewModel = ViewModelProviders.of(it)
                    .get(AddressListViewModel::class.java)
        }
    }

    /**
     * Starts fetching data from the API
     */
    override fun onStart() {
        super.onStart()
        // A null activity turns the let into null, and !! then throws, so this runs only while the
        // fragment is attached.
        if (activity?.let { isNetworkAvailable(it) }!!)
            mViewModel.getRedeemRewards(ProfilePrefs.getUserRole(activity!!), ProfilePrefs.getInstitutionUserId(activity!!))
        else {
            // Hides the progress bar so it does not keep spinning when no request was made.
            isProcessing(false)
            showToast(this, R.string.err_no_internet)
        }
    }

    override fun showMessage(resId: Int) {
        showToast(this, resId)
    }

    override fun isProcessing(processing: Boolean) {
        if (processing)
            show(pb_redeemprogress)
        else
            hide(pb_redeemprogress)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mViewModel.listResult.apply {
            // Removing the same observer instance first means a repeated onActivityCreated never
            // registers it twice.
            removeObserver(rewardsObserver)
            observe(this@RedeemRewardsFragment, rewardsObserver)
        }
    }

    // Prepare Recycler View
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rv_redeemItem.setHasFixedSize(true)
        rv_redeemItem.setItemAnimator(DefaultItemAnimator())
        rv_redeemItem.setLayoutManager(GridLayoutManager(activity, 2))
        // The adapter receives this exact list instance, which the observer later clears and
        // refills.
        adapter = RedeemAdapter(context!!, rewardItems)
        rv_redeemItem.setAdapter(adapter)
    }

    // A null envelope, a null list or an empty list shows the empty-data message instead.
    private val rewardsObserver = Observer<ResponseEnvelope> { redeemItem ->
        if (redeemItem?.responseList?.isNotEmpty() == true) {
            // Clearing first makes each emission replace the grid: 4 items followed by 6 shows 6,
            // not 10.
            rewardItems.clear()
            hide(commonredeem)
            rewardItems.addAll(redeemItem?.responseList!!)
            adapter.notifyDataSetChanged()
        }
        else {
            // rewardItems is not cleared here, so items from an earlier non-empty emission stay in
            // the adapter under the message.
            show(commonredeem)
            commonredeem.text = resString(R.string.err_empty_data)
            commonredeem.setBackgroundResource(R.drawable.redeem)
        }

    }

    override fun onDestroyView() {

        super.onDestroyView()
    }
}
