/*
 * Reuses one card layout for two report menus, chosen by the "Type" extra. "Batch" trims the
 * layout to three cards that open BatchActivity, and any other value keeps all six cards, which
 * open AllStudentActivity. Label texts are rewritten in code to suit the chosen mode. Each card's
 * click listener starts its target screen with a "Report" extra naming the report.
 * ReportAnalysisActivity starts this screen with either "Batch" or "Individual".
 */
package com.brasaren.vpsjangipur.ui.report_analysis

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.ui.manage.addstudent.student.AllStudentActivity

import app.base.BaseActivity

import app.util.hide

import org.jetbrains.anko.internals.AnkoInternals

class DifferentTypeReportAnalysisActivity : BaseActivity() {

    override fun getLayout(): Int {
        return R.layout.activity_differentreportanalysis
    }

    override fun getMenuRes(): Int {
        return 0
    }

    override fun initView(savedInstanceState: Bundle?) {
        // getStringExtra gives null when the extra is absent, and null fails the check below, so
        // it falls into the per-student branch.
        val type = intent.getStringExtra("Type")
        if (type == "Batch") {
            // These three cards get no listener in batch mode, so they are hidden through hide()
            // rather than left visible and inert.
            findViewById<CardView>(R.id.cvCommunication).hide()
            findViewById<CardView>(R.id.cvFees).hide()
            findViewById<CardView>(R.id.cvClassTest).hide()
            // The three shared titles get one heading, and only the academic, attendance and
            // assignment detail texts change, because those are the only cards left visible.
            findViewById<TextView>(R.id.lblCommGroupTitle).text= "Batch Wise Report"
            findViewById<TextView>(R.id.lblCommActivityTitle).text= "Batch Wise Report"
            findViewById<TextView>(R.id.lblCommActivityParentTitle).text= "Batch Wise Report"
            findViewById<TextView>(R.id.lblGroupAcademicDetail).text= "Check out the academic reports of separate batches through detailed analysis."
            findViewById<TextView>(R.id.lblAttendanceDetail).text= "View the details of attendance of students for each individual batch."
            findViewById<TextView>(R.id.lblAssignmentDetail).text= "Verify the assignment submission statuses of students for every individual batch."

            findViewById<CardView>(R.id.cvAssignment).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // The "Report" values in this branch all carry a "Batch " prefix;
                    // BatchActivity forwards the value to MeetingListFragment as its "type"
                    // argument.
                    AnkoInternals.internalStartActivity(this@DifferentTypeReportAnalysisActivity, BatchActivity::class.java, arrayOf(Pair("Report", "Batch Assignment")))
                }
            })
            findViewById<CardView>(R.id.cvAcademic).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    AnkoInternals.internalStartActivity(this@DifferentTypeReportAnalysisActivity, BatchActivity::class.java, arrayOf(Pair("Report", "Batch Academic")))
                }
            })
            findViewById<CardView>(R.id.cvAttendance).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    AnkoInternals.internalStartActivity(this@DifferentTypeReportAnalysisActivity, BatchActivity::class.java, arrayOf(Pair("Report", "Batch Attendance")))
                }
            })
        } else {
            // No card is hidden in this branch, so all six title labels and all six detail labels
            // are set.
            findViewById<TextView>(R.id.lblCommGroupTitle).text= "Student's Report"
            findViewById<TextView>(R.id.lblCommActivityTitle).text= "Student's Report"
            findViewById<TextView>(R.id.lblCommActivityParentTitle).text= "Student's Report"
            // These three parent titles belong to the cards that batch mode hides, which is why
            // only this branch sets them.
            findViewById<TextView>(R.id.lblCommunicationActivityParentTitle).text= "Student's Report"
            findViewById<TextView>(R.id.lblFeesActivityParentTitle).text= "Student's Report"
            findViewById<TextView>(R.id.lblClassTestActivityParentTitle).text= "Student's Report"
            findViewById<TextView>(R.id.lblGroupAcademicDetail).text= "Check out the academic report of each student through detailed analysis."
            findViewById<TextView>(R.id.lblAttendanceDetail).text= "View the details of attendance for each student."
            findViewById<TextView>(R.id.lblAssignmentDetail).text= "Verify the assignment submission status for every student."
            findViewById<TextView>(R.id.lblClassTestDetail).text= "View the details of class test for each student."
            findViewById<TextView>(R.id.lblFeesDetail).text= "View the details of fees for each student."
            findViewById<TextView>(R.id.lblCommunicationDetail).text= "Check out the  myCommunication report of each student through detailed analysis."


            // Every listener in this branch opens AllStudentActivity. The cards differ only in the
            // "Report" value, which has no prefix, unlike the batch branch.
            findViewById<CardView>(R.id.cvAssignment).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // AnkoInternals.internalStartActivity builds an Intent for the given class,
                    // adds each pair as an extra and starts it from this activity.
                    AnkoInternals.internalStartActivity(this@DifferentTypeReportAnalysisActivity, AllStudentActivity::class.java, arrayOf(Pair("Report", "Assignment")))
                }
            })
            findViewById<CardView>(R.id.cvAcademic).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    AnkoInternals.internalStartActivity(this@DifferentTypeReportAnalysisActivity, AllStudentActivity::class.java, arrayOf(Pair("Report", "Academic")))
                }
            })
            findViewById<CardView>(R.id.cvAttendance).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    AnkoInternals.internalStartActivity(this@DifferentTypeReportAnalysisActivity, AllStudentActivity::class.java, arrayOf(Pair("Report", "Attendance")))
                }
            })
            findViewById<CardView>(R.id.cvCommunication).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // This value starts with a lower-case letter, unlike the other cards' values,
                    // so any receiver that compares strings must match this exact spelling.
                    AnkoInternals.internalStartActivity(this@DifferentTypeReportAnalysisActivity, AllStudentActivity::class.java, arrayOf(Pair("Report", "myCommunication")))
                }
            })
            findViewById<CardView>(R.id.cvClassTest).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    AnkoInternals.internalStartActivity(this@DifferentTypeReportAnalysisActivity, AllStudentActivity::class.java, arrayOf(Pair("Report", "ClassTest")))
                }
            })
            findViewById<CardView>(R.id.cvFees).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    AnkoInternals.internalStartActivity(this@DifferentTypeReportAnalysisActivity, AllStudentActivity::class.java, arrayOf(Pair("Report", "Fees")))
                }
            })
        }
    }
}
