/*
 * Hosts a two-page tabbed pager with a Redeem list and a Subscription list, and sets the activity
 * title once the view is created. In onStart it gives the pager an adapter only if it has none
 * yet, then links the tab strip to the pager so the tab labels come from getPageTitle. The child
 * fragment manager holds the pages, so they live inside this fragment.
 */
package app.model.plain

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import app.base2.BaseFragment2
import com.brasaren.vpsjangipur.R
import com.google.android.material.tabs.TabLayout

class WalletFragment : BaseFragment2() {


    override fun getLayout(): Int = R.layout.fragment_wallet

    override fun getMenu(): Int = 0

    override fun onStart() {
        super.onStart()


        // The adapter is built once per view, with new fragment instances for that view.
        val viewPager = requireView().findViewById<ViewPager>(R.id.transactionPager)
        if (viewPager.adapter == null) viewPager.adapter = WalletPagerAdapter(
            arrayListOf<Fragment>(
                RedeemFragment(),
                SubscriptionFragment()
            ), childFragmentManager
        )




        // This runs on every onStart and relinks the same pager, rebuilding the tabs from the
        // adapter's titles.
        requireView().findViewById<TabLayout>(R.id.transactionTabs).setupWithViewPager(
            requireView().findViewById<ViewPager>(R.id.transactionPager)
        )

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.setTitle("Wallet")
    }

    class WalletPagerAdapter(
        private val fragments: List<Fragment>,
        manager: FragmentManager
    ) : FragmentStatePagerAdapter(
        manager
    ) {
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            // Fixed at 2 to match the two fragments passed in, because getItem indexes that list
            // directly.
            return 2
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // Any position other than 0 gets the title "Subscription", which covers position 1.
            return if (position == 0) "Redeem"
            else
                "Subscription"
        }
    }


}
