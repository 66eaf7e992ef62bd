/*
 * Shows the screen after a contest ends and uploads its result. onViewCreated reads the result and
 * assessment id from the arguments, and postResult sends them to BondContestResultService as
 * queued background work, along with a ResultReceiver. The service's result code goes through
 * ContestResultReceiver to ResultHandler, which switches the screen to its success, no-internet or
 * upload-error state. postResult reads mContestResult, so that field must be set from the
 * arguments before the first upload or a retry.
 */
package app.contest.complete

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.ResultReceiver
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.app.JobIntentService
import androidx.core.os.bundleOf
import app.base2.BaseFragment2
import app.contest.Contest
import app.util.resString
import app.util.hide
import app.util.isNetworkAvailable
import app.util.show
import app.util.showSnackbar
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.ui.contest.ruskin.BondContestResultService
import com.google.android.material.floatingactionbutton.FloatingActionButton
import java.lang.ref.WeakReference

class ContestCompleteFragment : BaseFragment2() {

    /**
     * lateinit, and assigned only in onViewCreated when arguments are present; reading it before
     * then throws.
     */
    private lateinit var mContestResult: Contest.Result
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Handler() binds to the looper of the current thread, so results are handled on the
        // thread that runs onViewCreated.
        val resultHandler = ResultHandler(this)
        val contestResultReceiver = ContestResultReceiver(resultHandler)
        // With no arguments at all, the upload is skipped and the error state is shown instead.
        arguments?.let {
            mContestResult =
                it.getParcelable("com.brasaren.vpsjangipur:BUNDLE_KEY_CONTEST_RESULT")!!
            // A missing id becomes an empty string, which is still sent to the service.
            assessmentId = it.getString("com.brasaren.vpsjangipur:BUNDLE_KEY_ASSESSMENT_ID") ?: ""
            if (context!!.isNetworkAvailable) {
                postResult(contestResultReceiver)
            } else {
                showNoInternetError()
            }
        } ?: showUploadError()

        // Retry action, which is visible in the no-internet state. postResult checks the network
        // again before it posts.
        requireView().findViewById<TextView>(R.id.postContestResult).setOnClickListener {
            postResult(contestResultReceiver)
        }

        requireView().findViewById<FloatingActionButton>(R.id.btnGoToDashboard).setOnClickListener {
            activity?.finish()
        }
    }

    /**
     * When online, queues the upload and switches the screen to its posting state. When offline,
     * shows only a snackbar and leaves the screen as it is.
     */
    private fun postResult(contestResultReceiver: ContestResultReceiver) {
        if (context!!.isNetworkAvailable) {
            // Inside apply, this is the Intent being filled, so the extras and the receiver all
            // travel in the work passed to enqueueWork.
            Intent().apply {
                putExtra("com.brasaren.vpsjangipur:EXTRA_CONTEST_RESULT", mContestResult)
                putExtra("com.brasaren.vpsjangipur:EXTRA_CONTEST_RECEIVER", contestResultReceiver)
                putExtra("com.brasaren.vpsjangipur:EXTRA_ASSESSMENT_ID", assessmentId)
                JobIntentService.enqueueWork(context!!, BondContestResultService::class.java, 2002, this)
            }
            // Hides the retry action while posting, so the result cannot be queued again until a
            // handler state shows it again.
            requireView().findViewById<TextView>(R.id.thankYouNote).text = "Posting result..."
            requireView().findViewById<TextView>(R.id.thankYouMessage).text = ""
            requireView().findViewById<ImageView>(R.id.imgThankYou).setImageResource(R.drawable.img_rocket)
            requireView().findViewById<TextView>(R.id.postContestResult).hide()
        } else {
            requireView().findViewById<TextView>(R.id.thankYouMessage).showSnackbar(R.string.err_no_internet)
        }
    }

    /**
     * Empty until onViewCreated reads it from the arguments.
     */
    private var assessmentId: String = ""

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Error state: the spinner is hidden, the dashboard button is shown, and no retry action is
     * offered. ResultHandler uses it for every result code other than 1001 and 2002.
     */
    fun showUploadError() {
        requireView().findViewById<ProgressBar>(R.id.contestResultProgress).hide()
        requireView().findViewById<FloatingActionButton>(R.id.btnGoToDashboard).show()
        requireView().findViewById<TextView>(R.id.thankYouNote)
            .text = resString(R.string.title_contest_result_upload_error)
        requireView().findViewById<TextView>(R.id.thankYouMessage)
            .text = resString(R.string.msg_contest_upload_error)
        requireView().findViewById<ImageView>(R.id.imgThankYou).show()
        requireView().findViewById<ImageView>(R.id.imgThankYou)
            .setImageResource(R.drawable.img_contest_error)
    }

    /**
     * The same as showUploadError but with offline text, and it shows the retry action so the user
     * can post again later.
     */
    fun showNoInternetError() {
        requireView().findViewById<ProgressBar>(R.id.contestResultProgress).hide()
        requireView().findViewById<FloatingActionButton>(R.id.btnGoToDashboard).show()
        requireView().findViewById<TextView>(R.id.thankYouNote)
            .text = resString(R.string.msg_no_internet)
        requireView().findViewById<TextView>(R.id.thankYouMessage)
            .text = resString(R.string.msg_contest_upload_no_internet)
        requireView().findViewById<ImageView>(R.id.imgThankYou).show()
        requireView().findViewById<ImageView>(R.id.imgThankYou)
            .setImageResource(R.drawable.img_rocket)
        requireView().findViewById<TextView>(R.id.postContestResult).show()
    }

    override fun getLayout(): Int = R.layout.fragment_contest_complete

    override fun getMenu(): Int = 0

    /**
     * The handler is passed to super, so onReceiveResult runs on the handler's thread. Only the
     * result code is forwarded, as the message's what, and resultData is dropped.
     */
    private class ContestResultReceiver
    internal constructor(private val handler: ResultHandler) : ResultReceiver(handler) {
        override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
            super.onReceiveResult(resultCode, resultData)
            handler.sendEmptyMessage(resultCode)
        }
    }

    /**
     * Holds the fragment through a WeakReference so queued messages do not keep it alive. When the
     * reference is cleared, get() gives null and the update is skipped.
     */
    private class ResultHandler
    internal constructor(context: ContestCompleteFragment) : Handler() {
        private val activityRef: WeakReference<ContestCompleteFragment> = WeakReference(context)
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            // 1001: result posted, 2002: no connection, anything else: upload failed
            when (msg?.what) {
                // Success state: the spinner is hidden and the dashboard button, thank-you text
                // and success image are shown.
                1001 -> {
                    activityRef.get()?.let {
                        it.requireView().findViewById<ProgressBar>(R.id.contestResultProgress).hide()
                        it.requireView().findViewById<FloatingActionButton>(R.id.btnGoToDashboard).show()
                        it.requireView().findViewById<TextView>(R.id.thankYouNote)
                            .text = it.resString(R.string.thank_you)
                        it.requireView().findViewById<TextView>(R.id.thankYouMessage)
                            .text = it.resString(R.string.msg_contest_result_upload_success)
                        it.requireView().findViewById<ImageView>(R.id.imgThankYou).show()
                        it.requireView().findViewById<ImageView>(R.id.imgThankYou)
                            .setImageResource(R.drawable.img_contest_success)
                    }
                }
                2002 -> activityRef.get()?.showNoInternetError()
                else -> activityRef.get()?.showUploadError()
            }
        }
    }

    companion object {
        /** The completion screen of [result]; [assessmentId] is the contest's assessment. */
        fun newInstance(result: Contest.Result, assessmentId: String) = ContestCompleteFragment().apply {
            // These keys must match the ones read in onViewCreated, or the arguments are found
            // empty.
            arguments = bundleOf(
                "com.brasaren.vpsjangipur:BUNDLE_KEY_CONTEST_RESULT" to result,
                "com.brasaren.vpsjangipur:BUNDLE_KEY_ASSESSMENT_ID" to assessmentId
            )
        }
    }
}
