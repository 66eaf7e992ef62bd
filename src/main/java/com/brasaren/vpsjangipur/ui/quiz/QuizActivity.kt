/*
 * Runs one quiz. initView clears the shared QuizCache, observes the view model's question and
 * answer results, and requests the questions for the student, session and game. When the questions
 * arrive they go into QuizCache with one non-swipeable pager page each, and a 60-second
 * ContestTimer starts. Each option tap advances the pager and the last one ends the timer by hand.
 * When the score result arrives it opens GameScoreCardActivity and closes this screen.
 */
package com.brasaren.vpsjangipur.ui.quiz

import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.account.ProfilePrefs
import app.assessment.QuizCache
import app.assessment3.Assessment
import app.assessment3.AssessmentResponses
import app.base.BaseActivity
import app.quiz.answer.submit.SubmitResponse
import app.request.CachedFragmentAdapter
import app.util.hide
import app.util.show
import com.afollestad.materialdialogs.MaterialDialog
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.widget.LockableViewPager
import org.jetbrains.anko.startActivity
import quiz.ContestTimer
import quiz.DialogDismisser
import quiz.QuizFinishHandler
import quiz.QuizQuestionFragment
import quiz.QuizViewModel

/**
 * The quiz game of a workshop session: its questions one page each against a one-minute clock;
 * when the clock runs out or the last question is answered the answers are sent, and the score
 * card follows.
 */
class QuizActivity : BaseActivity(), QuizQuestionFragment.OnOptionClickListener {

    var clockPlayer: MediaPlayer? = null
    var quizViewModel: QuizViewModel? = null
    private var timer: ContestTimer? = null

    private val questionsObserver = Observer<AssessmentResponses?> {
        isProcessing(false)
        // A null or empty response closes the quiz, since there would be no page to show.
        if (it == null || it.questions.isEmpty()) {
            Toast.makeText(this, R.string.err_empty_data, Toast.LENGTH_SHORT).show()
            finish()
        } else {
            // Cached before the adapter is built, because onOptionClicked compares the pager
            // position with the size of QuizCache.questions.
            QuizCache.setQuestions(it.questions)
            findViewById<LockableViewPager>(R.id.quizQuestionPager).adapter =
                QuestionPagerAdapter(QuizCache.questions, supportFragmentManager)
            clockPlayer = MediaPlayer.create(this, R.raw.clock)
            // 60000 ms in 1000 ms steps gives a one-minute countdown that ticks 60 times.
            timer = ContestTimer(this, 60000, 1000)
            timer?.start()
        }
    }

    private val scoreObserver = Observer<SubmitResponse> {
        isProcessing(false)
        if (it != null) {
            // finalScore is passed as text because GameScoreCardActivity reads the extra as a
            // string.
            startActivity<GameScoreCardActivity>(
                "score" to it.attributes.finalScore.toString()
            )
            finish()
        } else {
            Toast.makeText(this, R.string.err_empty_data, Toast.LENGTH_SHORT).show()
        }
    }

    override fun getLayout() = R.layout.activity_quiz

    override fun getMenuRes() = 0

    override fun initView(savedInstanceState: Bundle?) {
        QuizCache.clearAll()
        // With swiping locked, the page moves only through onOptionClicked.
        findViewById<LockableViewPager>(R.id.quizQuestionPager).setSwipeable(false)
        quizViewModel = ViewModelProviders.of(this).get(QuizViewModel::class.java)
        quizViewModel?.contestResult?.observe(this, questionsObserver)
        quizViewModel?.answerResult?.observe(this, scoreObserver)
        isProcessing(true)
        // Both extras are required: a missing sessionId or gameId throws here before any request
        // is made.
        quizViewModel?.getQuestions(
            ProfilePrefs.getStudentId(this).toString(),
            intent.getStringExtra("sessionId")!!,
            intent.getStringExtra("gameId")!!
        )
    }

    fun isProcessing(loading: Boolean) {
        if (loading) findViewById<View>(R.id.progressBar).show() else findViewById<View>(R.id.progressBar).hide()
    }

    override fun onOptionClicked(optionText: String) {
        val pager = findViewById<LockableViewPager>(R.id.quizQuestionPager)
        // With 5 questions, a tap on page 3 moves to page 4, and a tap on page 4 takes the else
        // branch.
        if (pager.currentItem + 1 < QuizCache.questions.size) {
            pager.setCurrentItem(pager.currentItem + 1, true)
        } else {
            // The last answer ends the clock at once, which sends the answers.
            timer?.cancel()
            timer?.onFinish()
        }
    }

    override fun onBackPressed() {
        // super is not called, so Back alone never leaves the quiz; only the dialog's positive
        // button hands over to QuizFinishHandler.
        MaterialDialog(this)
            .title(R.string.warning)
            .message(text = "You are about to cancel current contest. Are you sure you want to exit?")
            .positiveButton(R.string.yes, click = QuizFinishHandler(this))
            .negativeButton(R.string.no, click = DialogDismisser)
            .show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelled so the countdown stops with the screen, and the cache is emptied so the next
        // quiz starts clean.
        timer?.cancel()
        QuizCache.clearAll()
    }

    internal class QuestionPagerAdapter(
        private val questions: List<Assessment.Question>,
        manager: FragmentManager
    ) : CachedFragmentAdapter<Fragment>(manager) {
        override fun getItem(position: Int) = QuizQuestionFragment.newInstance(questions[position])

        override fun getCount() = questions.size
    }
}
