/*
 * Runs a spoken-word contest: the intro and contest fragments take turns in the shared container,
 * each shown word is read aloud by text-to-speech, and the cached answers are scored and submitted
 * once the contest ends. initView records the start time, reads the ids and asks the system to
 * check for TTS data under request code 1001. A passing check creates the engine, and onInit then
 * sets the language and reveals the start button if the intro fragment already reports its data as
 * ready. onContestFinished builds a GameSession from workshopViewModel.answerCache and sends it.
 * The score observer then opens the score card and closes this screen.
 */
package com.brasaren.vpsjangipur.ui.contest.torsano

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.speech.tts.TextToSpeech.Engine
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.result.Result
import app.base.BaseActivity
import app.account.ProfilePrefs
import torsano.contest.TorsaNoContestFragment
import torsano.contest.TorsaNoContestFragment.Callback as TorsaNoContestCallback
import torsano.contest.TorsaNoIntroFragment
import torsano.contest.TorsaNoIntroFragment.Callback as TorsaNoIntroCallback
import torsano.contest.Word
import app.contest.request.GameViewModel as WorkshopViewModel
import quiz.QuizViewModel
import app.quiz.answer.Answer
import app.quiz.answer.GameSession
import app.quiz.answer.submit.SubmitResponse
import app.util.DateFormatter
import com.afollestad.materialdialogs.MaterialDialog
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.ui.quiz.GameScoreCardActivity
import com.google.android.material.button.MaterialButton
import app.util.hide
import app.util.show
import kotlinx.android.synthetic.main.common_container.*
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.info
import org.jetbrains.anko.startActivity
import java.util.Locale

class TorsaNoContestActivity : BaseActivity(), TextToSpeech.OnInitListener,
    TorsaNoIntroCallback, TorsaNoContestCallback, AnkoLogger {

    /**
     * Stays null until the TTS data check passes, and is cleared again in onDestroy, so every use
     * goes through safe calls.
     */
    private var tts: TextToSpeech? = null

    private lateinit var workshopViewModel: WorkshopViewModel
    private lateinit var quizViewModel: QuizViewModel

    private lateinit var userId: String
    private lateinit var sessionId: String

    private lateinit var gameId: String
    private lateinit var startTime: String

    /**
     * Only logs each word result and does not drive the UI.
     */
    private val wordsObserver = Observer<Result<List<Word>>> { result ->
        info { result.toString() }
    }

    /**
     * The final score travels as a string extra under the key "score". finish() takes this contest
     * off the back stack.
     */
    private val scoreObserver = Observer<SubmitResponse> {
        startActivity<GameScoreCardActivity>(
            "score" to it.attributes.finalScore.toString()
        )
        finish()
    }

    /**
     * Built lazily on first use, so the same dialog is reused and can be checked with isShowing.
     */
    private val exitDialog: MaterialDialog by lazy {
        MaterialDialog(this).apply {
            title(R.string.warning)
            message(text = "You are about to cancel current contest. Are you sure you want to exit?")
            positiveButton(R.string.yes) {
                this@TorsaNoContestActivity.onBackPressed()
                // Puts the intro fragment back in the container after the user confirms leaving
                // the contest.
                supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.container, TorsaNoIntroFragment())
                    .commit()
            }
            negativeButton(R.string.no)
        }
    }

    override fun getLayout() = R.layout.common_container

    override fun getMenuRes() = 0

    override fun startContest() {
        supportFragmentManager.beginTransaction().replace(R.id.container, TorsaNoContestFragment())
            .commit()
    }

    override fun initView(savedInstanceState: Bundle?) {
        startTime = DateFormatter.formatIsoDateTime()

        userId = ProfilePrefs.getStudentId(this).toString()
        // The !! operator throws if the launching intent lacks either extra.
        sessionId = intent.getStringExtra("session_id")!!
        gameId = intent.getStringExtra("game_id")!!

        workshopViewModel = ViewModelProviders.of(this).get(WorkshopViewModel::class.java)
        quizViewModel = ViewModelProviders.of(this).get(QuizViewModel::class.java)

        // The result comes back through onActivityResult under the same request code, 1001.
        startActivityForResult(Intent(Engine.ACTION_CHECK_TTS_DATA), 1001)

        // Only on first creation, so a recreated activity keeps the fragment the system restored.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.container, TorsaNoIntroFragment())
                .commit()
        }

        workshopViewModel.torsaNoOutcome2.observe(this, wordsObserver)

        quizViewModel.answerResult.observe(this, scoreObserver)

        workshopViewModel.requestGame(userId, sessionId, gameId)
    }

    override fun onWordShown(word: String?) {
        // Stopping first and then using QUEUE_FLUSH drops any word still being spoken, so only the
        // latest word is heard.
        tts?.stop()
        tts?.let {
            // API 21 and later use the four-argument speak overload; older versions use the
            // three-argument one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                tts?.speak(word, TextToSpeech.QUEUE_FLUSH, null, null)
            } else {
                tts?.speak(word, TextToSpeech.QUEUE_FLUSH, null)
            }
        }
    }

    /**
     * Does nothing unless the intro fragment is current, so an error raised during the contest is
     * dropped. It hides the loader and start button before showing the message.
     */
    fun showError(message: String) {
        val fragment = supportFragmentManager.findFragmentById(R.id.container)
        if (fragment is TorsaNoIntroFragment) {
            fragment.requireView().findViewById<ProgressBar>(R.id.contestLoading)
                .hide()
            fragment.requireView().findViewById<MaterialButton>(R.id.btnStartContest)
                .hide()
            fragment.requireView().findViewById<TextView>(R.id.errorMessage)
                .show()
            fragment.requireView().findViewById<TextView>(R.id.errorMessage).text = message
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 1001) {
            // Any result other than CHECK_VOICE_DATA_PASS leaves tts null, so words are never
            // spoken unless the user installs the data and the check runs again.
            if (resultCode == Engine.CHECK_VOICE_DATA_PASS) {
                // success, create the TTS instance
                tts = TextToSpeech(this, this)
            } else {
                // missing data, install it
                MaterialDialog(this).show {
                    title(text = "Install TTS?")
                    message(text = "Your device is missing text to speech engine. Do you want to install?")
                    positiveButton(R.string.ok) {
                        startActivity(Intent(Engine.ACTION_INSTALL_TTS_DATA))
                    }
                    negativeButton(R.string.cancel) { it.dismiss() }
                }
            }
        }
    }

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.container)
        // Back during the contest asks for confirmation. On any other screen it behaves as normal.
        if (fragment is TorsaNoContestFragment) {
            // Prevents a second back press from stacking another show call.
            if (!exitDialog.isShowing) {
                exitDialog.show()
            }
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // Stops speech and releases the engine before the activity goes away.
        if (tts != null) {
            tts?.stop()
            tts?.shutdown()
            tts = null
        }
        super.onDestroy()
    }

    override fun onInit(status: Int) {
        if (status == TextToSpeech.SUCCESS) {
            if (tts != null) {
                val result = tts?.setLanguage(Locale.US)
                // Either failure code means US English cannot be spoken, so the intro screen shows
                // an error instead of a start button.
                if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    showError("Language not supported")
                } else {
                    // Slower than the default rate of 1.0, so words are read more slowly.
                    tts?.setSpeechRate(0.7f)

                    val fragment = supportFragmentManager.findFragmentById(R.id.container)
                    if (fragment is TorsaNoIntroFragment) {
                        // The start button appears only when both flags are set. If data is not
                        // ready yet, the fragment itself is left to reveal it later.
                        fragment.isViewCreated = true
                        if (fragment.isDataReady) {
                            fragment.requireView().findViewById<ProgressBar>(R.id.contestLoading)
                                .hide()
                            fragment.requireView()
                                .findViewById<TextView>(R.id.errorMessage)
                                .hide()
                            fragment.requireView().findViewById<MaterialButton>(R.id.btnStartContest)
                                .show()
                        }
                    }
                }
            } else {
                showError("Text to speech not initialized")
            }
        } else {
            showError("Text to speech initialization failed")
        }
    }

    override fun onContestFinished() {
        val endTime = DateFormatter.formatIsoDateTime()
        val gameSession = GameSession()
        // toInt() throws NumberFormatException if an id string is not numeric.
        gameSession.sessionId = sessionId.toInt()
        gameSession.gameId = gameId.toInt()
        gameSession.userId = userId.toInt()
        gameSession.startTimestamp = startTime
        gameSession.endTimestamp = endTime

        val answers = arrayListOf<Answer>()

        val cachedAnswers = workshopViewModel.answerCache
        // Each cache entry pairs a question with the user's answer. Only cached entries become
        // answers, so unanswered questions are not included.
        for ((question, answer) in cachedAnswers) {
            val quesAns = Answer()
            quesAns.answerText = answer
            quesAns.correctAnswer = question.word
            quesAns.quesId = question.id
            // The comparison is exact and case-sensitive. For example, word "apple" with answer
            // "apple" scores 10, while "Apple" scores 0.
            quesAns.score = if (question.word == answer) 10 else 0
            answers.add(quesAns)
        }

        gameSession.answers = answers

        quizViewModel.sendAnswer(gameSession)
        // The spinner stays visible until scoreObserver receives the response and leaves this
        // screen.
        progressBar.show()
    }
}
