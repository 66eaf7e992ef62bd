/*
 * Shows a MeetingListFragment in the app bar container, passing along which report the caller
 * asked for; DifferentTypeReportAnalysisActivity starts it with values such as "Batch Assignment".
 */
package com.brasaren.vpsjangipur.ui.report_analysis

import android.os.Bundle

import androidx.core.os.bundleOf

import com.brasaren.vpsjangipur.R

import app.base.BaseActivity
import app.quiz.metric.MeetingListFragment

class BatchActivity : BaseActivity() {
    override fun initView(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            var batchRepo=MeetingListFragment();
            val report: String = intent.getStringExtra("Report")
            // The extra arrives under the key "Report" and is passed on under a different key,
            // "type".
            var bun = bundleOf("type" to report)
            batchRepo.arguments=bun
            supportFragmentManager.beginTransaction().add(R.id.common_container,batchRepo).commit()

        }
    }

    override fun getLayout(): Int {
        return R.layout.common_container_with_app_bar
    }

    override fun getMenuRes(): Int {
        return 0
    }
}
