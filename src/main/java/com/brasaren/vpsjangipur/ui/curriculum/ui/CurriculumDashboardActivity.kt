/*
 * Hosts the curriculum dashboard. A bottom navigation bar swaps the curriculum, progress and
 * timeline fragments in one shared container, and choosing a content item in the curriculum
 * fragment opens the media viewer. The bar's listener is this activity itself, set in initView.
 * Each tab replaces whatever fragment the container held. Progress and timeline are built for the
 * student id stored in profile preferences.
 */
package com.brasaren.vpsjangipur.ui.curriculum.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import app.account.ProfilePrefs
import app.activity.model2.Activity2
import app.auth.Institute
import app.base.BaseActivity
import app.curriculum.ui.NewCurriculumFragment
import app.dashboard2.ActivityItem
import app.timeline.TimelineFragment
import app.ui.progress.ProgressFragment
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.ui.viewer.MediaActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.android.synthetic.main.activity_category_dashboard.*
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.startActivity

class CurriculumDashboardActivity : BaseActivity(),
        NewCurriculumFragment.OnActivityContentSelectedListener,
        BottomNavigationView.OnNavigationItemSelectedListener {

    override fun initView(savedInstanceState: Bundle?) {
        supportActionBar?.title = " "
        categoryBottomNav.setOnNavigationItemSelectedListener(this)
        // Teachers never see the progress tab, so for them onNavigationItemSelected can never
        // receive that item id.
        if (ProfilePrefs.getUserRole(this) == Institute.Role.TEACHER.id) {
            categoryBottomNav.menu.removeItem(R.id.category_bottom_nav_progress)
        }

        val dashboardActivity: ActivityItem? = intent.getParcelableExtra("com.brasaren.vpsjangipur:EXTRA_ACTIVITY")

        // The curriculum is added only on first creation, because after recreation the fragment
        // manager restores the previous fragment. When an ActivityItem extra is supplied, this
        // method adds no fragment at all.
        if (savedInstanceState == null && dashboardActivity == null) {
            //load new curriculum by default if dashboar activity was not supplied.
            val fragment = NewCurriculumFragment()
            supportFragmentManager.beginTransaction().apply {
                replace(R.id.category_container, fragment)
                commit()
            }
        }
    }

    override fun getLayout(): Int = R.layout.activity_category_dashboard

    override fun getMenuRes(): Int = 0

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Tapping the tab that is already shown is ignored, so its fragment is not rebuilt.
        // Returning true in every case lets the bar mark the tapped item as selected.
        if (item.itemId != categoryBottomNav.selectedItemId) {
            when (item.itemId) {
                R.id.category_bottom_nav_activities -> {
                    val fragment = NewCurriculumFragment()
                    supportFragmentManager.beginTransaction().apply {
                        replace(R.id.category_container, fragment)
                        commit()
                    }
                }
                R.id.category_bottom_nav_progress -> {
                    // The stored student id is passed as text, so a stored 42 becomes "42".
                    val progressFragment: ProgressFragment = ProgressFragment.newInstance(ProfilePrefs.getStudentId(this).toString())
                    supportFragmentManager.beginTransaction().apply {
                        replace(R.id.category_container, progressFragment)
                        commit()
                    }
                }
                R.id.category_bottom_nav_timeline -> {
                    val fragment: TimelineFragment = TimelineFragment.newInstance(ProfilePrefs.getStudentId(this).toString())
                    supportFragmentManager.beginTransaction().apply {
                        replace(R.id.category_container, fragment)
                        commit()
                    }
                }
            }
        }

        return true
    }

    override fun onActivityContentSelected(activity: Activity2, content: Activity2.Content) {
        // The activity goes under the same extra key that this dashboard reads, together with the
        // chosen content.
        startActivity<MediaActivity>("com.brasaren.vpsjangipur:EXTRA_ACTIVITY" to activity,
                "com.brasaren.vpsjangipur:EXTRA_ACTIVITY_CONTENT" to content)
    }

    companion object {
        /**
         * With the default null, the extra reads back as null, so initView falls back to loading
         * the curriculum.
         */
        fun newIntent(context: Context, dashboardActivity: ActivityItem? = null): Intent {
            return context.intentFor<CurriculumDashboardActivity>("com.brasaren.vpsjangipur:EXTRA_ACTIVITY" to dashboardActivity)
        }
    }


}
