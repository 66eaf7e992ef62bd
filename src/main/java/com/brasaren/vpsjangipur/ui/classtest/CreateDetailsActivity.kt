/*
 * Runs a class-test flow in one container. It opens on the test detail fragment, then the
 * assigned-to list, then the answer-sheet form, with each later screen pushed onto the back stack.
 * When the form is submitted, marks and remarks are checked and stored, and UploadUpdateService
 * queues the file. onUploadSuccess then builds an AnswerSheetInfo from the stored fields and sends
 * it through ClassTestViewModel.createTest. The pending fields survive recreation through the
 * saved state and are cleared when createTestLiveData emits.
 */
package com.brasaren.vpsjangipur.ui.classtest

import android.content.IntentFilter
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.account.ProfilePrefs
import app.assignedto.AssignedToFragment
import app.assignedto.AssignmentDetailFragment
import app.assignedto.UploadAnswerSheetFragment
import app.base.ProgressActivity
import app.exam.response.AnswerSheetInfo
import app.model.attributes.AttributesResponse
import app.teacher.classtest.api.ClassTestViewModel
import app.upload.receiver.UpdateUploadReceiver
import app.util.ViewUtils2
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.ui.upload.service.UploadUpdateService
import okhttp3.ResponseBody
import org.jetbrains.anko.ctx
import org.jetbrains.anko.toast

class CreateDetailsActivity : ProgressActivity<ClassTestViewModel>(),
    AssignmentDetailFragment.Callback, AssignedToFragment.Callback,
    UploadAnswerSheetFragment.Callback, UploadUpdateService.UploadUpdateListener  {
    override fun getLayout() = R.layout.common_container_with_app_bar
    override fun getMenuRes() = 0

    /**
     * Both fields are created in initView, so onStart and onDestroy depend on initView having run
     * before them.
     */
    private lateinit var mFileUploadReceiver: UpdateUploadReceiver
    private lateinit var mFileIntentFilter: IntentFilter

    /**
     * These four fields hold the pending answer sheet from form entry until the upload finishes,
     * which may span a recreation.
     */
    var marks: Int = 0
    var remarks: String = ""
    var submissionMarks: Int = 0
    var testId: String = ""

    override fun initView(savedInstanceState: Bundle?) {
        // The saved values are restored first, under the same keys that onSaveInstanceState
        // writes.
        savedInstanceState?.let {
            marks = it.getInt("marks")
            remarks = it.getString("remarks") ?: ""
            submissionMarks = it.getInt("submissionMarks")
            testId = it.getString("testId") ?: ""
        }

        mFileUploadReceiver = UpdateUploadReceiver(this)
        // Only local broadcasts with exactly this action reach the receiver.
        mFileIntentFilter = IntentFilter("com.brasaren.vpsjangipur:BROADCAST_UPDATE_FILE")

        viewModel = ViewModelProviders.of(this).get(ClassTestViewModel::class.java)
        // Removing the observer first keeps it registered only once if initView runs again on this
        // instance.
        viewModel.completionStatusLiveData.removeObserver(uploadStatusObserver)
        viewModel.completionStatusLiveData.observe(this, uploadStatusObserver)

        viewModel.createTestLiveData.removeObserver(uploadCompleteObserver)
        viewModel.createTestLiveData.observe(this, uploadCompleteObserver)

        //get and set data..
        val name = intent.getStringExtra("name")
        val date = intent.getStringExtra("date")
        val filePath = intent.getStringExtra("filepath")
        val fileName = intent.getStringExtra("filename")
        // This local testId only feeds the detail fragment's arguments; the field of the same name
        // is set in onMarksRemarksClicked.
        val testId = intent.getStringExtra("testId")
        val submissionDate = intent.getStringExtra("submissiondt")

        // On recreation the restored fragment is kept, so this add is skipped.
        val fragment: Fragment = AssignmentDetailFragment()
        fragment.arguments = bundleOf(
            "name" to name,
            "date" to date,
            "filepath" to filePath,
            "filename" to fileName,
            "testId" to testId,
            "submissionDate" to submissionDate
        )

        if (savedInstanceState == null) {
            supportFragmentManager
                .beginTransaction()
                .add(R.id.common_container, fragment)
                .commit()
        }
    }

    override fun showMessage(messageId: Int) {
        ctx.toast(messageId)
    }

    override fun showGivenTo(testId: String, submissiondt: String) {
        hideAppIcon()
        val fragment: Fragment = AssignedToFragment()
        // The keys "testId" and "submissiondt" are what AssignedToFragment is given to find the
        // test.
        fragment.arguments = bundleOf(
            "testId" to testId,
            "submissiondt" to submissiondt
        )

        supportFragmentManager
            .beginTransaction()
            .replace(R.id.common_container, fragment)
            .addToBackStack(null)
            .commit()
    }

    override fun onUploadRequested(testId: String, userId: Int) {
        //verify if network is available..
        if (ViewUtils2.isNetworkAvailable(ctx)) {
            // The userId is sent as text, so 17 becomes "17". A success reply is shown by
            // uploadStatusObserver.
            viewModel.submitCompletionStatus(userId.toString(), testId)
        } else
            ctx.toast(R.string.err_no_internet)
    }

    override fun onMarksRemarksClicked(
        marks: String,
        remarks: String,
        submissionMarks: Int,
        testId: String
    ) {
        // testId and submissionMarks are kept for the AnswerSheetInfo built after upload; marks
        // and remarks are stored later by submitAnswerSheet.
        this.testId = testId
        this.submissionMarks = submissionMarks
        // The icon shown here is hidden again in onBackPressed.
        showAppIcon()
        val uploadAnswerSheetFragment = UploadAnswerSheetFragment()
        supportFragmentManager.beginTransaction()
            .replace(R.id.common_container, uploadAnswerSheetFragment)
            .addToBackStack(null)
            .commit()
    }

    override fun onUploadSuccess(
        fileURL: String,
        fileName: String,
        fileSize: String,
        message: String
    ) {
        val answerSheetInfo = AnswerSheetInfo()

        // Every value comes from fields stored before the upload started. filetype is fixed to
        // "image" and parameterId to 0.
        answerSheetInfo.marks = marks
        answerSheetInfo.answersheetFilepath = fileURL
        answerSheetInfo.filetype = "image"
        answerSheetInfo.parameterId = 0
        answerSheetInfo.remarks = remarks
        answerSheetInfo.studentId = submissionMarks
        answerSheetInfo.teacherId = ProfilePrefs.getStudentId(this@CreateDetailsActivity)
        // toInt needs testId to hold a number, so "42" becomes 42. This depends on
        // onMarksRemarksClicked having run first.
        answerSheetInfo.testId = testId.toInt()

        //verify if network is available..
        if (ViewUtils2.isNetworkAvailable(ctx)) {
            viewModel.createTest(answerSheetInfo)
        } else
            ctx.toast(R.string.err_no_internet)
    }

    override fun submitAnswerSheet(
        contentType: String,
        contentPath: String,
        remarks: String,
        marks: String
    ) {
        // Blank marks (feedback only, which the form allows) are sent as 0; non-numeric input
        // such as "8.5" is rejected before anything is sent.
        val parsedMarks = if (marks.isBlank()) 0 else marks.trim().toIntOrNull()
        // For example, " 12 " trims to "12" and gives 12. A non-number gives null and stops here
        // before any field changes.
        if (parsedMarks == null) {
            ctx.toast("Enter the marks as a whole number")
            return
        }
        this.marks = parsedMarks
        this.remarks = remarks
        //verify if network is available..
        if (ViewUtils2.isNetworkAvailable(ctx)) {
            // The spinner stays up until onUploadFailure or uploadCompleteObserver hides it.
            isProcessing(true)
            UploadUpdateService.enqueueUpload(ctx, contentPath)
        } else
            ctx.toast(R.string.err_no_internet)

    }

    override fun onUploadFailure(message: String) {
        isProcessing(false)
        ctx.toast(message)
    }

    override fun isProcessing(processing: Boolean) {
        if (processing) ViewUtils2.show(findViewById(R.id.commonProgress))
        else ViewUtils2.hide(findViewById(R.id.commonProgress))
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Back leaves the answer-sheet form that showed the icon, so the icon is hidden after the
        // pop.
        hideAppIcon()
    }

    /**
     * The receiver stays registered from onStart until onDestroy, so upload results arriving
     * while stopped are still handled.
     */
    override fun onStart() {
        super.onStart()
        // onStart runs each time the activity returns to view. Unregistering first keeps a single
        // registration, so each broadcast is handled once.
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(mFileUploadReceiver)
        LocalBroadcastManager.getInstance(ctx)
            .registerReceiver(
                mFileUploadReceiver
                , mFileIntentFilter
            )
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(mFileUploadReceiver)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The keys must match the ones read at the top of initView.
        outState.putInt("marks", marks)
        outState.putString("remarks", remarks)
        outState.putInt("submissionMarks", submissionMarks)
        outState.putString("testId", testId)
    }



    private val uploadStatusObserver = object : Observer<AttributesResponse> {
        override fun onChanged(b: AttributesResponse?) {
            // Null responses and statuses other than "success" are ignored without a toast.
            if (b?.attributes?.status == "success") {
                ctx.toast(b?.responseList!!)
            }
        }
    }

    private val uploadCompleteObserver = object : Observer<ResponseBody> {
        override fun onChanged(b: ResponseBody?) {
            // A finished upload clears the pending fields so a later answer sheet starts from
            // defaults. Back then leaves the form.
            isProcessing(false)
            marks = 0
            remarks = ""
            submissionMarks = 0
            testId = ""
            ctx.toast("Successfully Uploaded")
            onBackPressed()
        }
    }
}
