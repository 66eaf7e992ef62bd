/*
 * Shows MockTestTopicFragment for one student's download and submits teacher feedback picked in
 * FeedbackRatingDialog. The view model is fetched and its feedback outcome observed on every
 * creation, including recreation, while the fragment is added only on first creation.
 * onFeedbackSelected hands the entry to the repository, and feedbackObserver reports the outcome
 * as a toast.
 */
package com.brasaren.vpsjangipur.mocktest.history

import android.os.Bundle
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.assessment2.MockTestViewModel
import app.base.ProgressActivity
import app.feedback.FeedbackEntry
import app.feedback.FeedbackEnvelope
import app.history.FeedbackRatingDialog as FeedbackDialog
import app.history.MockTestTopicFragment
import app.result.Result
import com.brasaren.vpsjangipur.R
import app.util.ViewUtils2

class MockTestTopicActivity :ProgressActivity<MockTestViewModel>(),FeedbackDialog.OnFeedbackSelectedListener {
    /**
     * Progress is ignored, so nothing indicates that a save is running.
     */
    override fun isProcessing(processing: Boolean) {}
    override fun showMessage(messageRes: Int) {
        Toast.makeText(this,messageRes, Toast.LENGTH_SHORT).show()
    }

    override fun getLayout()=R.layout.common_container_with_app_bar

    override fun getMenuRes()=0

    override fun initView(savedInstanceState: Bundle?) {
        // Must run before the early return below, so a recreated activity still has viewModel set
        // and the observer attached.
        viewModel = ViewModelProviders.of(this).get(MockTestViewModel::class.java)
        viewModel.mockTestTeacherFeedbackOutcome.observe(this,feedbackObserver)
        if (savedInstanceState != null) return
        val id=intent.getStringExtra("downloadid")
        val studentId=intent.getStringExtra("studentId")
        val path=intent.getStringExtra("filePath")
        val feedback=intent.getStringExtra("feedback")
        val name=intent.getStringExtra("name")
        val fragment=MockTestTopicFragment()
        // Keys are renamed on the way: "downloadid" becomes "downloadId" and "name" becomes
        // "studentName"; the others keep their names.
        fragment.arguments = bundleOf(
                "downloadId" to id,
                "studentId" to studentId, "filePath" to path,
                "feedback" to feedback, "studentName" to name
        )
        supportFragmentManager.beginTransaction().add(R.id.common_container, fragment).commit()
    }

    /**
     * Only the two feedback texts go into the FeedbackEntry; the download and student ids are
     * passed to saveMockTest separately. Without network the save is skipped and only a toast is
     * shown, so the selection is not kept.
     */
    override fun onFeedbackSelected(downloadid: String, feedback: String, additionFeedback: String,studentID: String) {
        val feed = FeedbackEntry()
        feed.additionalFeedback = additionFeedback
        feed.feedback = feedback
        if (ViewUtils2.isNetworkAvailable(this)) {
            viewModel.repository.saveMockTest(feed, studentID, downloadid)
        } else
            Toast.makeText(this, R.string.err_no_internet, Toast.LENGTH_SHORT).show()
    }
    /**
     * A success shows the success toast and a failure the error; the success's content is never
     * checked.
     */
    private val feedbackObserver = Observer<Result<FeedbackEnvelope>> { result ->
        if (result is Result.Success) Toast.makeText(this, "Feedback Submitted Successfully", Toast.LENGTH_SHORT).show()
        else if (result is Result.Failure) showMessage(R.string.err_message)
    }
}
