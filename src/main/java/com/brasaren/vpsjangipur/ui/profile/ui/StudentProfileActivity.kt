/*
 * Shows one student's details in a container driven by a bottom navigation bar with activities,
 * timeline and progress tabs. The student id comes from the StudentId extra of the launching
 * intent. It is read again each time a tab is chosen, so every tab fragment is built for the same
 * student. initView picks the first tab and opens progress when a Report extra is present, and
 * onNavigationItemSelected swaps the container contents on each later tap.
 */
package com.brasaren.vpsjangipur.ui.profile.ui

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import com.brasaren.vpsjangipur.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import app.base.BaseActivity
import app.teacher.profile.StudentProfileFragment
import app.teacher.profile.StudentProfileFragment2
import app.ui.progress.ProgressFragment
import app.timeline.TimelineFragment
import kotlinx.android.synthetic.main.common_container_with_schooldetails.*
import app.util.ViewUtils2

class StudentProfileActivity : BaseActivity(), BottomNavigationView.OnNavigationItemSelectedListener {

    override fun initView(savedInstanceState: Bundle?) {

        ViewUtils2.hide(findViewById<View>(R.id.toolbar_app_icon))
        supportActionBar?.title = " "
        // The listener is attached before the first fragment is added.
        categoryBottomNav.setOnNavigationItemSelectedListener(this)
        // Only the first creation adds a fragment, and after recreation the restored fragment
        // stays in place.
        if (savedInstanceState == null) {
            val report= intent.getStringExtra("Report")
            // A report request opens the progress tab instead of the activities tab
            if (!report.isNullOrEmpty()) {
                categoryBottomNav.menu.findItem(R.id.category_bottom_nav_activities).isChecked = false
                categoryBottomNav.menu.findItem(R.id.category_bottom_nav_progress).isChecked = true
                // getStringExtra returns null when the extra is missing, and that null is passed
                // on to newInstance.
                val studentId= intent.getStringExtra("StudentId")
                val fragment = ProgressFragment.newInstance(studentId)
                supportFragmentManager.beginTransaction()
                        .add(R.id.category_container, fragment)
                        .commit()
            }
            else {
                val studentId = intent.getStringExtra("StudentId")
                val fragment = StudentProfileFragment2.newInstance(studentId)
                supportFragmentManager.beginTransaction()
                        .add(R.id.category_container, fragment)
                        .commit()
            }

        }
    }


    override fun getLayout(): Int = R.layout.common_container_with_schooldetails

    override fun getMenuRes(): Int = 0

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        supportFragmentManager
                .findFragmentById(R.id.common_container)
                ?.let { frag ->
                    if (frag is StudentProfileFragment) {
                        frag.onActivityResult(requestCode, resultCode, data)
                    }
                }
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.category_bottom_nav_activities -> {
                val studentId = intent.getStringExtra("StudentId")
                val fragment = StudentProfileFragment2.newInstance(studentId)
                // The fragment is replaced without a back stack entry, so Back does not step
                // through earlier tabs.
                supportFragmentManager
                        .beginTransaction()
                        .replace(R.id.category_container, fragment)
                        .commit()
            }
            R.id.category_bottom_nav_timeline -> {
                val studentId = intent.getStringExtra("StudentId")
                val fragment = TimelineFragment.newInstance(studentId)
                supportFragmentManager
                        .beginTransaction()
                        .replace(R.id.category_container, fragment)
                        .commit()
            }
            R.id.category_bottom_nav_progress -> {
                val studentId = intent.getStringExtra("StudentId")
                val fragment = ProgressFragment.newInstance(studentId)
                supportFragmentManager
                        .beginTransaction()
                        .replace(R.id.category_container, fragment)
                        .commit()
            }
        }
        // Returning true marks the tapped item as selected. An id outside the three tabs leaves
        // the container unchanged but is still reported as handled.
        return true
    }
}
