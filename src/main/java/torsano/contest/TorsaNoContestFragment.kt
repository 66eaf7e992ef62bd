/*
 * Runs the timed word quiz. When the activity-scoped view model's torsaNoOutcome2 delivers words,
 * they are queued and shown one at a time through Callback.onWordShown, and each typed answer is
 * stored in answerCache. While the fragment is started, a Handler posts tickRunnable every second,
 * and every change to timerCounter refreshes the timer views through TimerObservable.
 * Callback.onContestFinished fires when Next is pressed after the last word or when the counter
 * reaches zero.
 */
package torsano.contest

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.base2.BaseFragment2
import app.contest.request.GameViewModel as WorkshopViewModel
import app.result.Result
import app.util.showKeyboard
import app.util.textValue
import com.brasaren.vpsjangipur.R
import kotlinx.android.synthetic.main.fragment_spell_up_contest.*
import java.text.DecimalFormat
import java.util.LinkedList
import java.util.Queue
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class TorsaNoContestFragment : BaseFragment2() {

    interface Callback {

        fun onWordShown(word: String?)

        fun onContestFinished()
    }

    /**
     * Has no fraction digits and no zero padding, so 7 seconds prints as "7".
     */
    private val timerFormat = DecimalFormat("##")

    /**
     * This is a 1-based index of the word on screen, and it doubles as the seek bar progress.
     */
    private var questionNumber: Int = 1

    private var callback: Callback? = null

    private lateinit var workshopViewModel: WorkshopViewModel
    private lateinit var wordPool: Queue<Word>
    private lateinit var word: Word

    private var handler: Handler? = null
    private var timerAnimator: AnimatorSet? = null
    private var cardAnimator: AnimatorSet? = null
    /**
     * Starts at 60 seconds. Later assignments pass through TimerObservable, but the initial value
     * does not, so the timer views first change on the first tick.
     */
    private var timerCounter: Int by TimerObservable(60, 60)

    private val wordsObserver = object : Observer<Result<List<Word>>> {

        // Only Success is handled. The list is copied into a fresh queue, so a repeated delivery
        // restarts at the list's first word while questionNumber keeps its value.
        override fun onChanged(result: Result<List<Word>>?) {
            if (result is Result.Success) {
                wordPool = LinkedList(result.data)
                word = wordPool.remove()
                showQuestionNumber(questionNumber)
                callback?.onWordShown(word.word)
                activity?.let { ac -> ac.showKeyboard(txtTorsaNoAnswer) }
            }
        }
    }

    override fun getLayout(): Int = R.layout.fragment_spell_up_contest

    override fun getMenu(): Int = 0

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Removing before observing keeps wordsObserver registered at most once for this fragment.
        val torsaNoOutcome = workshopViewModel.torsaNoOutcome2
        torsaNoOutcome.removeObserver(wordsObserver)
        torsaNoOutcome.observe(viewLifecycleOwner, wordsObserver)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        callback = when (context) {
            is Callback -> context
            else -> throw RuntimeException("$context must implement TorsaNoContestFragment.Callback")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val parent = activity ?: throw RuntimeException("Invalid activity")
        // Obtained from the activity's scope, so answerCache and torsaNoOutcome2 are shared with
        // other fragments of that activity.
        workshopViewModel = ViewModelProviders.of(parent).get(WorkshopViewModel::class.java)
    }

    override fun onDetach() {
        super.onDetach()
        callback = null
    }

    override fun onStart() {
        super.onStart()
        // Clears any pending tick from an earlier handler so only one tick chain runs.
        // timerCounter is not reset, so a restart resumes the countdown.
        if (handler != null) stopTimer()
        handler = Handler().also { it.postDelayed(tickRunnable, 1000) }
    }

    override fun onStop() {
        cardAnimator?.removeAllListeners()
        timerAnimator?.removeAllListeners()
        cardAnimator = null
        timerAnimator = null

        stopTimer()
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        cardAnimator = cardWordAudioPlay.createPulseAnimator()
        timerAnimator = spellContestTimer.createPulseAnimator()

        cardWordAudioPlay.setOnClickListener {
            callback?.onWordShown(word.word)
            cardAnimator?.start()
        }

        btnNextSpellWord.setOnClickListener {
            val answer = txtTorsaNoAnswer.textValue()
            // Keyed by the Word itself. Because Word is a data class, two words with identical
            // fields share one entry, and the later answer replaces the earlier one.
            workshopViewModel.answerCache[word] = answer

            // While words remain, the next word is shown and the field is cleared. After the last
            // word, Next only reports that the contest is finished.
            if (wordPool.isNotEmpty()) {
                word = wordPool.remove()
                questionNumber += 1
                showQuestionNumber(questionNumber)
                txtTorsaNoAnswer.setText("")
                callback?.onWordShown(word.word)
            } else {
                callback?.onContestFinished()
            }
        }
    }

    private fun stopTimer() {
        handler?.removeCallbacks(tickRunnable)
        handler = null
    }

    private fun showQuestionNumber(number: Int) {
        // The total shown is fixed at 10, whatever the number of loaded words.
        spellQuestionCount.text = "$number/10 QUESTION"
        spellSeekBar.progress = number
    }

    /**
     * Each tick lowers timerCounter by one. Starting from 60, the 51st tick leaves 9, so that tick
     * and every later one pulse the timer. The tick that reaches 0 stops the handler and finishes
     * the contest instead of reposting. The lazy delegate lets the runnable repost itself.
     */
    private val tickRunnable: Runnable by lazy { Runnable {
        timerCounter -= 1
        if (timerCounter == 0) {
            stopTimer()
            callback?.onContestFinished()
        } else {
            if (timerCounter < 10) {
                timerAnimator?.start()
            }
            handler?.postDelayed(tickRunnable, 1000)
        }
    } }

    private inner class TimerObservable(private val limit: Int, initialValue: Int)
        : ObservableProperty<Int>(initialValue) {

        /**
         * Writes each new value to both the timer text and the timer progress bar, so the two
         * always agree.
         */
        override fun afterChange(property: KProperty<*>, oldValue: Int, newValue: Int) {
            val sec = newValue
            spellContestTimer.text = timerFormat.format(sec)
            spellTimerProgress.setProgress(sec)
        }
    }

    private fun View.createPulseAnimator(): AnimatorSet {
        // Both axes grow from 0 to 1.2 together and settle at 1 over 800 ms, so the view pops in
        // with a slight overshoot.
        val scaleYAnimator = ObjectAnimator.ofFloat(this, "ScaleY", 0f, 1.2f, 1f)
        val scaleXAnimator = ObjectAnimator.ofFloat(this, "ScaleX", 0f, 1.2f, 1f)

        return AnimatorSet().also {
            it.duration = 800
            it.interpolator = AccelerateDecelerateInterpolator()
            it.playTogether(arrayListOf<Animator>().apply {
                add(scaleXAnimator)
                add(scaleYAnimator)
            })
        }
    }

    companion object
}
