/*
 * Entry menu for report analysis: two cards, each opening DifferentTypeReportAnalysisActivity and
 * differing only in the "Type" extra. "Batch" selects the batch-wise layout there, while
 * "Individual" works only because it is a value other than "Batch", so it selects the per-student
 * layout.
 */
package com.brasaren.vpsjangipur.ui.report_analysis

import android.os.Bundle
import android.view.View

import androidx.cardview.widget.CardView

import com.brasaren.vpsjangipur.R

import app.base.BaseActivity

import org.jetbrains.anko.internals.AnkoInternals

class ReportAnalysisActivity : BaseActivity() {

    override fun getLayout(): Int {
        return R.layout.activity_reportanalysis
    }

    override fun getMenuRes(): Int {
        return 0
    }

    /**
     * Listeners are attached on every initView call, so they are present again after the activity
     * is recreated.
     */
    override fun initView(savedInstanceState: Bundle?) {
        findViewById<CardView>(R.id.cvBatch).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                AnkoInternals.internalStartActivity(this@ReportAnalysisActivity, DifferentTypeReportAnalysisActivity::class.java, arrayOf(Pair("Type", "Batch")))
            }
        })
        findViewById<CardView>(R.id.cvStudent).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                AnkoInternals.internalStartActivity(this@ReportAnalysisActivity, DifferentTypeReportAnalysisActivity::class.java, arrayOf(Pair("Type", "Individual")))
            }
        })
    }
}
