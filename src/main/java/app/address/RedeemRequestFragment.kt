/*
 * Shows one reward's image, name, coins and stars from the fragment arguments, next to the user's
 * own coins and stars from ProfilePrefs. Tapping redeem starts RedeemRequestAddressActivity with
 * the same argument values plus "Id". It then finishes the host activity.
 */
package app.address

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.account.ProfilePrefs
import app.base2.BaseFragment2
import com.bumptech.glide.Glide
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.ui.contest.redeemrewards.RedeemRequestAddressActivity
import org.jetbrains.anko.startActivity

class RedeemRequestFragment : BaseFragment2() {

    override fun getLayout(): Int = R.layout.fragment_redemptionrequest

    override fun getMenu(): Int = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?){
        super.onViewCreated(view,savedInstanceState)
        // activity!! throws if the fragment is detached. A missing "path" argument passes null to
        // Glide's load.
        activity!!.let { Glide.with(it).load(arguments?.getString("path")).into(requireView().findViewById<ImageView>(R.id.imv_item)) }
        requireView().findViewById<TextView>(R.id.tv_itemname).text=arguments?.getString("name")
        requireView().findViewById<TextView>(R.id.tv_itemcoins).text=arguments?.getString("coins")
        requireView().findViewById<TextView>(R.id.tv_itemStars).text=arguments?.getString("stars")

        // These values come from stored preferences, not from the arguments, so they show the
        // user's balance rather than the item's price.
        requireView().findViewById<TextView>(R.id.tv_mycoins).text=ProfilePrefs.getCoins(activity!!)
        requireView().findViewById<TextView>(R.id.tv_myStars).text=ProfilePrefs.getStars(activity!!)

        requireView().findViewById<TextView>(R.id.tv_rewardredeem).setOnClickListener {
            // The arguments are read at click time and sent as extras under the same keys, so a
            // missing key arrives as a null extra.
            activity?.let { it1 ->
                it1.startActivity<RedeemRequestAddressActivity>(
                    "coins" to arguments?.getString("coins"),
                    "stars" to arguments?.getString("stars"),
                    "name" to arguments?.getString("name"),
                    "path" to arguments?.getString("path"),
                    "Id" to arguments?.getString("Id")
                )

            }

            // Finishing after the start call leaves the new activity in place of this one; when
            // activity is null, neither step runs.
            activity?.finish()
        }
    }

    override fun onDestroyView() {

        super.onDestroyView()
    }
}
