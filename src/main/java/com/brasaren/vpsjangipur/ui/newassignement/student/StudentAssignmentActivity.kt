/*
 * Shows a student's assignments as two swipeable tabs, completed and incomplete, under an action
 * bar title taken from a string resource. On every onStart, the activity builds two new fragments,
 * wraps them in TabPagerAdapter and links the tab strip to the pager. The tab labels therefore
 * come from getPageTitle.
 */
package com.brasaren.vpsjangipur.ui.newassignement.student

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import app.base.BaseActivity
import app.ui.assignment.incomplete.CompletedAssignmentFragment
import app.ui.assignment.incomplete.IncompleteAssignmentFragment
import com.brasaren.vpsjangipur.R
import kotlinx.android.synthetic.main.activity_student_assignment.*

class StudentAssignmentActivity : BaseActivity() {

    override fun initView(savedInstanceState: Bundle?) {
        if (supportActionBar != null) {
            supportActionBar!!.setTitle(R.string.activity_title_assignment)
        }

    }

    override fun onStart() {
        super.onStart()
        val fragments = arrayListOf<Fragment>(
            CompletedAssignmentFragment(),
            IncompleteAssignmentFragment()
        )
        assignmentPager.adapter = TabPagerAdapter(fragments, supportFragmentManager)
        assignmentTabs.setupWithViewPager(assignmentPager)
    }

    override fun getLayout(): Int {
        return R.layout.activity_student_assignment
    }

    override fun getMenuRes(): Int {
        return 0
    }

    // getCount is fixed at 2, and titles are picked by position alone. The fragments list must
    // therefore hold at least two items, in completed then incomplete order, to match the labels.
    // Any extra items are never shown.
    class TabPagerAdapter(
        val fragments: List<Fragment>,
        fragmentManager: FragmentManager
    ) : FragmentStatePagerAdapter(fragmentManager) {

        override fun getItem(i: Int): Fragment {
            return fragments[i]
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return if (position == 0) "Complete" else "Incomplete"
        }

        override fun getCount(): Int {
            return 2
        }
    }


}
