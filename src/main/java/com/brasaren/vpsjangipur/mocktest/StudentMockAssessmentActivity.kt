/*
 * Runs one student mock test: it loads the questions for the intent's downloadId through
 * MockTestViewModel, shows them in a SwipeAssessmentFragment, uploads answer files one question at
 * a time and finally submits an answer sheet. Results arrive through two LiveData observers, one
 * for the question load and one for the submission, and through an UpdateUploadReceiver that the
 * activity registers with itself as the upload listener. onSubmit freezes the fragment's
 * previous/next buttons and shows the spinner. onUploadSuccess and onUploadFailure each undo that.
 * The submit button builds the sheet from the QuizCache attempts plus the loaded question list.
 */
package com.brasaren.vpsjangipur.mocktest

import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager
import app.assessment3.Assessment.Question
import app.base.ProgressActivity
import app.account.ProfilePrefs
import app.assessment.dialog.AssessmentGuideFragment
import app.assessment.QuizCache
import app.upload.receiver.UpdateUploadReceiver
import app.assessment2.MockTestViewModel
import app.assessment2.SwipeAssessmentFragment
import app.assessment2.UploadAnswerSheetFragment
import app.exam.AnswerDetail
import app.exam.AnswerSheet
import com.afollestad.materialdialogs.MaterialDialog
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.ui.upload.service.UploadUpdateService
import kotlinx.android.synthetic.main.activity_assessment.*
import java.io.File
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException
import app.util.hide
import app.util.isNetworkAvailable
import app.util.show
import okhttp3.ResponseBody

/**
 * Acts as listener for the guide dialog, the answer-file submit and upload results. Each of these
 * handlers looks up the fragment in assessment_container and casts it to SwipeAssessmentFragment,
 * so they must only run after a successful question load has put it there.
 */
class StudentMockAssessmentActivity :
    ProgressActivity<MockTestViewModel>(),
    AssessmentGuideFragment.OnTakeAssessmentListener,
    UploadAnswerSheetFragment.SubmitListener,
    UploadUpdateService.UploadUpdateListener {

    private val mUserId by lazy { ProfilePrefs.getStudentId(this) }

    /**
     * Created and registered in initView and unregistered in onDestroy; being lateinit, it must be
     * assigned before onDestroy runs.
     */
    private lateinit var mFileUploadReceiver: UpdateUploadReceiver
    private lateinit var mFileIntentFilter: IntentFilter
    /**
     * Set only when the question load succeeds. Pressing submit before that only shows a message.
     */
    lateinit var data: List<Question>
    /**
     * Id of the question whose file is being uploaded. onSubmit sets it and onUploadSuccess reads
     * it to find the cached question to update, so a newer submit replaces the id of an earlier
     * one.
     */
    private var currentQuestionId: String = ""

    override fun getLayout(): Int = R.layout.activity_assessment

    override fun getMenuRes(): Int = 0

    /**
     * Handles the question-load outcome: Progress toggles the spinner, Failure turns the exception
     * into a message, and Success stores the list and shows the question pager.
     */
    private val dataObserver = Observer<app.result.Result<List<Question>>> {
        when (it) {
            is app.result.Result.Progress -> isProcessing(it.loading)
            is app.result.Result.Failure -> {
                // Connect errors and both timeout types share the no-internet text, and an unknown
                // host gets the server-host text; any other exception shows the empty-data text.
                val msg = when (it.e) {
                    is ConnectException -> com.brasaren.myelsalib.R.string.msg_no_internet
                    is SocketTimeoutException -> com.brasaren.myelsalib.R.string.msg_no_internet
                    is TimeoutException -> com.brasaren.myelsalib.R.string.msg_no_internet
                    is UnknownHostException -> com.brasaren.myelsalib.R.string.err_server_host
                    else -> com.brasaren.myelsalib.R.string.err_empty_data
                }
                Toast.makeText(this@StudentMockAssessmentActivity, msg, Toast.LENGTH_SHORT).show()
            }
            is app.result.Result.Success -> {
                // A Success whose data is null throws here; once this line runs, the submit
                // button's isInitialized check passes.
                data = it.data!!
                val fragment = SwipeAssessmentFragment()
                val fragmentManager: FragmentManager = supportFragmentManager
                val fragmentTransaction: FragmentTransaction = fragmentManager.beginTransaction()
                // Uses replace rather than add, so a second successful load swaps the pager
                // instead of stacking another one on top.
                fragmentTransaction.replace(R.id.assessment_container, fragment)
                fragmentTransaction.commit()
            }
        }
    }

    override fun isProcessing(loading: Boolean) {
        if (loading) assessmentProgressBar.show() else assessmentProgressBar.hide()
    }

    /**
     * Moves the question pager forward one page with animation. It reads the ViewPager straight
     * from the fragment's view, and requireView throws if that view is not created yet.
     */
    override fun onTakeAssessment() {
        val fragment = supportFragmentManager.findFragmentById(
                R.id.assessment_container
        ) as SwipeAssessmentFragment
        val pager: ViewPager = fragment.requireView().findViewById(R.id.assessmentQuestionPager)
        pager.setCurrentItem(pager.currentItem + 1, true)
    }

    override fun onSubmit(contentType: String, contentPath: String, questionId: String) {
        val fragment = supportFragmentManager.findFragmentById(
                R.id.assessment_container
        ) as SwipeAssessmentFragment
        // Empty listeners replace the previous/next handlers so the student cannot leave the
        // question while its file uploads; bindNavigationClicks in both upload callbacks restores
        // them.
        fragment.requireView().findViewById<LinearLayout>(R.id.assessmentPrevious)
                .setOnClickListener { }
        fragment.requireView().findViewById<LinearLayout>(R.id.assessmentNext)
                .setOnClickListener { }
        assessmentProgressBar.show()
        currentQuestionId = questionId
        // Integer division truncates: 5,247,999 bytes gives 5124 KB and is uploaded, while
        // 5,248,000 bytes gives 5125 and is rejected. A missing file has length 0 and passes the
        // check.
        val size = File(contentPath).length()
        val kb = size / 1024
        // Files larger than 5124 KB are not uploaded
        if (kb <= 5124) {
            // When offline or over the limit, no upload callback fires, so the failure path
            // re-binds navigation and hides the progress bar.
            if (isNetworkAvailable(this)) {
                UploadUpdateService.enqueueUpload(this, contentPath)
            } else {
                onUploadFailure(getString(R.string.err_no_internet))
            }
        } else {
            onUploadFailure("File size limit has been exceeded")
        }
    }

    /**
     * Ends an upload: it clears the spinner, restores navigation, then writes the returned file
     * name and URL into every cached question whose id matches currentQuestionId. Null entries are
     * skipped by the safe calls.
     */
    override fun onUploadSuccess(
        fileURL: String,
        fileName: String,
        fileSize: String,
        message: String
    ) {
        assessmentProgressBar.hide()
        val fragment = supportFragmentManager.findFragmentById(
                R.id.assessment_container
        ) as SwipeAssessmentFragment
        fragment.bindNavigationClicks()
        val questions: List<Question?> = QuizCache.questions
        for (question in questions) {
            if (question?.id == currentQuestionId) {
                question?.fileName = fileName
                question?.filePath = fileURL
            }
        }
        Toast.makeText(this, "Successfully uploaded", Toast.LENGTH_SHORT).show()
    }

    /**
     * Shared failure path for the service callback and for onSubmit's own size and network checks.
     * It leaves QuizCache untouched, so the question keeps any file it had before.
     */
    override fun onUploadFailure(message: String) {
        assessmentProgressBar.hide()
        val fragment = supportFragmentManager.findFragmentById(
                R.id.assessment_container
        ) as SwipeAssessmentFragment
        fragment.bindNavigationClicks()
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Back always asks first. Only Yes finishes the activity, and it does so without calling
     * submitAnswerSheet.
     */
    override fun onBackPressed() {
        MaterialDialog(this).show {
            title(text = "Cancel")
            message(text = "Do you want to go back without submit this test?")
            positiveButton(text = "Yes", click = { dialog ->
                dialog.dismiss()
                finish()
            })
            negativeButton(text = "No", click = { dialog -> dialog.dismiss() })
        }
    }

    override fun onDestroy() {
        // Registered in initView, so upload results broadcast while the activity is stopped are
        // still received.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mFileUploadReceiver)
        super.onDestroy()
    }

    /**
     * A success finishes and toasts; a failure shows the error and keeps the answers for another try.
     */
    private val submitObserver = Observer<app.result.Result<ResponseBody>> {
        if (it is app.result.Result.Success) {
            finish()
            Toast.makeText(
                    this@StudentMockAssessmentActivity, "Successfully submitted", Toast.LENGTH_SHORT
            ).show()
        } else if (it is app.result.Result.Failure) showMessage(R.string.err_message)
    }

    override fun showMessage(messageRes: Int) {
        Toast.makeText(this, messageRes, Toast.LENGTH_SHORT).show()
    }

    /**
     * Order matters here. The view model and both observers are set up before loadQuestions is
     * called, and the receiver is registered before any upload can start. When offline, no load is
     * made, data stays unset and the submit button only shows an error.
     */
    override fun initView(savedInstanceState: Bundle?) {
        viewModel = ViewModelProviders.of(this).get(MockTestViewModel::class.java)
        viewModel.mockTestQuestionForStudentsOutcome.observe(this, dataObserver)
        viewModel.submitStudentAnswerOutcome.observe(this, submitObserver)
        mFileUploadReceiver = UpdateUploadReceiver(this)
        // Only local broadcasts with exactly this action reach the receiver, so the upload side
        // must send the same string.
        mFileIntentFilter = IntentFilter("com.brasaren.vpsjangipur:BROADCAST_UPDATE_FILE")
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(mFileUploadReceiver, mFileIntentFilter)
        if (isNetworkAvailable(this)) {
            // The same downloadId extra is sent again with the answer sheet on submit.
            viewModel.repository.loadQuestions(intent.getStringExtra("downloadId"))
        } else {
            Toast.makeText(this, R.string.err_no_internet, Toast.LENGTH_SHORT).show()
        }
        assessmentSubmit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // With no questions loaded there is nothing to submit.
                if (!this@StudentMockAssessmentActivity::data.isInitialized) return showMessage(R.string.err_message)
                // Builds one AnswerDetail for each option answer from
                // QuizCache.attemptsByQuestion, then one for each file-type question from data,
                // and posts the sheet for the current student.
                val answerSheet = AnswerSheet()
                var answerDetail: AnswerDetail
                var list: MutableList<AnswerDetail> = ArrayList()
                answerSheet.setStatus("c")
                // Each entry maps a question to its chosen option. Both ids go through toInt, so
                // an id that is not numeric throws NumberFormatException and the submit stops. An
                // empty file path and file type mark these as option answers.
                for ((k, v) in QuizCache.attemptsByQuestion) {
                    answerDetail = AnswerDetail()
                    answerDetail.setAnswer(v.option)
                    answerDetail.setOptionId(v.id.toInt())
                    answerDetail.setQuestionId(k.id.toInt())
                    answerDetail.setAnswerFilepath("")
                    answerDetail.setFiletype("")
                    list.add(answerDetail)
                }

                Log.e("size", data.size.toString())
                // Questions of these types are answered by option; all others carry an uploaded file
                for (datum in data) {
                    if (datum.typeDesc.equals("TF")||datum.typeDesc.equals("TF_SN")||datum.typeDesc.equals("TF_UN")||datum.typeDesc.equals("TF_GR_VOC")||
                            datum.typeDesc.equals("FTB")||datum.typeDesc.equals("CTS")||datum.typeDesc.equals("FTB_SN")||
                            datum.typeDesc.equals("FTB_UN")||datum.typeDesc.equals("GR_VOC_NO_OPTION")||datum.typeDesc.equals("MCQ")
                            ||datum.typeDesc.equals("Rearrangement_MCQ")||datum.typeDesc.equals("PMCQ")||datum.typeDesc.equals("RTC_MCQ")){

                    }else{
                        Log.e("file", "<<<>>>>>>")
                        // A file answer carries the question's filePath, an empty answer, option
                        // id 0 and type image; a null question id throws at the !! below.
                        answerDetail = AnswerDetail()
                        answerDetail.setAnswerFilepath(datum.filePath)
                        answerDetail.setQuestionId(datum.id!!.toInt())
                        answerDetail.setAnswer("")
                        answerDetail.setFiletype("image")
                        answerDetail.setOptionId(0)
                        answerDetail.setQuestionId(datum.id.toInt())
                        list.add(answerDetail)
                    }

                }

                answerSheet.answerDetails.addAll(list)
                // The outcome arrives through submitObserver. When offline, the built sheet is
                // dropped; pressing submit again rebuilds it from the cache.
                if (isNetworkAvailable(this@StudentMockAssessmentActivity)) {
                    viewModel?.submitAnswerSheet(
                        answerSheet,
                        ProfilePrefs.getStudentId(this@StudentMockAssessmentActivity).toString(),
                        intent.getStringExtra("downloadId")
                    )
                } else {
                    Toast.makeText(this@StudentMockAssessmentActivity, R.string.err_no_internet, Toast.LENGTH_SHORT).show()
                }
            }

        })
    }
}
