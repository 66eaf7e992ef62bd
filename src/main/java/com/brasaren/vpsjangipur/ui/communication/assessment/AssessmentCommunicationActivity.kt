/*
 * Runs a level-based multiple-choice assessment inside one fragment container, from fetching
 * questions to submitting scored answers. initView reads the level, subscribes to the view model
 * and requests questions. The questions observer stores the id and questions in the shared
 * QuizCache and shows the guide fragment, whose start callback swaps in the question fragment and
 * reveals the submit button. On submit, the attempts recorded in QuizCache become an
 * AssessmentResult that is sent through the view model, and the submit observer then closes the
 * screen.
 */
package com.brasaren.vpsjangipur.ui.communication.assessment

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.base.ProgressActivity
import app.assessment3.AssessmentResponses
import app.assessment.result.AssessmentGuideFragment
import app.assessment.result.AssessmentSummaryFragment
import app.assessment.result.AssessmentSwipeQuestionFragment
import app.assessment.model.Answer
import app.assessment.model.AssessmentResult
import app.account.ProfilePrefs
import app.assessment.dialog.AssessmentDialogCallbacks
import app.assessment.result.AssessmentGuideFragment as AssessmentReportFragment
import app.assessment.AssessmentViewModel
import app.assessment.QuizCache
import app.assessment.review.ReviewFragment
import com.afollestad.materialdialogs.MaterialDialog
import com.brasaren.vpsjangipur.R
import kotlinx.android.synthetic.main.activity_assessment.*
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.toast
import app.util.showSnackbar
import app.util.hide
import app.util.isNetworkAvailable
import app.util.show
import app.util.tint
import okhttp3.ResponseBody
import java.text.DecimalFormat

/**
 * Besides hosting the fragments, the activity is the callback target for the guide
 * (startAssessment), the summary (showAnswers) and the assessment dialogs (showMessage).
 */
class AssessmentCommunicationActivity : ProgressActivity<AssessmentViewModel>(), AssessmentDialogCallbacks,
        AssessmentGuideFragment.StartAssessmentListener, AssessmentSummaryFragment.AssessmentSummaryCallbacks {

    /**
     * The questions observer throws unless this stays empty, so only the level-based flow
     * continues.
     */
    private var assessmentType = ""
    /**
     * Filled from the intent extra and parsed with toInt at submit, so a non-numeric level throws
     * NumberFormatException there.
     */
    private var assessmentLevel = ""
    /**
     * Taken from the questions response and also parsed with toInt at submit.
     */
    private var assessmentId = ""

    companion object {

        private const val EXTRA_ASSESSMENT_LEVEL = "com.brasaren.vpsjangipur:EXTRA_ASSESSMENT_LEVEL"

        /**
         * The module argument is stored under the level extra, which initView reads back as the
         * assessment level.
         */
        fun createIntent(context: Context, module: String): Intent {
            return context.intentFor<AssessmentCommunicationActivity>(
                EXTRA_ASSESSMENT_LEVEL to module
            )
        }

    }

    override fun isProcessing(processing: Boolean) {
        if (processing) {
            assessmentProgressBar.show()
        } else {
            assessmentProgressBar.hide()
        }
    }

    /**
     * The replace is not added to the back stack, so a back press during the questions reaches the
     * confirmation dialog in onBackPressed rather than popping to the guide.
     */
    override fun startAssessment() {
        val assessmentFragment: Fragment = AssessmentSwipeQuestionFragment()
        assessmentFragment.arguments = bundleOf(
            "com.brasaren.vpsjangipur:BUNDLE_EXTRA_ASSESSMENT_TYPE" to "MCQ"
        )
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(
            R.id.assessment_container, assessmentFragment
        )
        transaction.commit()
        assessmentSubmit.show()
    }

    /**
     * AssessmentReportFragment is an import alias of AssessmentGuideFragment, so the guide, review
     * and summary screens take the default back behaviour. The question fragment, or an empty
     * container before questions load, gets the cancel confirmation.
     */
    override fun onBackPressed() {
        val currentFragment =
            supportFragmentManager.findFragmentById(
                R.id.assessment_container
            )
        when (currentFragment) {
            is AssessmentReportFragment -> {
                super.onBackPressed()
            }
            is ReviewFragment -> super.onBackPressed()
            is AssessmentSummaryFragment -> super.onBackPressed()
            else -> {
                MaterialDialog(this).show {
                    title(text = "Cancel assessment")
                    message(text = "Do you want to go back without completing the assessment?")
                    positiveButton(text = "Yes") { dialog ->
                        finish()
                    }
                    negativeButton(text = "No") { it.dismiss() }
                }
            }
        }
    }

    /**
     * Adding to the back stack lets back return from the review to the fragment shown before it.
     */
    override fun showAnswers() {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(
            R.id.assessment_container,
            ReviewFragment.newInstance(QuizCache.questions)
        )
        transaction.addToBackStack(null)
        transaction.commit()
    }

    override fun showMessage(messageRes: Int) {
        assessmentProgressBar.showSnackbar(messageRes)
    }

    /**
     * The id and questions are stored before the guide is shown, because later fragments and the
     * submit handler read them from QuizCache. A null response or an empty question list only
     * shows a snackbar.
     */
    private val questionsObserver = Observer<AssessmentResponses> { response ->
        if (response != null && !response.questions.isEmpty()) {
            if (assessmentType.isNotEmpty()) {
                // Only the level-based flow is supported; a preset assessment type is rejected
                throw UninitializedPropertyAccessException("lateinit property mAssessmentType has not been initialized")
            } else {
                assessmentId = response.id
                QuizCache.setQuestions(response.questions)
                val assessmentFragment = AssessmentGuideFragment.newInstance()
                val transaction = supportFragmentManager.beginTransaction()
                transaction.replace(
                    R.id.assessment_container,
                    assessmentFragment
                )
                transaction.commit()
            }
        } else {
            showMessage(R.string.err_empty_data)
        }
    }

    /**
     * Subscribed to errorLiveData in initView.
     */
    private val submitObserver = Observer<ResponseBody> {
        finish()
        toast("Answers submitted successfully")
        onBackPressed()
    }

    private var timerHandler: Handler? = null
    private var elapsedSeconds = 0
    /**
     * Reposts itself through timerHandler every second, so setting timerHandler to null ends the
     * chain.
     */
    private val timerTick = Runnable {
        tickTimer()
    }

    /**
     * For example, 3725 seconds gives hours 1, minutes (3725/60)%60 = 2 and seconds 3725%60 = 5,
     * shown as "1:02:05". For 125 seconds, hours is 0, so it shows "2:05" with unpadded minutes.
     */
    private fun tickTimer() {
        val timerView = assessmentTimer
        // The post-increment shows the current count and advances it for the next tick.
        val timerTxt = elapsedSeconds++
        with(timerTxt) {
            timerView.text =
                    DecimalFormat("00").let { formatter ->
                        ((this / 3600).let { hours ->
                            if (hours == 0) {
                                "${this / 60}:${formatter.format(this % 60)}"
                            } else {
                                "$hours:${formatter.format((this / 60) % 60)}:${formatter.format(this % 60)}"
                            }
                        })
                    }
        }
        timerHandler?.postDelayed(timerTick, 1000)
    }

    /**
     * The observers are attached before getQuestions so the response is delivered. Removing each
     * observer before observing keeps a repeated initView from registering it twice.
     */
    override fun initView(layout: Bundle?) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            assessmentProgressBar.tint(android.R.color.white)
        }
        assessmentLevel = intent.getStringExtra(EXTRA_ASSESSMENT_LEVEL)
        viewModel = ViewModelProviders.of(this).get(AssessmentViewModel::class.java)
        viewModel.reportLiveData.run {
            removeObserver(questionsObserver)
            observe(this@AssessmentCommunicationActivity, questionsObserver)
        }
        viewModel.errorLiveData.run {
            removeObserver(submitObserver)
            observe(this@AssessmentCommunicationActivity, submitObserver)
        }
        if (isNetworkAvailable()) {
            viewModel.getQuestions(assessmentLevel)
        } else {
            toast(R.string.err_no_internet)
        }
        assessmentSubmit.setOnClickListener {
            MaterialDialog(this).show {
                title(text = "Submit assessment")
                message(text = "Are you sure you want to finish taking assessment?")
                positiveButton(text = "Yes") { dialog ->
                    timerHandler?.removeCallbacks(timerTick)
                    timerHandler = null
                    isProcessing(true)
                    val assessmentResult = AssessmentResult().apply {
                        status = "c"
                        level = assessmentLevel.toInt()
                        assessmentId = this@AssessmentCommunicationActivity.assessmentId.toInt()
                        studentId = ProfilePrefs.getStudentId(applicationContext)
                        timeTaken = "0"
                    }
                    val answers = arrayListOf<Answer>()
                    // Every question yields an Answer; unattempted questions keep the Answer
                    // defaults, so the list length always equals the question count.
                    QuizCache.questions.forEach { question ->
                        val answer = Answer()
                        if (QuizCache.attemptsByQuestion.containsKey(question)) {
                            val attempt = QuizCache.attemptsByQuestion[question]
                            answer.answer = attempt?.option
                            answer.optionId = attempt?.id!!.toInt()
                            answer.questionId = question.id.toInt()
                            // Each correct answer is worth 10 marks
                            if(!question.answers.isNullOrEmpty() && question.answers.first().id == attempt?.id){
                                assessmentResult.marks+=10
                            }
                        }
                        answers.add(answer)
                    }
                    assessmentResult.answerDetails = answers
                    // The result is sent only when the network is available; otherwise a toast is
                    // shown and nothing is sent.
                    if (isNetworkAvailable()) {
                        viewModel.sendAssessmentResults(assessmentResult)
                    } else {
                        toast(R.string.err_no_internet)
                    }
                    dialog.dismiss()
                }
                negativeButton(text = "No") { it.dismiss() }
            }
        }
    }

    override fun getLayout() = R.layout.activity_assessment

    override fun getMenuRes(): Int {
        return 0
    }

}
