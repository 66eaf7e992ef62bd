/*
 * Runs a timed multiple-choice contest. initView asks the view model for the contest named by the
 * "id" extra, and questionsObserver fills QuizCache, starts a 60-second countdown and attaches a
 * QuestionPagerAdapter to a pager that the user can neither swipe nor tap through. Each option
 * click updates the "n/total" counter and moves to the next page after 800 ms; on the last
 * question it shows progress and runs TodayContestDialogBuilder in the background. Two
 * ActionObserver instances send report and response LiveData to saveAnswers and
 * handleSubmitResult, and the second one closes this screen and opens SubmitContestActivity with
 * the coins kept by saveAnswers. QuizCache is shared state and is cleared in onDestroy.
 */
package com.brasaren.vpsjangipur.ui.contest.todaycontest

import android.annotation.SuppressLint
import android.media.MediaPlayer
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.forEach
import androidx.core.view.forEachIndexed
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import app.account.ProfilePrefs
import app.request.CachedFragmentAdapter
import app.assessment.QuizCache
import app.assessment.dialog.AssessmentDialogCallbacks
import app.assessment3.Assessment
import app.assessment3.AssessmentResponses
import app.base.ProgressActivity
import app.util.hide
import app.util.show
import app.contest.dialog.ContestViewModel as AttendanceViewModel
import app.contest.dialog.DismissDialogAction
import app.contest.dialog.FinishAndDismissAction
import app.contest.dialog.TodayContestDialogBuilder
import app.contest.dialog.McqQuestionFragment
import app.model.assessment2.AssessmentAnswer
import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.Glide
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.widget.LockableViewPager
import com.google.android.material.tabs.TabLayout
import okhttp3.ResponseBody
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Calendar

class TodaysContestActivity : ProgressActivity<AttendanceViewModel>(), AssessmentDialogCallbacks, McqQuestionFragment.OnOptionClickListener,
    ViewPager.OnPageChangeListener {
    /**
     * Shows or hides the progress bar; onOptionClick turns it on before the final background task
     * runs.
     */
    override fun isProcessing(isProcessing: Boolean) {
        if (isProcessing) {
            findView<View>(R.id.progressBar).show()
        } else {
            findView<View>(R.id.progressBar).hide()
        }
    }

    /**
     * Ignores every message id, so no message from the base class is shown on this screen.
     */
    override fun showMessage(messageResId: Int) {
        return
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    private var successPlayer: MediaPlayer? = null
    /**
     * Re-applies the highlight of an answer stored in QuizCache when a page becomes visible. Pages
     * whose cached fragment is missing or is not an McqQuestionFragment are left alone.
     */
    override fun onPageSelected(position: Int) {
        val fragment = questionAdapter.fragmentCache[position]

        if (fragment is McqQuestionFragment) {
            val question = fragment.mQuestion
            val previouslySelectedOption = QuizCache.getAttempt(question)
            var selectedIndex = -1

            // For example, with option ids [a, b, c] and a stored attempt of b, selectedIndex
            // becomes 1; with no stored attempt it stays -1, so no option is highlighted.
            if (previouslySelectedOption != null) {
                // Stop at the first option matching the stored attempt
                run search@{
                    fragment.mQuestion.options.forEachIndexed { index, option ->
                        if (option.id == previouslySelectedOption.id) {
                            selectedIndex = index
                            return@search
                        }
                    }
                }
            }

            // requireView throws if the fragment has no view yet. The child views of the container
            // are matched to the options by index.
            val container = fragment.requireView().findViewById<LinearLayout>(
                R.id.mcqOptionContainer
            )

            container.forEachIndexed { optionIndex, child ->
                if (selectedIndex == optionIndex) {
                    fragment.selectedView = child
                    fragment.setOptionColor(child, ContextCompat.getColor(fragment.context!!, R.color.buttonPress))
                } else {
                    fragment.setOptionColor(child, ContextCompat.getColor(fragment.context!!, R.color.buttonAccent))
                }
            }
        }
    }

    /**
     * Releases the previous player before creating a new one, so that only one success sound
     * player is held at a time.
     */
    override fun onOptionClick(option: String) {
        successPlayer?.release()
        successPlayer = MediaPlayer.create(this, R.raw.fly)
        successPlayer?.start()
        // This is the 1-based number of the question just answered. On page index 2 of 5 it is 3,
        // so the counter reads "3/5" and a page change is scheduled; on index 4 it is 5, which
        // equals the count, so the answers are submitted instead.
        val selected = findView<LockableViewPager>(R.id.assessmentQuestionPager).currentItem + 1
        val textView = findView<TextView>(R.id.tvCounts)
        val text = StringBuilder()
            .append(selected.toString())
            .append("/")
            .append(QuizCache.questions.size)
            .toString()

        textView.text = text

        if (selected < questionAdapter.count) {
            // Any pending advance is cancelled first, so quick repeated clicks leave only one
            // delayed page change queued.
            if (handler != null) {
                cancelHandler()
            }

            handler = Handler()
            handler?.postDelayed(nextPageRunnable, 800)
        } else {
            isProcessing(true)

            doAsync(task = TodayContestDialogBuilder(this))
        }
    }

    /**
     * Consumes every touch, so the tabs cannot be tapped. Together with the pager that cannot be
     * swiped, this leaves page changes to code only.
     */
    private object TouchBlocker : View.OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent) = true
    }

    /**
     * Valid only after questionsObserver has set the adapter; before that the cast fails on a null
     * adapter.
     */
    private val questionAdapter: QuestionPagerAdapter
        get() = findView<LockableViewPager>(R.id.assessmentQuestionPager).adapter as QuestionPagerAdapter

    /**
     * Both observers share one class and differ only in the action code that picks which handler
     * runs.
     */
    private val answerSubmitObserver = ActionObserver(ActionObserver.ANSWER, this)
    private val finishObserver = ActionObserver(ActionObserver.FINISH, this)
    private var clockPlayer: MediaPlayer? = null
    /**
     * Filled from the "Coins" field of a successful report in saveAnswers, and forwarded to
     * SubmitContestActivity.
     */
    var coins = ""

    override fun getMenuRes() = 0

    override fun getLayout() = R.layout.todaycontest

    @SuppressLint("SetTextI18n")
    override fun initView(savedInstanceState: Bundle?) {

        toolbar2 = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar2)

        val spinningImage =
            findView<ImageView>(R.id.imv_circlecountdown)
        Glide.with(this).asGif().load(R.raw.loader).into(spinningImage)
        val activityId = intent.getIntExtra("com.brasaren.vpsjangipur:EXTRA_ACTIVITY_ID", 0)

        clockPlayer = MediaPlayer.create(this, R.raw.clock)
        val currentTime = Calendar.getInstance().time
        println("Current time => $currentTime")

        // The pattern gives a two-digit day, the full month name, a comma and a four-digit year,
        // in the default locale.
        val df = SimpleDateFormat("dd MMMM,yyyy")
        val formattedDate = df.format(currentTime)
        val tvCurrentdate = findView<TextView>(R.id.tv_currentdate)
        tvCurrentdate.text = "Current date: $formattedDate"

        val completed = intent.getBooleanExtra(
            "com.brasaren.vpsjangipur:EXTRA_HAS_COMPLETED_ASSESSMENT",
            false
        )

        // Observers are attached before getContest is called, so the questions result has a
        // receiver when it arrives.
        viewModel = ViewModelProviders.of(this).get(AttendanceViewModel::class.java)
        viewModel.resultLiveData.observe(this, questionsObserver)
        val id = intent.getStringExtra("id")
        contestId = id
        viewModel.getContest(contestId)


        viewModel.reportLiveData.observe(this, answerSubmitObserver)
        viewModel.responseLiveData.observe(this, finishObserver)

        // Swiping is off and the tab views ignore touches, so only nextPageRunnable,
        // showNextQuestion and the timer change pages.
        findView<LockableViewPager>(R.id.assessmentQuestionPager).setSwipeable(false)
        findView<LockableViewPager>(R.id.assessmentQuestionPager).addOnPageChangeListener(this@TodaysContestActivity)
        findView<TabLayout>(R.id.assessmentQuestionTabs).setupWithViewPager(findView<LockableViewPager>(R.id.assessmentQuestionPager));

        // The first child of the TabLayout is cast to LinearLayout, and its children are treated
        // as the tab views.
        val tabs = findView<TabLayout>(R.id.assessmentQuestionTabs).getChildAt(0) as LinearLayout
        tabs.forEach { it.setOnTouchListener(TouchBlocker) }
    }

    /**
     * Held in a field so that cancelHandler can remove exactly this callback from the handler.
     */
    private val nextPageRunnable = object : Runnable {
        override fun run() {
            val currentItem = findView<LockableViewPager>(R.id.assessmentQuestionPager).currentItem + 1
            findView<LockableViewPager>(R.id.assessmentQuestionPager).currentItem = currentItem
            findView<TabLayout>(R.id.assessmentQuestionTabs).getTabAt(currentItem)?.select()
        }
    }

    /**
     * Runs when the countdown ends. On the last page the pager keeps the same item, and getTabAt
     * may return null, which the safe call skips.
     */
    private fun showNextQuestion() {
        val currentItem = findView<LockableViewPager>(R.id.assessmentQuestionPager).currentItem + 1
        findView<LockableViewPager>(R.id.assessmentQuestionPager).currentItem = currentItem
        findView<TabLayout>(R.id.assessmentQuestionTabs).getTabAt(currentItem)?.select()
    }

    private var timer: CountDownTimer? = null
    private var handler: Handler? = null
    /**
     * Clears the shared QuizCache and stops the handler and timer, so that no page change or tick
     * runs after the activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()

        QuizCache.clearAll()
        try {
            successPlayer?.release()
            clockPlayer?.release()
        } catch (e: Exception) {
        }

        cancelHandler()
        timer?.cancel()
    }

    private var currentQuestionId = ""
    /**
     * Setting the handler to null tells onOptionClick that no page change is pending.
     */
    private fun cancelHandler() {
        handler?.removeCallbacks(nextPageRunnable)
        handler = null
    }

    /**
     * Builds one McqQuestionFragment for each question, whatever the type is; page titles are
     * 1-based, so position 0 is titled "1".
     */
    internal class QuestionPagerAdapter(
        private val type: String,
        private val questions: List<Assessment.Question>,
        manager: FragmentManager
    ) : CachedFragmentAdapter<Fragment>(manager) {
        override fun getItem(position: Int) = when (type) {
            "MCQ" -> {
                McqQuestionFragment.newInstance(questions[position])
            }
            else -> {
                McqQuestionFragment.newInstance(questions[position])
            }
        }

        override fun getCount() = questions.size

        override fun getPageTitle(position: Int) = (position + 1).toString()
    }

    /**
     * Replaces the default back action with a confirmation dialog; the activity is not finished
     * directly here.
     */
    override fun onBackPressed() {
        MaterialDialog(this)
            .title(text = "Cancel contest")
            .message(text = "Do you want to go back without completing this contest?")
            .positiveButton(text = "Yes", click = FinishAndDismissAction(this))
            .negativeButton(text = "No", click = DismissDialogAction)
            .show()
    }

    private var assessmentType = ""
    var contestId = ""
    /**
     * Finishes the activity when the response is null or has no questions. Otherwise it stores the
     * questions and the response id, which saveAnswers later sends as the assessmentId.
     */
    private val questionsObserver = Observer<AssessmentResponses> {
        if (it != null) {
            if (it.questions.isEmpty()) {
                finish()
            } else {
                currentQuestionId = it.id
                QuizCache.setQuestions(it.questions)

                assessmentType = "MCQ"

                val tv = findView<TextView>(R.id.tvCounts)
                // At first only the total is shown, for example "5"; onOptionClick later turns it
                // into "n/5".
                tv.text = "${QuizCache.questions.size}"
                clockPlayer = MediaPlayer.create(this, R.raw.clock)
                // One countdown of 60 s in total, ticking every second. The clock sound plays when
                // 25 or 10 whole seconds remain and is released at 1, and when the countdown ends
                // the pager moves one page forward.
                timer = object : CountDownTimer(60000, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        findView<TextView>(R.id.tvTimer).text = "${millisUntilFinished / 1000} sec "

                        if (millisUntilFinished / 1000 == 25L || millisUntilFinished / 1000 == 10L) {
                            clockPlayer?.start()
                        }

                        if (millisUntilFinished / 1000 == 1L) {
                            try {
                                clockPlayer?.release()
                            } catch (e: java.lang.Exception) {
                            }
                        }
                    }

                    override fun onFinish() {
                        showNextQuestion()
                    }
                }.start()

                findView<LockableViewPager>(R.id.assessmentQuestionPager).adapter = QuestionPagerAdapter(
                    assessmentType,
                    QuizCache.questions,
                    supportFragmentManager
                )
            }
        } else {
            finish()
        }
    }

    /**
     * Stops the pending page change and the timer before anything else, so the pager stays still
     * while answers are sent. A null body does nothing.
     */
    private fun saveAnswers(answerSave: ResponseBody?) {
        cancelHandler()
        timer?.cancel()

        if (answerSave != null) {
            // An OkHttp ResponseBody can be read only once, so the string is kept in body.
            val body = answerSave.string()
            val answerResponse = JSONObject(body)
            // Exact, case-sensitive match, unlike the case-insensitive check in
            // handleSubmitResult. Any other status returns without submitting.
            if (answerResponse.optString("STATUS") == "SUCCESS") {

                coins = answerResponse.optString("Coins")
                val answers = QuizCache.attemptsByQuestion.entries
                val answer = mutableListOf<AssessmentAnswer>()
                // Builds one AssessmentAnswer for each question that has a stored attempt, taking
                // the question id from the key and the option text and id from the value.
                for (e in answers) {
                    val answers2 = AssessmentAnswer()
                    answers2.studentId = ProfilePrefs.getStudentId(this).toString()
                    answers2.answer = e.value.option
                    answers2.assessmentId = currentQuestionId
                    answers2.lastUpdateId = "1"
                    answers2.optionId = e.value.id
                    answers2.questionId = e.key.id
                    answer.add(answers2)
                }
                viewModel.answerSubmit(answers = answer)
            } else {
                return
            }
        }
    }

    /**
     * The action code selects the handler: FINISH goes to handleSubmitResult and ANSWER to
     * saveAnswers. Any other code throws when data arrives.
     */
    class ActionObserver(private val action: Int, private val activity: TodaysContestActivity) :
        Observer<ResponseBody> {
        override fun onChanged(t: ResponseBody?) {
            when (action) {
                FINISH -> activity.handleSubmitResult(t)
                ANSWER -> activity.saveAnswers(t)
                else -> throw IllegalStateException()
            }
        }

        companion object {
            const val ANSWER = 1
            const val FINISH = 0
        }
    }

    /**
     * On a successful status, this screen finishes and SubmitContestActivity opens with the coins
     * that saveAnswers kept, or an empty string if none were stored. A null body or any other
     * status does nothing.
     */
    private fun handleSubmitResult(answerResult: ResponseBody?) {
        if (answerResult != null) {
            val body = answerResult.string()
            val score = JSONObject(body).optString("STATUS")
            // Matches the status SUCCESS in any case, such as "SUCCESS" or "success".
            if (score.equals("SUCCESS", ignoreCase = true)) {
                finish()
                startActivity<SubmitContestActivity>(
                    "coins" to coins
                )
            } else {
                return
            }
        }
    }

    private var toolbar2: Toolbar? = null
    /**
     * Maps view ids to views found once. The cast in findView is unchecked, so asking for the
     * wrong type fails where the result is used.
     */
    private val viewCache = mutableMapOf<Int, View>()


    /**
     * Looks up a view by id once and caches it for later calls.
     */
    private fun <T : View> findView(@IdRes id: Int) = viewCache.getOrPut(id) { findViewById(id) } as T
}
