/*
 * Shows the student's mock-test intro using only fragment arguments, with no view-model loading
 * and no host Callback. The header names the file and the teacher who assigned it. The download
 * button opens PreviewActivity with the contentPath argument. Take-test starts
 * StudentMockAssessmentActivity with downloadId and then finishes the host.
 */
package app.assessment2

import app.util.hide
import app.util.invisible
import app.util.setSpannedText
import app.util.show
import app.util.showToast
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import app.assignment.model.AssignmentViewModel
import app.base2.ViewModelFragment
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.mocktest.PreviewActivity
import com.brasaren.vpsjangipur.mocktest.StudentMockAssessmentActivity
import kotlinx.android.synthetic.main.fragment_mock_test_intro.*
import org.jetbrains.anko.startActivity

/**
 * Student version of the intro screen. It reuses the teacher layout, shows the take-test button
 * and leaves the assign button invisible, so its space stays reserved.
 */
class StudentMockIntroFragment : ViewModelFragment<AssignmentViewModel>() {

    override fun getLayout(): Int =
        R.layout.fragment_mock_test_intro

    override fun getMenu(): Int =
        0

    override fun isProcessing(processing: Boolean) {}

    override fun showMessage(resId: Int) {
        showToast(resId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewModel =
            ViewModelProviders.of(this).get(AssignmentViewModel::class.java)
    }

    override fun onDetach() {
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        btnTakeMockTest.show()
        btnAssignMockTest.invisible()
        imgMockAppLogo.show()
        // Example: filename "Unit 1" and teacherName "R" give "Unit 1" followed by "Assign by: R";
        // a missing argument is appended as "null" by StringBuilder.
        view.findViewById<TextView>(R.id.mockHeader).text = StringBuilder()
            .append(arguments?.getString("filename"))
            .append("\n")
            .append("Assign by: ")
            .append(arguments?.getString("teacherName"))
            .toString()

        // Unlike the teacher screen, no per-type question counts follow the opening line; only the
        // fixed instruction text does.
        view.findViewById<TextView>(R.id.mockSummary).setSpannedText {
            append("This mock test is divided into\n")
            append("\n")
            append("Separate instructions are given with each assessment and question wherever necessary. Read these instructions very carefully and follow them faithfully.\n")
        }
        btnDownloadMockPDF.setOnClickListener {
            activity?.let {
                it.startActivity(
                    PreviewActivity.createIntent(
                        activity!!,
                        arguments?.getString("contentPath")!!
                    )
                )
            }
        }
        imgMockBack.show()
        btnTakeMockTest.setOnClickListener {
            activity?.let {
                it.startActivity<StudentMockAssessmentActivity>(
                    "downloadId" to arguments?.getString("downloadId")
                )
            }
            // Finishing the host right after starting the test keeps back navigation from
            // returning to this intro.
            activity?.finish()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
