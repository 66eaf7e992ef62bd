/*
 * Runs one assessment from loading to summary. initView reads the intent extras and asks the view
 * model for content, and handleResponse stores the returned questions in QuizCache and shows the
 * guide. When the guide calls onTakeAssessment, the type string decides whether a question
 * fragment replaces the container or shuffled sets are handed to a result or options screen.
 * onScoreReceived turns the cached attempts into answers, stops the timer, may schedule background
 * posting and shows the summary. The timer fields, score, response and the shared QuizCache are
 * the state these steps pass between them.
 */
package com.brasaren.vpsjangipur.ui.assessment

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.base.ProgressActivity
import app.assessment3.AssessmentResponse
import app.assessment3.Assessment.AssessmentType
import app.assessment3.Assessment.Result
import app.account.ProfilePrefs
import app.model.assessment2.AssessmentAnswer
import app.assessment.dialog.AssessmentDialogCallbacks
import app.assessment.dialog.AssessmentGuideFragment
import app.assessment.dialog.BuildSubmitRequestAction
import app.assessment.AssessmentViewModel
import app.assessment.QuizCache
import app.model.coins.detail.AttributesResponse
import app.assessment.question.SwipeQuestionFragment
import app.assessment.question.FillBlankFragment
import app.assessment.question.FillBlankFragment3
import app.assessment.question.ShortQuestionFragment
import app.assessment.dialog.showOptionsFragment
import app.assessment.dialog.showResultFragment
import app.assessment.question.AssessmentPassageDialog
import app.assessment.dialog.SubmitDialogAction
import app.assessment.review.ReviewFragment
import app.assessment.review.SummaryFragment
import app.activity.model2.Activity2
import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.Glide
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.ui.assessment.services.AssessmentResultJobService
import com.brasaren.vpsjangipur.ui.assessment.services.AssessmentStatusService
import app.activity.model2.Media
import app.util.tint
import app.util.hide
import app.util.isNetworkAvailable
import app.util.showSnackbar
import app.util.show
import kotlinx.android.synthetic.main.activity_assessment.*
import okhttp3.ResponseBody
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.uiThread
import java.text.DecimalFormat
import java.util.Calendar
import java.util.Collections
import org.json.JSONObject

/**
 * The container R.id.assessment_container holds one fragment at a time, and the fragment in it
 * decides how the submit button and the back key behave.
 */
class AssessmentActivity : ProgressActivity<AssessmentViewModel>(),
    AssessmentDialogCallbacks, AssessmentGuideFragment.OnTakeAssessmentListener,
    SummaryFragment.SummaryCallbacks
{
    // onTakeAssessment calls this with true before the background shuffles for the MTF,
    // LIST_GR_VOC and RS types.
    override fun isProcessing(state: Boolean) {
        if (state) {
            assessmentProgressBar.show()
        } else {
            assessmentProgressBar.hide()
        }
    }

    companion object {
        private const val EXTRA_ASSESSMENT_TYPE = "com.brasaren.vpsjangipur:EXTRA_ASSESSMENT_TYPE"
        private const val EXTRA_ACTIVITY = "com.brasaren.vpsjangipur:EXTRA_ACTIVITY"
        private const val EXTRA_ASSESSMENT_CONTENT = "com.brasaren.vpsjangipur:EXTRA_ASSESSMENT_CONTENT"
        private const val EXTRA_HAS_COMPLETED_ASSESSMENT = "com.brasaren.vpsjangipur:EXTRA_HAS_COMPLETED_ASSESSMENT"
        /**
         * initView reads these same keys back, and three of them with getParcelableExtra, so type,
         * activity and content must travel as Parcelable values.
         */
        fun createIntent(
            context: Context,
            type: AssessmentType,
            activity: Activity2,
            content: Activity2.Content,
            hasCompletedAssessment: Boolean
        ): Intent {
            return context.intentFor<AssessmentActivity>(
                EXTRA_ASSESSMENT_TYPE to type,
                EXTRA_ACTIVITY to activity,
                EXTRA_ASSESSMENT_CONTENT to content,
                EXTRA_HAS_COMPLETED_ASSESSMENT to hasCompletedAssessment
            )
        }
    }

    // Set only in initView from the intent, so reading them earlier throws
    // UninitializedPropertyAccessException.
    lateinit var mAssessmentType: AssessmentType
    lateinit var mContent: Activity2.Content
    lateinit var mActivity: Activity2
    private var hasCompletedAssessment = false
    // Percentage from the last Result passed to onScoreReceived; handleAttributes reads it to
    // choose the coin message.
    private var score = 0

    var startTimeMillis = 0L
    // Elapsed seconds counted by tickTimer; onScoreReceived passes it to the job service and the
    // summary.
    private var timerSeconds = 0
    // Null when no timer loop is running; otherwise the handler that posts timerTick.
    var timerHandler: Handler? = null

    // A single Runnable instance, so removeCallbacks with it cancels exactly the ticks that
    // startTimer and tickTimer posted.
    val timerTick = Runnable {
        tickTimer()
    }

    // Builds one AssessmentAnswer per entry in QuizCache.attemptsByQuestion, keyed by question and
    // holding the chosen option, with the stored student id and a fixed lastUpdateId of "1".
    fun onScoreReceived(result: Result) {
        score = result.percentage
        val submissionRequest = mutableListOf<AssessmentAnswer>()
        QuizCache.attemptsByQuestion.forEach {
            submissionRequest.add(
                AssessmentAnswer().apply {
                    studentId = (ProfilePrefs.getStudentId(this@AssessmentActivity)).toString()
                    answer = it.value.option
                    assessmentId = mAssessmentType.assessmentId
                    lastUpdateId = "1"
                    optionId = it.value.id
                    questionId = it.key.id
                }
            )
        }
        // Without a network only a toast appears, but the rest still runs: the timer stops, the
        // controls hide and the summary replaces the screen, so these answers are not submitted
        // from here again.
        if(isNetworkAvailable()){
            viewModel.setLoading(true)
            viewModel.submitAssessment(submissionRequest)
        }
        else{
            Toast.makeText(this, "Please check your internet connection", Toast.LENGTH_SHORT).show()
        }
        // Stopping the timer here freezes timerSeconds at the value handed to the job service and
        // the summary.
        timerHandler?.removeCallbacks(timerTick)
        timerHandler = null
        assessmentTimer.hide()
        assessmentDesc.hide()
        assessmentSubmit.hide()
        // Background posting
        if (!mActivity.isQuestion) {
            // The assessmentId!! throws if the assessment type has no id.
            AssessmentResultJobService.schedule(
                this,
                mContent.id.toInt(),
                mActivity.id.toInt(),
                mAssessmentType.assessmentId!!.toInt(),
                timerSeconds,
                result.percentage
            )

            // Needs both a completed flag from the intent and a percentage strictly above 85: 86
            // enqueues a status, 85 does not.
            if (hasCompletedAssessment && result.percentage > 85) {
                val studentId = ProfilePrefs.getStudentId(this)
                val calendar = Calendar.getInstance()
                AssessmentStatusService.enqueueStatus(
                    this, Media.Status().apply(BuildSubmitRequestAction(this, calendar, "c", studentId))
                )
            }
        }

        // Replaced without a back stack entry, so onBackPressed then finds SummaryFragment and
        // finishes the activity.
        val summaryFragment = SummaryFragment.newInstance(mContent, result, timerSeconds)
        supportFragmentManager.beginTransaction()
            .replace(R.id.assessment_container, summaryFragment)
            .commit()
    }

    override fun initView(savedInstanceState: Bundle?) {
        // On versions below Lollipop the progress bar is tinted white here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            assessmentProgressBar.tint(android.R.color.white)
        }
        startTimeMillis = Calendar.getInstance().timeInMillis
        mAssessmentType = intent.getParcelableExtra(EXTRA_ASSESSMENT_TYPE)
        mContent = intent.getParcelableExtra(EXTRA_ASSESSMENT_CONTENT)
        mActivity = intent.getParcelableExtra(EXTRA_ACTIVITY)
        hasCompletedAssessment = intent.getBooleanExtra(EXTRA_HAS_COMPLETED_ASSESSMENT, false)

        // The observers follow this activity's lifecycle, and the content asked for by loadContent
        // reaches handleResponse through summaryLiveData.
        viewModel = ViewModelProviders.of(this).get(AssessmentViewModel::class.java)
        viewModel.summaryLiveData.observe(this, answerObserver)
        viewModel.insertCoinsLiveData.observe(this, dataObserver)
        viewModel.bodyLiveData.observe(this, responseObserver)
        viewModel.loadContent(mAssessmentType)
        // Word limits apply only while a ShortQuestionFragment is shown: the 2-mark type allows at
        // most 15 words and the 3-mark type at most 25, so 16 words on a 2-mark answer gives the
        // toast instead of the dialog. Every other case goes straight to the dialog.
        assessmentSubmit.setOnClickListener {
            val assessmentFragment = supportFragmentManager.findFragmentById(R.id.assessment_container)
            if(assessmentFragment is ShortQuestionFragment ){
                when(mAssessmentType.type)
                {
                    "Answer the questions(2 marks)" -> {

                       if(ShortQuestionFragment.wordCount<=15) {
                           showSubmitDialog()
                       }
                        else{
                           Toast.makeText(this, "You have exceeded your words limit.", Toast.LENGTH_SHORT).show()


                      }
                    }

                    "Answer the questions(3 marks)" -> {

                        if(ShortQuestionFragment.wordCount<=25) {
                            showSubmitDialog()
                        }
                        else{
                            Toast.makeText(this, "You have exceeded your words limit.", Toast.LENGTH_SHORT).show()


                        }
                    }
                    else ->showSubmitDialog()


                }

            }
            else{
                showSubmitDialog()
            }
        }
    }
    // Description of the loaded assessment, empty until handleResponse stores it; fill-blank
    // fragments and the passage dialog receive it.
    var response:String = ""

    private val responseObserver = Observer<ResponseBody> {
       parseResponseJson(this, it)
    }
    private val answerObserver = Observer<AssessmentResponse> {
        handleResponse(this, it)
    }

      private val dataObserver = Observer<AttributesResponse> {
        // The !! throws if the live data emits null.
        handleAttributes(this, it!!)
    }

    // =================================================================================================
    // View Logic
    // =================================================================================================
    override fun getLayout(): Int {
        return R.layout.activity_assessment
    }

    override fun getMenuRes(): Int {
        return 0
    }

    // =================================================================================================
    // Entry
    // =================================================================================================
    override fun onTakeAssessment() {
        // The MTF, LIST_GR_VOC and RS branches work in the background and leave fragment null, so
        // no transaction runs for them and no timer starts. The other branches start the timer and
        // choose a fragment.
        var fragment: Fragment? = null
        when (mAssessmentType.type) {

            "MTF_SN"->
            {
                // Sets are shuffled off the main thread, and showResultFragment runs back on the
                // UI thread with the result.
                isProcessing(true)
                doAsync {
                    QuizCache.buildShuffledSets().run {
                        uiThread { showResultFragment(this@AssessmentActivity, this) }

                    }
                }
            }
            "MTF_UN"->
            {
                isProcessing(true)
                doAsync {
                    QuizCache.buildShuffledSets().run {
                        uiThread { showResultFragment(this@AssessmentActivity, this) }

                    }
                }
            }
            "MTF"->
            {
                isProcessing(true)
                doAsync {
                    QuizCache.buildShuffledSets().run {
                        uiThread { showResultFragment(this@AssessmentActivity, this) }

                    }
                }
            }

            "Descriptive Question"-> {
                // Short-answer types use the last cached question; last() throws on an empty list,
                // but handleResponse caches only non-empty lists.
                startTimer()
                fragment = ShortQuestionFragment.newInstance(

                    QuizCache.questions.last(),

                    "Descriptive Question"
                )


            }
            "Answer the questions(3 marks)"->{

                startTimer()
                fragment = ShortQuestionFragment.newInstance(

                    QuizCache.questions.last(),

                    "Answer the questions(3 marks)"
                )

            }
            "ShortQuestion_WRITING"->{

                startTimer()
                fragment = ShortQuestionFragment.newInstance(

                    QuizCache.questions.last(),

                    "ShortQuestion_WRITING"
                )


            }
            "Answer the questions(2 marks)"->{
                startTimer()
                fragment = ShortQuestionFragment.newInstance(

                    QuizCache.questions.last(),

                    "Answer the questions(2 marks)"
                )


            }

            "LIST_GR_VOC"->{
                isProcessing(true)
                doAsync {
                    QuizCache.buildShuffledSets().run {
                        uiThread { showResultFragment(this@AssessmentActivity, this) }

                    }
                }
            }

            "FTB_GR_VOC"-> {
                startTimer()
                // FTB_GR_VOC uses FillBlankFragment3, while the option-based fill-blank types
                // below use FillBlankFragment; each receives the stored description.
                fragment = FillBlankFragment3.newInstance(response)
            }

            "FTB_UN_OPTIONS"->{

                startTimer()
                fragment = FillBlankFragment.newInstance(response)
            }
            "FTB_GR_VOC_WITH_OPTION"->
            {
                startTimer()
                fragment = FillBlankFragment.newInstance(response)
            }
            "FTB_WRITING_OPTIONS"->
            {
                startTimer()
                fragment = FillBlankFragment.newInstance(response)
            }

            "RS"->{
                isProcessing(true)
                doAsync{
                    // Shuffles the last question's options list in place, so the order in
                    // QuizCache itself changes before it is shown.
                    Collections.shuffle(QuizCache.questions.last().options)
                    val options = QuizCache.questions.last().options
                    uiThread { showOptionsFragment(this@AssessmentActivity, options) }
                }

            }

            else -> {
                // Every type not matched above gets the swipe fragment, with its type in the
                // arguments; only "Short Question" runs without a timer.
                if (mAssessmentType.type!="Short Question") {
                    startTimer()
                }
            fragment = SwipeQuestionFragment().apply {
                arguments = bundleOf(
                     "com.brasaren.vpsjangipur:BUNDLE_EXTRA_ASSESSMENT_TYPE" to mAssessmentType.type
                )
            }
            }
        }
        // Null for the background branches, which show their own screens.
        fragment?.let {
            supportFragmentManager.beginTransaction()
                .replace(R.id.assessment_container, it)
                .commit()
        }

        // The submit button appears for every type once taking starts.
        assessmentSubmit.show()
    }

    // Cancels any previous loop first so two tick chains never run together. timerSeconds is not
    // reset, so a restart keeps counting from the old value. The no-argument Handler binds to the
    // calling thread's looper, and the first tick comes after 1000 ms.
    fun startTimer() {
        assessmentTimer.show()
        // Start timer
        if (timerHandler != null) {
            timerHandler?.removeCallbacks(timerTick)
            timerHandler = null
        }
        timerHandler = Handler()
        timerHandler?.postDelayed(timerTick, 1000)
    }

    private fun showSubmitDialog() {
        // "Yes" hands control to SubmitDialogAction; "No" only closes the dialog.
        MaterialDialog(this)
            .title(text = "Submit assessment")
            .message(text = "Are you sure you want to finish taking assessment?")
            .positiveButton(text = "Yes", click = SubmitDialogAction(this))
            .negativeButton(text = "No") {}
            .show()
    }

    // The guide and review screens use the default back behaviour, which pops review off the back
    // stack back to the summary. The summary simply finishes, and a screen with a test in progress
    // asks for confirmation first.
    override fun onBackPressed() {
        val assessmentFragment = supportFragmentManager.findFragmentById(R.id.assessment_container)
        if(assessmentFragment is AssessmentGuideFragment || assessmentFragment is ReviewFragment){
            super.onBackPressed()
        }
        else if(assessmentFragment is SummaryFragment){
            finish()
        }
        else {
            MaterialDialog(this)
                .title(text = "Cancel assessment")
                .message(text = "Do you want to go back without completing the assessment?")
                .positiveButton(text = "Yes") { finish() }
                .negativeButton(text = "No") {}
                .show()
        }
    }

    override fun showMessage(messageId: Int) {
        assessmentProgressBar.showSnackbar(messageId)
    }

    // Removing pending ticks stops the Runnable, which refers to this activity, from running after
    // destroy.
    override fun onDestroy() {
        timerHandler?.removeCallbacks(timerTick)
        timerHandler = null
        super.onDestroy()
    }

    // Added to the back stack so back returns to the summary it replaced.
    override fun onReviewAnswers() {
        val reviewFragment = ReviewFragment.newInstance(QuizCache.questions)
        supportFragmentManager.beginTransaction()
            .replace(R.id.assessment_container, reviewFragment)
            .addToBackStack(null)
            .commit()
    }

    private fun tickTimer() {
        // t takes the value before the increment, so the first tick shows 00:00. For t = 3725, h =
        // 1, m = 2 and s = 5 give "01:02:05"; for t = 75 the hour is dropped and "01:15" is shown.
        val t = timerSeconds++
        val decimalFormat = DecimalFormat("00")
        val h = t / 3600
        val m = t / 60 % 60
        val s = t % 60
        assessmentTimer.text = if (h == 0) {
            "${decimalFormat.format(m)}:${decimalFormat.format(s)}"
        } else {
            "${decimalFormat.format(h)}:${decimalFormat.format(m)}:${decimalFormat.format(s)}"
        }
        // Re-posts itself each second; the loop stops when this callback is removed and the
        // handler cleared, on a new start, on scoring or when the activity is destroyed.
        timerHandler?.postDelayed(timerTick, 1000)
    }

    // Shows the coin dialog only on a "success" status with non-null coins, sized to 70% of the
    // screen width and height.
    private fun handleAttributes(activity: AssessmentActivity, data: AttributesResponse) {
      val content = data.attributes
       if(content.status=="success" && data.responseList.toString()!=null){


                 val coins1 = data.responseList
                if(coins1.coins!=null){
                    val dialog = Dialog(activity)
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                    dialog.setCanceledOnTouchOutside(true)
                    dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
                    val width = (resources.displayMetrics.widthPixels * 0.70).toInt()
                    val height = (resources.displayMetrics.heightPixels * 0.70).toInt()
                    dialog.setContentView(R.layout.dialog_add_coins)
                    dialog.window?.setLayout(width, height)
                    val btnClose = dialog.findViewById(R.id.imv_close) as ImageView
                    val imageView = dialog.findViewById<ImageView>(R.id.ivim) as ImageView
                    val tvCoins = dialog.findViewById(R.id.tvcoins) as TextView

                    Glide.with(activity).asGif().load(R.raw.addcoins).into(imageView)
                    // The message depends on score, not on the returned coins: 55 gives 1 coin, 72
                    // gives 3 and 95 gives 5. Any score not in 50..89, including 90 and above,
                    // reaches the last branch.
                    if(50<=score && 59>=score){
                        tvCoins.text="You have earn 1 coin"
                    }
                    else if(60<=score && 69>=score){
                        tvCoins.text="You have earn 2 coins"
                    }
                    else if(70<=score && 79>=score){
                        tvCoins.text="You have earn 3 coins"
                    }
                    else if(80<=score && 89>=score){
                        tvCoins.text="You have earn 4 coins"
                    }
                    else{
                        tvCoins.text="You have earn 5 coins"
                    }
                    btnClose.setOnClickListener {
                        dialog.dismiss()
                    }
                    dialog.show()
                }
            }
        }

    // string() reads the whole body, which can be read only once, and malformed JSON makes
    // JSONObject throw JSONException.
    private fun parseResponseJson(activity: AssessmentActivity, sendResult: ResponseBody?) {
        sendResult?.run {
            JSONObject(string())
        }
    }

    // A null response or an empty question list only shows the empty-data message and leaves the
    // screen unchanged.
    private fun handleResponse(activity: AssessmentActivity, response: AssessmentResponse?) {
        if (response != null) {
            when (response.questions.isEmpty()) {
                true -> activity.showMessage(R.string.err_empty_data)
                false -> {
                    activity.response = response.description
                    if (activity.response.isNotEmpty()) {
                        // The passage button is shown only when a description exists and the type
                        // is not one of the listed fill-blank, CTS or LIST types.
                        if (activity.mAssessmentType.type != "FTB" &&
                            activity.mAssessmentType.type != "CTS" &&
                            activity.mAssessmentType.type != "FTB_UN" &&
                            activity.mAssessmentType.type != "FTB_SN" &&
                            activity.mAssessmentType.type != "FTB_GR_VOC" &&
                            activity.mAssessmentType.type != "FTB_GR_VOC_WITH_OPTION" &&
                            activity.mAssessmentType.type != "FTB_UN_OPTIONS" &&
                            activity.mAssessmentType.type != "FTB_WRITING_OPTIONS" &&
                            activity.mAssessmentType.type != "LIST_GR_VOC") {
                            activity.assessmentDesc.show()
                            activity.assessmentDesc.setOnClickListener { AssessmentPassageDialog.show(activity, activity.response) }
                        }
                    }
                    // Questions must be cached before the guide appears, because onTakeAssessment
                    // reads QuizCache.questions when the guide calls back.
                    QuizCache.setQuestions(response.questions)
                    val guideFragment = AssessmentGuideFragment.newInstance(activity.mAssessmentType, true)
                    activity.supportFragmentManager.beginTransaction()
                        .replace(R.id.assessment_container, guideFragment)
                        .commit()
                }
            }
        } else {
            activity.showMessage(R.string.err_empty_data)
        }
    }
}
