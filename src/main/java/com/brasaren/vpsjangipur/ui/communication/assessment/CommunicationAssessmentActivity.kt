/*
 * Runs one communication assessment screen: it reads the assessment type, activity and content
 * from the launching intent, asks the view model to fetch the questions and, when they arrive,
 * caches them in QuizCache and shows the guide fragment. When the guide reports that the user
 * wants to start, onTakeAssessment picks a question fragment by type string and usually starts a
 * one-second timer whose count is elapsedSeconds. The submit button and a confirm dialog route
 * each type to its own finishing path, and showResult later stops the visible UI, schedules the
 * result upload and shows the summary. The timer handler, elapsedSeconds and currentAnswer are
 * shared state between these steps, so the fetch must finish before onTakeAssessment and the timer
 * must run before showResult.
 */
package com.brasaren.vpsjangipur.ui.communication.assessment

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.base.ProgressActivity
import app.assessment3.AssessmentResponse
import app.assessment3.Assessment.AssessmentType
import app.assessment3.Assessment.Result
import app.assessment.dialog.AssessmentDialogCallbacks
import app.assessment.dialog.AssessmentGuideFragment
import app.assessment.AssessmentViewModel
import app.assessment.QuizCache
import app.assessment.question.FillBlankFragment
import app.assessment.question.FillBlankFragment3
import app.assessment.question.MtfQuestionFragment as MTFFragment
import app.assessment.question.ShortQuestionFragment
import app.assessment.review.ReviewFragment
import app.account.ProfilePrefs
import app.assessment.result.AssessmentSummaryFragment
import app.assessment.result.DismissDialogAction
import app.assessment.result.FinishActivityDismissAction
import app.assessment.result.LoadAssessmentAction
import app.assessment.result.LoadAssessmentsAction
import app.assessment.result.ReportPopulateAction
import app.assessment.result.ShowAssessmentAction
import app.assessment.result.SubmitClickListener
import app.assessment.result.SwipeQuestionFragment
import app.activity.model3.Activity as Activity2
import app.activity.model3.Content
import com.afollestad.materialdialogs.MaterialDialog
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.ui.assessment.services.AssessmentResultJobService
import com.brasaren.vpsjangipur.ui.assessment.services.AssessmentStatusService
import com.brasaren.vpsjangipur.ui.dashboard.DashboardActivity
import kotlinx.android.synthetic.main.activity_assessment.*
import app.util.buildPayload
import app.util.hide
import app.util.hideKeyboard
import app.util.tint
import app.util.show
import app.util.showSnackbar
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.uiThread
import java.text.DecimalFormat
import java.util.Calendar

/**
 * Hosts the assessment fragments in R.id.assessment_container and acts as the callback target for
 * the guide, dialog and summary fragments.
 */
class CommunicationAssessmentActivity : ProgressActivity<AssessmentViewModel>(),
        AssessmentDialogCallbacks, AssessmentGuideFragment.OnTakeAssessmentListener,
        AssessmentSummaryFragment.AssessmentSummaryCallbacks {

    lateinit var mAssessmentType: AssessmentType
    lateinit var mContent: Content
    lateinit var mActivity: Activity2
    private var hasCompletedAssessment = false
    /**
     * Set to the wall-clock time when the view is initialised.
     */
    var startTimeMillis = 0L
    /**
     * Null whenever no timer is running; tickTimer only schedules the next tick while this is
     * non-null, so setting it to null stops the count.
     */
    private var timerHandler: Handler? = null
    private var elapsedSeconds = 0
    /**
     * Holds the description of the fetched assessment, which the fill-blank fragments receive as
     * their argument.
     */
    var currentAnswer = ""

    companion object {
        /**
         * The extra keys here must match the ones initView reads back, and type, activity and
         * content are read with getParcelableExtra, so they travel as Parcelables.
         */
        fun createIntent(context: Context, type: AssessmentType,activity: Activity2,
                         content: Content, hasCompletedAssessment: Boolean): Intent {

            return context.intentFor<CommunicationAssessmentActivity>(
                    "com.brasaren.vpsjangipur:EXTRA_ASSESSMENT_TYPE" to type,
                    "com.brasaren.vpsjangipur:EXTRA_ACTIVITY" to activity,
                    "com.brasaren.vpsjangipur:EXTRA_ASSESSMENT_CONTENT" to content,
                    "com.brasaren.vpsjangipur:EXTRA_HAS_COMPLETED_ASSESSMENT" to hasCompletedAssessment)
        }
    }

    override fun getMenuRes(): Int {
        return 0
    }

    override fun getLayout(): Int = R.layout.activity_assessment

    override fun initView(savedState: Bundle?) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            assessmentProgressBar.tint(android.R.color.white)
        }

        startTimeMillis = Calendar.getInstance().timeInMillis
        // Extras are read before the observer is attached, because contentObserver and the submit
        // handler both read mAssessmentType.
        mAssessmentType = intent.getParcelableExtra("com.brasaren.vpsjangipur:EXTRA_ASSESSMENT_TYPE")
        mContent = intent.getParcelableExtra("com.brasaren.vpsjangipur:EXTRA_ASSESSMENT_CONTENT")
        mActivity = intent.getParcelableExtra("com.brasaren.vpsjangipur:EXTRA_ACTIVITY")
        hasCompletedAssessment = intent.getBooleanExtra("com.brasaren.vpsjangipur:EXTRA_HAS_COMPLETED_ASSESSMENT",false)
        viewModel = ViewModelProviders.of(this).get(AssessmentViewModel::class.java)

        viewModel.summaryLiveData.observe(this,contentObserver)
        viewModel.fetchAssessment(mAssessmentType)

        // Asks for confirmation first; on Yes the timer is stopped before any path runs, so
        // elapsedSeconds keeps the time reached at submission.
        assessmentSubmit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val builder = MaterialDialog(this@CommunicationAssessmentActivity)
                builder.title(text = "Submit assessment")
                builder.message(text = "Are you sure you want to finish taking assessment?")
                builder.positiveButton(text = "Yes"){ dialog ->
                    timerHandler?.removeCallbacks(timerTick)
                    timerHandler = null
                    when(mAssessmentType.type){
                        "MTF",
                        "MTF_SN",
                        "MTF_UN",
                        "LIST_GR_VOC" -> {
                            // The cast requires the fragment in the container to be the MTF
                            // question fragment; any other fragment there makes it throw
                            // ClassCastException.
                            val fragment = supportFragmentManager
                                    .findFragmentById(R.id.assessment_container)
                            (fragment as MTFFragment).let{
                                isProcessing(true)
                                this@CommunicationAssessmentActivity.doAsync(task = LoadAssessmentsAction(this@CommunicationAssessmentActivity,
                                        it.getQuestions(),it.getAttempts()))
                                dialog.dismiss()
                            }
                        }
                        "Short Question",
                        "SHRT_QST",
                        "ShortQuestion_WRITING",
                        "Complete_The_Following_SN",
                        "Complete_The_Following_UN",
                        "ShortQuestion_GR_VOC",
                        "ShortQuestion_SN",
                        "ShortQuestion_UN"->{
                            // Short-question types end here without scoring: all activities in the
                            // affinity are closed and the dashboard is started as the root of a
                            // fresh task.
                            finishAffinity()
                            val intent = intentFor<DashboardActivity>()
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            startActivity(intent)
                            dialog.dismiss()
                        }
                        "FTB_SN",
                        "FTB_UN",
                        "FTB_GR_VOC"->{
                            // The keyboard is hidden first because fill-blank answers are typed,
                            // and it would otherwise stay open over the result.
                            this@CommunicationAssessmentActivity.hideKeyboard(assessmentDesc)
                            isProcessing(true)
                            this@CommunicationAssessmentActivity.doAsync(task = LoadAssessmentAction(this@CommunicationAssessmentActivity))
                            dialog.dismiss()
                        } else ->{
                            isProcessing(true)
                            this@CommunicationAssessmentActivity.doAsync(task = LoadAssessmentAction(this@CommunicationAssessmentActivity))
                            dialog.dismiss()
                        }
                    }
                }
                builder.negativeButton(text = "No"){
                    it.dismiss()
                }
                builder.show()
            }
        })
    }

    /**
     * A null response, or one with no questions, only shows the empty-data snackbar and leaves the
     * guide fragment unshown, so onTakeAssessment cannot be reached from this path.
     */
    private val contentObserver = Observer<AssessmentResponse> {
        it?.let {
            if(it.questions.isNotEmpty()){
                currentAnswer = it.description
                if(currentAnswer.isNotEmpty()){
                    // The description button is shown only for types outside the fill-blank list
                    // and LIST_GR_VOC, and only when the description is non-empty; those
                    // fill-blank types get the text through currentAnswer instead.
                    when(mAssessmentType.type){
                        "FTB","FTB_UN", "FTB_SN","FTB_GR_VOC",
                            "FTB_GR_VOC_WITH_OPTION","FTB_UN_OPTIONS",
                            "FTB_WRITING_OPTIONS" -> {}
                        "LIST_GR_VOC" ->{}
                                else->{assessmentDesc.show()

                                assessmentDesc.setOnClickListener (
                                SubmitClickListener(this@CommunicationAssessmentActivity)
                                )
                        }
                    }
                }
                // Questions are cached before the guide is shown, because every start path in
                // onTakeAssessment reads them from QuizCache.
                QuizCache.setQuestions(it.questions)
                supportFragmentManager.beginTransaction()
                    .replace(R.id.assessment_container, AssessmentGuideFragment.newInstance(mAssessmentType, true))
                    .commit()
            } else {
                showMessage(R.string.err_empty_data)
            }
        }?:showMessage(R.string.err_empty_data)
    }

    override fun showMessage(errorMessageId: Int) {
        assessmentProgressBar.showSnackbar(errorMessageId)
    }

    override fun isProcessing(isLoading: Boolean) {
        if(isLoading){
            assessmentProgressBar.show()
        } else {
            assessmentProgressBar.hide()
        }
    }

    /**
     * A single Runnable instance is kept so removeCallbacks can match and cancel exactly the
     * posted ticks.
     */
    private val timerTick = Runnable { tickTimer() }

    /**
     * Displays elapsedSeconds and then increments it, so the first tick, one second after
     * showTimer, shows 00:00. For example, 125 seconds shows 02:05, and 3725 seconds gives hours
     * 1, mins 62 % 60 = 2 and secs 5, shown as 01:02:05.
     */
    private fun tickTimer() {
        val format = DecimalFormat("00")
        val hours = (elapsedSeconds/3600)
        val mins = (elapsedSeconds/60) % 60
        val secs = (elapsedSeconds%60)
        assessmentTimer.text = if(hours == 0){
            format.format(mins) + ":" + format.format(secs)
        } else {
            format.format(hours) + ":" + format.format(mins) + ":" + format.format(secs)
        }
        // The next tick is posted only while timerHandler is non-null, which is how submit and
        // onDestroy end the loop.
        elapsedSeconds++
        timerHandler?.postDelayed(timerTick,1000L)
    }

    override fun onTakeAssessment() {
        when(mAssessmentType.type){
            "MTF_SN","MTF_UN","MTF","LIST_GR_VOC"-> {
                isProcessing(true)
                doAsync {
                    val items = QuizCache.buildShuffledSets()
                    uiThread(ShowAssessmentAction(this@CommunicationAssessmentActivity,items))
                }
            }
            "SHRT_QST" -> {
                showTimer()
                // One random question is chosen; first() throws on an empty list, which the
                // observer avoids by showing the guide only when questions were returned.
                supportFragmentManager.beginTransaction()
                    .replace(R.id.assessment_container, ShortQuestionFragment.newInstance(QuizCache.questions.shuffled().first(),"SHRT_QST"))
                    .commit()
            }
            "FTB" -> {
                // FTB starts the timer and shows the swipe fragment, as the other plain
                // fill-blank types do.
                showTimer()
                supportFragmentManager.beginTransaction()
                    .replace(R.id.assessment_container, SwipeQuestionFragment().apply {
                        arguments = bundleOf("com.brasaren.vpsjangipur:BUNDLE_EXTRA_ASSESSMENT_TYPE" to mAssessmentType.type)
                    })
                    .commit()
            }
            "FTB_GR_VOC" -> {
                showTimer()
                supportFragmentManager.beginTransaction()
                    .replace(R.id.assessment_container, FillBlankFragment3.newInstance(currentAnswer))
                    .commit()
            }
            "FTB_WRITING_OPTIONS",
            "FTB_UN_OPTIONS",
            "FTB_GR_VOC_WITH_OPTION" -> {
                showTimer()
                supportFragmentManager.beginTransaction()
                        .replace(R.id.assessment_container, FillBlankFragment.newInstance(currentAnswer))
                        .commit()
            }
            else -> {
                // The "Short Question" type gets the swipe fragment with no timer, so its
                // elapsedSeconds stays at zero.
                if(mAssessmentType.type != "Short Question"){
                    showTimer()
                }
                supportFragmentManager.beginTransaction()
                    .replace(R.id.assessment_container, SwipeQuestionFragment().apply {
                        arguments = bundleOf("com.brasaren.vpsjangipur:BUNDLE_EXTRA_ASSESSMENT_TYPE" to mAssessmentType.type)
                    })
                    .commit()
            }
        }
        // The submit button appears only after a question screen has been requested, for every
        // type.
        assessmentSubmit.show()
    }

    /**
     * Any running timer is cancelled before a new Handler is created, so repeated calls never run
     * two tick loops. elapsedSeconds is not reset here, so the count continues from its current
     * value.
     */
    fun showTimer() {
        assessmentTimer.show()
        timerHandler?.removeCallbacks(timerTick)
        timerHandler = null
        timerHandler = Handler()
        timerHandler?.postDelayed(timerTick,1000L)
    }

    /**
     * Removing the pending tick before destruction stops the Runnable from touching the destroyed
     * views.
     */
    override fun onDestroy() {
        timerHandler?.removeCallbacks(timerTick)
        timerHandler = null
        super.onDestroy()
    }

    /**
     * The review screen goes on the back stack, so Back returns to the screen it replaced.
     */
    override fun showAnswers() {
        supportFragmentManager.beginTransaction()
                .replace(R.id.assessment_container, ReviewFragment.newInstance(QuizCache.questions))
                .addToBackStack(null)
                .commit()
    }

    /**
     * Back leaves directly only from the guide, review or summary screens; during questions it
     * asks first, and Yes runs FinishActivityDismissAction.
     */
    override fun onBackPressed() {
        val fragment = supportFragmentManager
                .findFragmentById(R.id.assessment_container)
        if(fragment is AssessmentGuideFragment || fragment is ReviewFragment || fragment is AssessmentSummaryFragment)
            super.onBackPressed()
        else {
            MaterialDialog(this).show {
                title(text = "Cancel assessment")
                message(text = "Do you want to go back without completing the assessment?")
                positiveButton(text = "Yes", click = FinishActivityDismissAction(this@CommunicationAssessmentActivity))
                negativeButton(text = "No", click = DismissDialogAction)
            }
        }
    }

    /**
     * Hides the timer, description and submit controls so the summary cannot be submitted again.
     */
    fun showResult(result: Result) {
        assessmentTimer.hide()
        assessmentDesc.hide()
        assessmentSubmit.hide()
        // The ids are converted to Int for the job; a null assessmentId makes the !! throw
        // NullPointerException before anything is scheduled.
        AssessmentResultJobService.schedule(this,mContent.masterId.toInt(),
                mActivity.id.toInt(),mAssessmentType.assessmentId!!.toInt(),elapsedSeconds,result.percentage)
        // The status report is sent only when the activity was started with the completed flag and
        // the percentage is strictly above 85, so exactly 85 sends nothing.
        if(hasCompletedAssessment && result.percentage >85){
            val studentId = ProfilePrefs.getStudentId(this)
            val calendar = Calendar.getInstance()
            AssessmentStatusService.enqueueStatus(this, buildPayload(ReportPopulateAction(this, calendar, "c", studentId)))
        }
        supportFragmentManager.beginTransaction()
                .replace(R.id.assessment_container, AssessmentSummaryFragment().apply {
                    arguments = Bundle().apply {
                        putParcelable("com.brasaren.vpsjangipur:BUNDLE_KEY_COMPLETED_CONTENT", mContent)
                        putParcelable("com.brasaren.vpsjangipur:BUNDLE_KEY_ASSESSMENT_RESULT", result)
                        // The summary receives the same elapsedSeconds that was sent with the
                        // result job.
                        putInt("com.brasaren.vpsjangipur:BUNDLE_KEY_TIME_TAKEN", elapsedSeconds)
                    }
                })
                .commit()
    }
}
