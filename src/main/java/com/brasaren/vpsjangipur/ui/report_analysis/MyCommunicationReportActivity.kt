/*
 * Opens a CommunicationTimelineFragment for one student, passing the caller's "StudentId" extra on
 * as the fragment's "id" argument.
 */
package com.brasaren.vpsjangipur.ui.report_analysis

import android.os.Bundle

import androidx.core.os.bundleOf

import com.brasaren.vpsjangipur.R

import app.base.BaseActivity
import app.quiz.metric.CommunicationTimelineFragment

class MyCommunicationReportActivity : BaseActivity() {
    /**
     * The timeline fragment is added on first creation only; a recreation keeps the restored one.
     */
    override fun initView(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) return
        // If the caller left out the extra, this is null, and the null is put into the bundle
        // unchanged.
        val studId = intent.getStringExtra("StudentId")
        val frg= CommunicationTimelineFragment()
        var bun = bundleOf("id" to studId)
        frg.arguments=bun
        supportFragmentManager.beginTransaction().add(R.id.common_container,frg).commit()
    }

    override fun getLayout(): Int {
        return R.layout.common_container_with_app_bar
    }

    override fun getMenuRes(): Int {
        return 0
    }
}
