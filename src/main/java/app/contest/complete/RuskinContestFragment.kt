/*
 * Runs a timed multiple-choice contest. A pager shows one question page per question taken from
 * the arguments, and a count label and seek bar follow the selected page. A one-second Handler
 * tick drives the countdown text and progress and, below ten seconds, a scale pulse. The tick is
 * posted in onStart and removed in onStop, so time only passes while the fragment is started. When
 * the count drops below zero, reportResult passes start, end and elapsed time to the host
 * activity, which must implement Callback.
 */
package app.contest.complete

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import app.assessment.question.McqFragment
import app.assessment3.Assessment
import app.base2.BaseFragment2
import app.request.CachedFragmentAdapter
import app.util.DateFormatter
import com.afollestad.materialdialogs.MaterialDialog
import com.brasaren.vpsjangipur.R
import kotlinx.android.synthetic.main.fragment_ruskin_contest.*
import java.text.DecimalFormat

class RuskinContestFragment : BaseFragment2(), ViewPager.OnPageChangeListener {
    private var callback: Callback? = null
    private var handler: Handler? = null
    /**
     * The dialog is built lazily, so context!! is read only on first use, after the fragment is
     * attached; Yes finishes the whole activity.
     */
    val mExitDialog: MaterialDialog by lazy {
        MaterialDialog(context!!).apply {
            title(R.string.warning)
            message(text = "You are about to cancel current contest. Are you sure you want to exit?")
            positiveButton(R.string.yes) {
                activity?.finish()
            }
            negativeButton(R.string.no)
        }
    }
    private var timerAnimator: AnimatorSet? = null
    override fun getLayout(): Int {
        return R.layout.fragment_ruskin_contest
    }

    override fun getMenu(): Int {
        return 0
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Shows the starting 60 before the first tick replaces it.
        ruskinTimer.text = secondsLeft.toString()
        ruskinQuestionPager.setSwipeable(false)
        arguments?.run {
            val questions =
                getParcelableArrayList<Assessment.Question>("com.brasaren.vpsjangipur:BUNDLE_KEY_CONTEST_QUESTIONS")
            ruskinQuestionPager.addOnPageChangeListener(this@RuskinContestFragment)
            ruskinQuestionPager.adapter =
                QuestionPagerAdapter(childFragmentManager, questions!!)
            // The page index is zero-based while the label counts from 1, so page 0 is shown as
            // question 1.
            showQuestionProgress(1)
        }
        ruskinClose.setOnClickListener {
            mExitDialog.show()
        }
    }

    /**
     * current is 1-based; the seek bar gets the same value, so the last of 5 questions sets
     * progress to 5.
     */
    private fun showQuestionProgress(current: Int) {
        ruskinQuestionCount.text = getString(
            R.string.temp_contest_question_count,
            current,
            adapter.count
        )
        ruskinSeekBar.progress = current
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host without Callback fails at attach time, not later when the result is reported.
        if (context is Callback) {
            callback = context
        } else {
            throw RuntimeException("$context must implement RuskinContestFragment.Callback")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // After detach the callback is null, so a late reportResult delivers nothing.
        callback = null
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        // A pager restored after recreation selects its page before the page is made.
        (adapter.fragmentCache[position] as McqFragment?)?.highlightAnswer()
        showQuestionProgress(position + 1)
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    /**
     * Valid only after onViewCreated has set the adapter; the cast fails before that.
     */
    internal val adapter: QuestionPagerAdapter
        get() = ruskinQuestionPager.adapter as QuestionPagerAdapter

    override fun onStart() {
        super.onStart()
        // Removes any tick pending on the old handler before replacing it, so a restart never runs
        // two ticks at once.
        handler?.removeCallbacks(timerRunnable)
        handler = null
        handler = Handler()
        // Re-stamped on every onStart, so after a return from the background the start time is
        // that of the latest start.
        startToken = DateFormatter.formatIsoDateTime()
        handler?.postDelayed(timerRunnable, TIMER_DELAY)
    }

    override fun onStop() {
        timerAnimator?.removeAllListeners()
        timerAnimator = null
        super.onStop()
        // secondsLeft keeps its value, so the countdown resumes where it stopped on the next
        // onStart.
        handler?.removeCallbacks(timerRunnable)
        handler = null
    }

    private var startToken = ""
    private var endToken = ""

    fun reportResult() {
        endToken = DateFormatter.formatIsoDateTime()
        val formatter = DecimalFormat("00")
        // Remaining time is clamped at 0: from the timer secondsLeft is -1, giving elapsed 60 and
        // "00:01:00"; with 45 left, elapsed is 15 and "00:00:15".
        val elapsed = 60 - if (secondsLeft < 0) 0 else secondsLeft
        callback?.onContestFinished(
            startToken, endToken,
            "00:${formatter.format(elapsed / 60)}:${formatter.format(elapsed % 60)}"
        )
    }

    // Counts down once a second; the countdown waits while the exit dialog is shown.
    private val timerRunnable: Runnable by lazy { Runnable {
            // Reposting without decrementing freezes the countdown while the dialog is open.
            if(mExitDialog.isShowing){
                handler?.postDelayed(timerRunnable, TIMER_DELAY)
                return@Runnable
            }
            // Pre-decrement: from 60, the tick that reaches 0 still shows 0, and the next one hits
            // -1 and reports; no repost follows, so ticking stops.
            if (--secondsLeft < 0) {
                reportResult()
            } else {
                // "##" prints no leading zero, so 9 shows as "9".
                ruskinTimer.text = timerFormat.format(secondsLeft)
                ruskinTimerProgress.setProgress(secondsLeft)
                if (secondsLeft < 10) {
                    val tv = ruskinTimer
                    // Built once and reused: from 9 down, each tick replays an 800 ms pulse
                    // scaling the timer text from 0 to 1.2 and back to 1.
                    if (timerAnimator == null) {
                        timerAnimator = AnimatorSet()
                        timerAnimator?.run {
                            duration = 800
                            interpolator = AccelerateDecelerateInterpolator()
                            playTogether(ArrayList<Animator>().apply {
                                add(
                                    ObjectAnimator.ofFloat(
                                        tv,
                                        "ScaleX",
                                        *floatArrayOf(0f, 1.2f, 1f)
                                    )
                                )
                                add(
                                    ObjectAnimator.ofFloat(
                                        tv,
                                        "ScaleY",
                                        *floatArrayOf(0f, 1.2f, 1f)
                                    )
                                )
                            })
                        }
                    }
                    timerAnimator?.start()
                }
                handler?.postDelayed(timerRunnable, TIMER_DELAY)
            }

        } }

    /**
     * Starts at 60 seconds; reportResult also subtracts from 60, so the two must change together.
     */
    private var secondsLeft = 1 * 60
    private val timerFormat = DecimalFormat("##")

    interface Callback {
        fun onContestFinished(startTime: String, endTime: String, duration: String)
    }

    companion object {
        private val TIMER_DELAY: Long = 1 * 1000

        /** A contest over [questions], one page per question. */
        fun newInstance(questions: ArrayList<Assessment.Question>) = RuskinContestFragment().apply {
            // The key must match the one read in onViewCreated.
            arguments = Bundle().apply {
                putParcelableArrayList("com.brasaren.vpsjangipur:BUNDLE_KEY_CONTEST_QUESTIONS", questions)
            }
        }
    }

    /**
     * Pages come from the cache used in onPageSelected; each question gets a new McqFragment built
     * from it.
     */
    internal class QuestionPagerAdapter(manager: FragmentManager, private val questions: List<Assessment.Question>) :
        CachedFragmentAdapter<Fragment>(manager) {
        override fun getItem(position: Int): Fragment {
            return McqFragment.newInstance(questions[position])
        }

        override fun getCount(): Int {
            return questions.size
        }
    }
}
