/*
 * Runs a two-step teacher vote flow. initView shows TemplateFragment, which calls
 * onTemplateSelected with the chosen TemplateInfo. That handler puts it under "selectedTemplates"
 * in a new VoteTeacherFragment's arguments and replaces the container, keeping the template step
 * on the back stack.
 */
package com.brasaren.vpsjangipur.ui.voting.teacher

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.brasaren.vpsjangipur.R
import app.base.BaseActivity
import app.vote.teacher.TemplateFragment
import app.vote.teacher.VoteTeacherFragment
import app.gratitude.template.TemplateInfo

class VoteTeacherActivity : BaseActivity(), TemplateFragment.TemplateListener {

    override fun initView(savedInstanceState: Bundle?) {
        // Skipped on recreation because the fragment manager restores whichever step was showing,
        // including the vote step.
        if (savedInstanceState != null) return

        val fragment = TemplateFragment()
        supportFragmentManager.beginTransaction()
            .add(R.id.common_container, fragment)
            .commit()
    }

    override fun getLayout(): Int = R.layout.common_container_with_app_bar

    override fun getMenuRes(): Int = 0

    override fun onTemplateSelected(request: TemplateInfo) {

        val newFragment: Fragment = VoteTeacherFragment()
        // VoteTeacherFragment reads the template from this key, so the key here and there must
        // match.
        newFragment.arguments = bundleOf("selectedTemplates" to request)

        // Replace the current fragment with the vote fragment for the selected template:
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.common_container, newFragment)

        // Commit the transaction
        transaction.addToBackStack(null)
        transaction.commit()
    }
}
