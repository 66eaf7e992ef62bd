/*
 * Shows the signed-in user's profile, choosing a teacher or a student profile fragment from the
 * stored role and contact number. It swaps to an edit screen when the student profile asks for
 * one, and it passes activity results on to the student profile fragment while that fragment is in
 * the container.
 */
package com.brasaren.vpsjangipur.ui.profile.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.brasaren.vpsjangipur.R
import app.base.BaseActivity
import app.account.ProfilePrefs
import app.teacher.profile.EditStudentProfileFragment
import app.teacher.profile.StudentProfileFragment
import app.teacher.profile.TeacherProfileFragment
import kotlinx.android.synthetic.main.common_container_with_app_bar.*
import app.util.ViewUtils2

class ProfileActivity : BaseActivity(), StudentProfileFragment.Callbacks {

    override fun initView(savedInstanceState: Bundle?) {

        ViewUtils2.hide(findViewById<View>(R.id.toolbar_app_icon))
        // The title is a single space, so the bar shows no visible text.
        supportActionBar?.title = " "
        // Only the first creation adds a fragment, because on recreation the fragment manager
        // restores the one already shown.
        if (savedInstanceState == null) {
            val USER_ROLE = ProfilePrefs.getUserRole(this)
            val contact = ProfilePrefs.getPrimaryContactNumber(this)
            // Only the teacher account with this contact number gets the teacher profile
            if (USER_ROLE == "TA" && contact.trim()=="5550100200"){
                val teacherProfileFragment = TeacherProfileFragment()
                supportFragmentManager.beginTransaction()
                        .add(R.id.common_container, teacherProfileFragment)
                        .commit()
            }
            else{
                val profileFragment = StudentProfileFragment()
                supportFragmentManager.beginTransaction()
                        .add(R.id.common_container, profileFragment)
                        .commit()
            }
        }
    }

    fun isProcessing(isProcessing: Boolean) {
        if (isProcessing) {
            ViewUtils2.show(commonProgress)
        } else {
            ViewUtils2.hide(commonProgress)
        }
    }

    override fun getLayout(): Int = R.layout.common_container_with_app_bar

    override fun getMenuRes(): Int = 0

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results reach the fragment only while a StudentProfileFragment is in the container, so
        // none are passed on once the edit screen has replaced it.
        supportFragmentManager
                .findFragmentById(R.id.common_container)
                ?.let { frag ->
                    if (frag is StudentProfileFragment) {
                        frag.onActivityResult(requestCode, resultCode, data)
                    }
                }
    }

    override fun onEditRequested() {
        val fragment = EditStudentProfileFragment()
        // The back stack entry lets Back return to the profile fragment.
        supportFragmentManager.beginTransaction()
                .replace(R.id.common_container, fragment)
                .addToBackStack(null)
                .commit()
    }


}
