/*
 * Forwards five string extras (type, groupId, month, year and date) unchanged, under the same
 * keys, to an AnalysisReportFragment placed in the app bar container. hideAppIcon runs before the
 * fragment is set up.
 */
package com.brasaren.vpsjangipur.ui.report_analysis

import android.os.Bundle

import androidx.core.os.bundleOf

import com.brasaren.vpsjangipur.R

import app.base.BaseActivity
import app.quiz.metric.AnalysisReportFragment

class DemoReportAnalysisActivity : BaseActivity() {

    override fun getLayout(): Int {
        return R.layout.common_container_with_app_bar
    }

    override fun getMenuRes(): Int {
        return 0
    }

    override fun initView(savedInstanceState: Bundle?) {
        hideAppIcon()
        val type: String = intent.getStringExtra("type")
        val groupId: String = intent.getStringExtra("groupId")
        val month: String = intent.getStringExtra("month")
        val year: String = intent.getStringExtra("year")
        val date: String = intent.getStringExtra("date")

        val fragment= AnalysisReportFragment()
        val arg=bundleOf("type" to type, "groupId" to  groupId, "month" to month, "year" to  year, "date" to  date)
        fragment.arguments=arg
        // This uses replace rather than add and is not guarded by savedInstanceState, so it runs
        // on every initView call, including after recreation, and swaps out whatever fragment is
        // in common_container.
        supportFragmentManager.beginTransaction().apply {
                replace(com.brasaren.vpsjangipur.R.id.common_container, fragment)
                commit()
            }

    }
}
