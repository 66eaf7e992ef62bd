/*
 * Hosts one work-experience form in the shared app-bar container, chosen from the launching
 * intent. A status of "Edit" means Response holds the WorkExperience being changed, which goes to
 * ExperienceFormFragment. Otherwise Response holds the TeacherInfo that a new entry is added to,
 * and ExperienceDialogFragment is shown. The layout and status extras are copied into the fragment
 * arguments either way.
 */
package com.brasaren.vpsjangipur.ui.profile.ui.teacherprofile

import android.os.Bundle
import android.os.Parcelable
import androidx.core.os.bundleOf
import app.base.BaseActivity
import app.response.TeacherInfo
import app.response.WorkExperience
import app.teacher.profile.forms.ExperienceDialogFragment
import app.teacher.profile.forms.ExperienceFormFragment
import com.brasaren.vpsjangipur.R

class AddExperienceActivity : BaseActivity() {

    override fun getLayout(): Int {
        return R.layout.common_container_with_app_bar
    }

    override fun getMenuRes(): Int {
        return 0
    }

    override fun initView(savedInstanceState: Bundle?) {
        hideAppIcon()
        setActionBarTitle("Add Experience")
        // Fragments added earlier come back by themselves after a configuration change, so
        // skipping this keeps the container to a single form.
        if (savedInstanceState != null) return

        if (intent.getStringExtra("status").equals("Edit")){
            val response = intent.getParcelableExtra<Parcelable>("Response")
            // Edit callers must pass a WorkExperience; any other type, or no Response extra at
            // all, makes this cast throw.
            val data = (response as WorkExperience)
            val layout = intent.getStringExtra("layout")
            val status = intent.getStringExtra("status")

            val experienceFormFragment = ExperienceFormFragment()
            experienceFormFragment.arguments = bundleOf(
                "response" to data,
                "layout" to layout,
                "status" to status
            )
            supportFragmentManager.beginTransaction()
                .add(R.id.common_container, experienceFormFragment).commit()
        }else{
            val response = intent.getParcelableExtra<Parcelable>("Response")
            // A null or differently typed Response fails this cast as well, so add callers must
            // send a TeacherInfo.
            val data = (response as TeacherInfo)
            val layout = intent.getStringExtra("layout")
            val status = intent.getStringExtra("status")

            val experienceFormFragment = ExperienceDialogFragment()
            experienceFormFragment.arguments = bundleOf(
                "response" to data,
                "layout" to layout,
                "status" to status
            )
            supportFragmentManager.beginTransaction()
                .add(R.id.common_container, experienceFormFragment).commit()
        }

    }
}
