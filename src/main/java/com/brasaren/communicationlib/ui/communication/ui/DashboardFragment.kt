/*
 * Shows a three-page dashboard (levels, progress, timeline) whose pages change only through a
 * bottom navigation bar. The pager's FragmentStateAdapter uses the child fragment manager, and
 * swiping is turned off. Each navigation selection maps to a page index, which is passed to
 * selectPage.
 */
package com.brasaren.communicationlib.ui.communication.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.communication.timeline2.ModuleProgressFragment as ProgressFragment
import app.communication.timeline2.TimelineFragment
import com.brasaren.communicationlib.R
import com.google.android.material.bottomnavigation.BottomNavigationView

class DashboardFragment : Fragment(), BottomNavigationView.OnNavigationItemSelectedListener {

    class DashboardPagerAdapter(
        fm:FragmentManager, lifecycle: Lifecycle
    ) : FragmentStateAdapter(fm,lifecycle) {

        override fun getItemCount() = 3

        /**
         * The page order must match the indices used in onNavigationItemSelected; any index
         * outside 0 to 2 throws.
         */
        override fun createFragment(position: Int): Fragment = when (position) {
            0 -> LevelFragment()
            1 -> ProgressFragment()
            2 -> TimelineFragment()
            else -> throw RuntimeException("Invalid fragment position:$position")
        }

    }

    /**
     * Uses requireView, so calling it before onCreateView or after the view is destroyed throws
     * IllegalStateException. It scrolls, with animation, only when the page differs.
     */
    fun selectPage(position:Int) {
        if (position != requireView().findViewById<ViewPager2>(R.id.commDashboardPager).currentItem) {
            requireView().findViewById<ViewPager2>(R.id.commDashboardPager).setCurrentItem(position, true)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_module_dashboard, container, false).apply {
        findViewById<ViewPager2>(R.id.commDashboardPager).apply {
            // The pager neither saves nor restores its own state.
            isSaveEnabled = false
            // Swiping is off, so the shown page always follows the bottom navigation.
            isUserInputEnabled = false
            adapter = DashboardPagerAdapter(childFragmentManager, lifecycle)
        }
        findViewById<BottomNavigationView>(R.id.bNavCommDashboard).setOnNavigationItemSelectedListener(this@DashboardFragment)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId
        // Reselecting the current item changes nothing.
        if (itemId != requireView().findViewById<BottomNavigationView>(R.id.bNavCommDashboard).selectedItemId) {
            when (itemId) {
                R.id.comm_nav_levels -> selectPage(0)
                R.id.comm_nav_progress -> selectPage(1)
                R.id.comm_nav_timeline -> selectPage(2)
            }
        }
        // Returning true marks the tapped item as selected, even when its id maps to no page
        // above.
        return true
    }

}
