/*
 * Shows the user's reward summary (coins, stars, medals, certificates) and opens a pop-up dialog
 * for each reward tile. onCreate gets a view model scoped to the host activity. onActivityCreated
 * attaches one observer to its resultLiveData, and onStart asks the view model to load data when
 * the network is available. The observer saves coins and stars through ViewUtils2, reads them back
 * through ProfilePrefs to fill the counters, and sets the tile click listeners. The medal field
 * carries the first entry's medal code from the observer to the medal tile's listener. When the
 * response list is missing or empty, every tile opens the not-eligible dialog instead.
 */
package app.contest.ui2

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.account.ProfilePrefs
import app.base2.ViewModelFragment
import app.util.hide
import app.util.isNetworkAvailable
import app.util.ViewUtils2
import app.util.show
import app.util.showToast
import app.reward.response.StarResponse
import app.util.WebPageType
import com.bumptech.glide.Glide
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.ui.contest.redeemrewards.RedeemRewardActivity
import com.brasaren.vpsjangipur.ui.register.WebRedirectActivity
import org.jetbrains.anko.startActivity

/**
 * The layout, the help menu and the view model type are supplied to ViewModelFragment through the
 * overrides and the type argument below.
 */
class MyRewardsFragment: ViewModelFragment<ContestDialogViewModel>() {
    override fun getLayout(): Int = R.layout.fragment_myrewards

    override fun getMenu(): Int = R.menu.menu_help

    /**
     * Written by the observer from the first response entry and read by the tv_medals listener
     * when it is tapped, so a tap shows the most recently received medal.
     */
    private var medal: String =""

    /**
     * Builds a dialog sized to 90% of each screen dimension, so a 1080x1920 display gives
     * 972x1728. It uses the shared custom_dialog layout with the coins GIF and puts the coins
     * string into the message exactly as received.
     */
    fun dialogCoins(activity: Activity, coins: String) {
        val dialog = Dialog(activity)
        // The no-title feature is requested before setContentView because Android rejects window
        // features requested after content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(true)
        dialog.window?.attributes?.windowAnimations = R.style.ZoomAnimation
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        val width = (resources.displayMetrics.widthPixels * 0.90).toInt()
        val height = (resources.displayMetrics.heightPixels * 0.90).toInt()
        dialog.setContentView(R.layout.custom_dialog)
        // Applying the computed size after the content is set stretches the window to 90% instead
        // of letting it wrap the layout.
        dialog.window?.setLayout(width, height)
        val closeView = dialog.findViewById(R.id.imv_close) as ImageView
        closeView.setOnClickListener { dialog.dismiss() }
        val iv_medal = dialog.findViewById(R.id.imv_medal) as ImageView
            Glide.with(activity).asGif().load(R.raw.coins)
                .into(iv_medal)
        val exit = dialog.findViewById(R.id.bt_exit) as Button
        exit.visibility=View.VISIBLE
        exit.setOnClickListener { dialog.dismiss() }
        val description = dialog.findViewById(R.id.text) as TextView
        description.visibility = View.VISIBLE
        description.text = "You have Collected: $coins Coins"
        dialog.show()


    }

    /**
     * Same construction and sizing as dialogCoins, with the stars GIF and a stars label in place
     * of the coin ones.
     */
    fun dialogStars(activity: Activity, stars: String) {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(true)
        dialog.window?.attributes?.windowAnimations = R.style.ZoomAnimation
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        val width = (resources.displayMetrics.widthPixels * 0.90).toInt()
        val height = (resources.displayMetrics.heightPixels * 0.90).toInt()
        dialog.setContentView(R.layout.custom_dialog)
        dialog.window?.setLayout(width, height)
        val closeView = dialog.findViewById(R.id.imv_close) as ImageView
        closeView.setOnClickListener { dialog.dismiss() }
        val iv_medal = dialog.findViewById(R.id.imv_medal) as ImageView
        Glide.with(activity).asGif().load(R.raw.stars)
            .into(iv_medal)
        val exit = dialog.findViewById(R.id.bt_exit) as Button
        exit.visibility=View.VISIBLE
        exit.setOnClickListener { dialog.dismiss() }
        val description = dialog.findViewById(R.id.text) as TextView
        description.visibility = View.VISIBLE
        description.text = "You have Collected: $stars Stars"
        dialog.show()

    }

    /**
     * Same construction as dialogCoins, with the sorry GIF and a fixed message. Every tile opens
     * it when no reward data arrived, and the certificates tile always opens it.
     */
    fun dialogNotEligible(activity: Activity, t: String) {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(true)
        dialog.window?.attributes?.windowAnimations = R.style.ZoomAnimation
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        val width = (resources.displayMetrics.widthPixels * 0.90).toInt()
        val height = (resources.displayMetrics.heightPixels * 0.90).toInt()
        dialog.setContentView(R.layout.custom_dialog)
        dialog.window?.setLayout(width, height)
        val closeView = dialog.findViewById(R.id.imv_close) as ImageView
        closeView.setOnClickListener { dialog.dismiss() }
        val exit = dialog.findViewById(R.id.bt_exit) as Button
        exit.visibility=View.VISIBLE
        exit.setOnClickListener { dialog.dismiss() }
        val iv_medal = dialog.findViewById(R.id.imv_medal) as ImageView
            Glide.with(activity).asGif().load(R.raw.sorry)
                .into(iv_medal)

        val description = dialog.findViewById(R.id.text) as TextView
        description.visibility = View.VISIBLE
        description.text = "You are not eligible right now"
        dialog.show()
    }

    /**
     * Picks the medal GIF by code: "1" shows bronze, "2" shows silver, and any other value, such
     * as "3", shows gold. The observer calls it only when the code is neither "" nor "0". No
     * message text is set here, so the text view keeps whatever the layout defines.
     */
    private fun dialogMedals(activity: Activity, s: String) {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(true)
        dialog.window?.attributes?.windowAnimations = R.style.ZoomAnimation
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        // The size is computed but this dialog keeps its default layout size
        val width = (resources.displayMetrics.widthPixels * 0.90).toInt()
        val height = (resources.displayMetrics.heightPixels * 0.90).toInt()
        dialog.setContentView(R.layout.custom_dialog)
        val closeView = dialog.findViewById(R.id.imv_close) as ImageView
        closeView.setOnClickListener { dialog.dismiss() }
        val iv_medal = dialog.findViewById(R.id.imv_medal) as ImageView
        when(s){
            "1"->{

                Glide.with(activity).asGif().load(R.raw.bronzemedal)
                    .into(iv_medal)
            }
            "2"->{
                Glide.with(activity).asGif().load(R.raw.silvermedal)
                    .into(iv_medal)
            }
            else->{
            Glide.with(activity).asGif().load(R.raw.goldmedal)
                .into(iv_medal)
        }
        }


        val exit = dialog.findViewById(R.id.bt_exit) as Button
        exit.visibility=View.VISIBLE
        exit.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    /**
     * The view model comes from the activity's provider, so it is shared with other fragments of
     * the same activity and survives configuration changes.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.run {
            mViewModel = ViewModelProviders.of(this).get(ContestDialogViewModel::class.java)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val rewardsLiveData = mViewModel.resultLiveData
        // Removing the observer first keeps this single observer instance attached only once, with
        // this fragment as owner, even if this method runs again.
        rewardsLiveData.removeObserver(rewardsObserver)
        rewardsLiveData.observe(this, rewardsObserver)

    }

    /**
     * Runs on each new StarResponse, and only the first entry of responseList is used. The click
     * listeners capture this response, so a tap shows the values from the latest delivery that set
     * that listener.
     */
    private val rewardsObserver = Observer<StarResponse> { myRewardsModel ->
        if (myRewardsModel?.responseList != null && myRewardsModel.responseList.isNotEmpty()) {
            medal=myRewardsModel.responseList[0].medal
            // If the medal code is empty, tv_medals gets no listener in this branch and keeps any
            // listener it had before.
            if (myRewardsModel.responseList[0]!=null && medal!=""){
                requireView().findViewById<TextView>(R.id.tv_medals)
                    .setOnClickListener {
                        // A code of "0" means no medal has been earned yet, so a toast is shown
                        // instead of a dialog.
                        if (medal == "0"){
                            showToast(
                                this@MyRewardsFragment,
                                "You have not achieved any medal till now"
                            )
                        }else{
                            dialogMedals(requireActivity(), medal)

                        }
                    }

            }
            // The counters below are read through ProfilePrefs rather than from the response, so
            // what they show depends on these stored values.
            activity?.let {
                ViewUtils2.setPreference(
                    it,
                    "preference::profile",
                    "prefKeyCoins",
                    myRewardsModel.responseList[0].coins
                )
            }
            requireView().findViewById<TextView>(R.id.tv_rewardcoins)
                .setOnClickListener {
                    dialogCoins(requireActivity(), myRewardsModel.responseList[0].coins)
                }
            activity?.let {
                ViewUtils2.setPreference(
                    it,
                    "preference::profile",
                    "prefKeyStars",
                    myRewardsModel.responseList[0].star
                )
            }

            // A coin value containing "-", such as "-5", is shown as "0". Any other value is shown
            // as the stored string.
            if (ProfilePrefs.getCoins(activity!!).contains("-")) {
                requireView().findViewById<TextView>(R.id.tv_myrewards)
                    .text = "0"
            } else {
                requireView().findViewById<TextView>(R.id.tv_myrewards)
                    .text = ProfilePrefs.getCoins(activity!!)
            }
            // tv_starts only displays the star count. Taps are handled on tv_stars.
            requireView().findViewById<TextView>(R.id.tv_starts)
                .text = ProfilePrefs.getStars(activity!!)
            requireView().findViewById<TextView>(R.id.tv_stars)
                .setOnClickListener {
                    dialogStars(requireActivity(), myRewardsModel.responseList[0].star)
                }
            requireView().findViewById<TextView>(R.id.tv_certificates)
                .setOnClickListener {
                    dialogNotEligible(requireActivity(), " ")
                }
        }else{
            // Without reward data every reward tile opens the not-eligible dialog
            if (ProfilePrefs.getCoins(activity!!).contains("-")) {
                requireView().findViewById<TextView>(R.id.tv_myrewards)
                    .text = "0"
            } else {
                requireView().findViewById<TextView>(R.id.tv_myrewards)
                    .text = ProfilePrefs.getCoins(activity!!)
            }
            requireView().findViewById<TextView>(R.id.tv_starts)
                .text = ProfilePrefs.getStars(activity!!)
            requireView().findViewById<TextView>(R.id.tv_stars)
                .setOnClickListener {
                    dialogNotEligible(requireActivity(), " ")
                }
            requireView().findViewById<TextView>(R.id.tv_certificates)
                .setOnClickListener {
                    dialogNotEligible(requireActivity(), " ")
                }
            requireView().findViewById<TextView>(R.id.tv_rewardcoins)
                .setOnClickListener {
                    dialogNotEligible(requireActivity(), " ")
                }
            requireView().findViewById<TextView>(R.id.tv_medals)
                .setOnClickListener {
                    dialogNotEligible(requireActivity(), " ")
                }

        }

    }

    /**
     * The redeem tile starts RedeemRewardActivity through Anko's startActivity, and only when the
     * fragment is attached to an activity.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tv_redeem)
            .setOnClickListener { activity?.startActivity<RedeemRewardActivity>() }
        view.findViewById<ImageView>(R.id.imv_help).setOnClickListener {}

    }

    /**
     * Loading in onStart refreshes the rewards each time the fragment becomes visible, for example
     * after returning from the redeem screen.
     */
    override fun onStart() {
        super.onStart()
        getStarsOrCoins()
    }

        /**
         * The help item opens the contest terms page and returns true to consume the event. Any
         * other item goes to the superclass.
         */
        override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.action_help) {
            context?.run {
                startActivity(
                    WebRedirectActivity.createIntent(
                        this,
                        WebPageType.CONTEST_TOU
                    )
                )
            }
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun showMessage(messageRes: Int) {
        ViewUtils2.showMessage(this, messageRes);
    }

    /**
     * The view is looked up through requireView, so this must only be called while the fragment's
     * view exists.
     */
    override fun isProcessing(loading: Boolean) {
        if (loading) {
            requireView().findViewById<ProgressBar>(R.id.pb_progress).show()
        } else {
            requireView().findViewById<ProgressBar>(R.id.pb_progress).hide()
        }

    }


    /**
     * When online, it passes the value from getUserRole and the user id to the view model, and the
     * result comes back through resultLiveData into rewardsObserver. When offline, it hides the
     * progress bar and shows the no-internet message, and the observer does not run, so the tiles
     * keep whatever listeners they already had.
     */
    private fun getStarsOrCoins() {
        if (activity?.isNetworkAvailable()!!) {
            var clickDate = ProfilePrefs.getUserRole(activity!!)
            mViewModel.getStarsOrCoins(clickDate, ProfilePrefs.getUserId(activity!!))
        } else {
            isProcessing(false)
            showMessage(R.string.err_no_internet)
        }

    }

    /**
     * Only delegates to the superclass. The observer is bound to this fragment's lifecycle, so it
     * needs no removal here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
