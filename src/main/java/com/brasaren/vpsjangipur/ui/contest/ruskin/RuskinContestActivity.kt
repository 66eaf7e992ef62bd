/*
 * Runs a one-level multiple-choice contest as a chain of fragments in one container: a level list,
 * a guide, the questions, then a completion screen, each replacing the one before. Picking a level
 * stores its id and asks the view model for that level's questions. The observed result fills the
 * shared QuizCache, records the assessment id, and updates the guide: it either shows the start
 * button or, when hasTaken is set, shows a snackbar. Starting reads the questions back from
 * QuizCache, each chosen option moves the pager on, and finishing scores the cache into a
 * Contest.Result for the completion screen.
 */
package com.brasaren.vpsjangipur.ui.contest.ruskin

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.base.ProgressActivity
import app.account.ProfilePrefs
import app.assessment.QuizCache
import app.assessment.question.McqFragment
import app.contest.Contest
import app.contest.ContestViewModel
import app.contest.complete.CloseGuideClickListener
import app.contest.complete.ContestCompleteFragment
import app.contest.complete.ContestGuideFragment
import app.contest.complete.ContestLevelFragment
import app.contest.complete.RuskinContestFragment
import app.result.Result
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.widget.LockableViewPager
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import app.util.ViewUtils2
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.Date
import java.util.concurrent.TimeoutException

class RuskinContestActivity : ProgressActivity<ContestViewModel>(),
    ContestLevelFragment.OnContestLevelSelectedListener,
    ContestGuideFragment.OnStartContestListener,
    McqFragment.McqListener,
    RuskinContestFragment.Callback {

    /**
     * Kept so onOptionSelected can reach the pager; it is null again after recreation, which is
     * why that method falls back to looking up the container fragment.
     */
    private var questionFragment: RuskinContestFragment? = null
    /**
     * The guide that result handling updates; while it is null, a result still fills QuizCache but
     * changes no view.
     */
    private var contestFragment: ContestGuideFragment? = null
    /**
     * Contest id of the chosen level as a string; it survives recreation through the saved state
     * and becomes the level of the Contest.Result.
     */
    private var selectedLevel: String? = null
    /**
     * Set only from a successful, not-yet-taken result; the completion screen gets an empty string
     * if none arrived.
     */
    private var assessmentId: String? = null

    private val resultObserver = Observer<Result<Contest>> {
        handleContestState(this, it)
    }

    /**
     * The guide is shown even without a network, in which case no request is made and the loading
     * indicator has nothing to end it.
     */
    override fun onLevelSelected(level: Contest.Level) {
        selectedLevel = level.contestId.toString()
        if (ViewUtils2.isNetworkAvailable(this)) {
            viewModel.loadContestQuestion(selectedLevel!!)
        } else {
            Toast.makeText(this, R.string.err_no_internet, Toast.LENGTH_SHORT).show()
        }

        val guide = ViewUtils2.getString(this, R.string.msg_ruskin_contest)
        val fragment = ContestGuideFragment.newInstance(
            "Meet Ruskin Bond Contest",
            guide,
            "Answer 5 multiple choice questions",
            "1 minute duration"
        )
        contestFragment = fragment
        // The back stack entry lets Back on the guide return to the level list.
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commit()
        // The guide is made at once, so that even a quick answer to the request above finds its views.
        supportFragmentManager.executePendingTransactions()
    }

    /**
     * Depends on the success branch of handleContestState having filled QuizCache; if the request
     * failed or has not answered yet, the list is empty and only a snackbar appears.
     */
    override fun startContest() {
        if (QuizCache.questions.isEmpty()) {
            ViewUtils2.showSnackbar(
                findViewById<View>(R.id.progressBar),
                "Quiz question set not found, please try later..."
            )
        } else {
            val fragment = RuskinContestFragment.newInstance(QuizCache.questions)
            questionFragment = fragment
            // No back stack entry here, so Back during the questions is handled only by
            // onBackPressed.
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, fragment)
                .commit()
        }
    }

    override fun onContestFinished(startTime: String, endTime: String, timeTaken: String) {
        // Only the day, in yyyy-MM-dd form, is kept as the finish date; start and end times come
        // from the question fragment.
        val finishedAt = ViewUtils2.format(Date(), "yyyy-MM-dd")

        // The score is computed from the answers held in QuizCache, and its percentage is sent as
        // a string.
        val score = QuizCache.computeScore()
        val result = Contest.Result(
            ProfilePrefs.getUserId(this).toString(),
            selectedLevel!!,
            timeTaken,
            score.percentage.toString(),
            finishedAt,
            "",
            startTime = startTime,
            endTime = endTime
        )

        val fragment = ContestCompleteFragment.newInstance(result, assessmentId.orEmpty())
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commit()
    }

    override fun onOptionSelected() {
        (questionFragment ?: supportFragmentManager.findFragmentById(R.id.container) as? RuskinContestFragment)?.let { fragment ->
            val pager = fragment.requireView().findViewById<LockableViewPager>(R.id.ruskinQuestionPager)
            // With 5 questions, item 3 gives next = 4 < 5, so the pager moves on; item 4 gives
            // next = 5, which is not below 5, so the result is reported.
            val next = pager.currentItem + 1
            if (next < fragment.adapter.count) {
                pager.setCurrentItem(next, true)
            } else {
                // No questions left, so the contest is submitted
                fragment.reportResult()
            }
        }
    }

    /**
     * While questions are showing, Back opens the fragment's exit dialog instead of leaving the
     * screen.
     */
    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.container)
        if (fragment is RuskinContestFragment) {
            fragment.mExitDialog.show()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // On first creation the cache is cleared before super.onCreate so questions left by an earlier
        // contest never reach this one, even if the base class builds fragments during creation.
        if (savedInstanceState == null) {
            QuizCache.clearAll()
        }
        // Null on first creation; after recreation it restores the level that onContestFinished
        // needs.
        selectedLevel = savedInstanceState?.getString(KEY_SELECTED_LEVEL)
        super.onCreate(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Pairs with the read in onCreate under the same key.
        outState.putString(KEY_SELECTED_LEVEL, selectedLevel)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing again on destroy, unless only recreating, keeps the shared cache from outliving this contest.
        if (!isChangingConfigurations) {
            QuizCache.clearAll()
        }
    }

    /**
     * The layout supplies R.id.container, which every fragment here is added to or replaces.
     */
    override fun getLayout(): Int = R.layout.common_container

    override fun getMenuRes(): Int = 0

    override fun isProcessing(processing: Boolean) {

    }

    override fun showMessage(message: Int) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Observing with the activity as lifecycle owner delivers results only while it is active.
        // After recreation, the last value is delivered again, which the equality check in
        // handleContestState relies on.
        viewModel = ViewModelProviders.of(this).get(ContestViewModel::class.java)
        viewModel.bondContestQuestionResponse.observe(this, resultObserver)

        // After recreation, the fragment manager restores whatever fragment was showing, so the
        // level list is added only once.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.container, ContestLevelFragment())
                .commit()
        }
    }

    companion object {
        private const val KEY_SELECTED_LEVEL = "selected_level"

        @JvmStatic
        private fun handleContestState(
            activity: RuskinContestActivity,
            result: Result<Contest>
        ) {
            // Failures map ConnectException, SocketTimeoutException and TimeoutException to the
            // no-internet message, UnknownHostException to the server-host message, and anything
            // else to the empty-data message, each shown on the guide.
            when (result) {
                is Result.Progress -> result.loading

                is Result.Success -> {
                    // A success with an empty contestId counts as no data and shows an error on
                    // the guide.
                    if (result.data!!.contestId.isNotEmpty()) {
                        with(result.data!!) {
                            // Not taken yet: questions go to the cache and the loading indicator
                            // gives way to the start button.
                            if (!hasTaken) {
                                // A result delivered again to a recreated screen keeps the answers chosen so far.
                                if (QuizCache.questions != questions) {
                                    QuizCache.setQuestions(questions)
                                }
                                activity.assessmentId = assessmentId
                                activity.contestFragment?.apply {
                                    val progressBar =
                                        requireView().findViewById<ProgressBar>(R.id.contestLoading)
                                    ViewUtils2.hide(progressBar)

                                    val button =
                                        requireView().findViewById<MaterialButton>(R.id.btnStartContest)
                                    ViewUtils2.show(button)
                                }
                            } else {
                                activity.contestFragment?.apply {
                                    val progressBar =
                                        requireView().findViewById<ProgressBar>(R.id.contestLoading)

                                    ViewUtils2.hide(progressBar)

                                    // The snackbar is built once per guide and reused, so repeated
                                    // results do not stack new ones; its OK action is handled by
                                    // CloseGuideClickListener.
                                    if (snackbar == null) {
                                        val view =
                                            requireView().findViewById<TextView>(R.id.errorMessage)
                                        snackbar = Snackbar.make(
                                            view,
                                            R.string.err_retake_contest,
                                            Snackbar.LENGTH_INDEFINITE
                                        )
                                        snackbar?.setAction(
                                            R.string.ok,
                                            CloseGuideClickListener(this)
                                        )
                                    }
                                    snackbar?.show()
                                }
                            }
                        }
                    } else {
                        activity.contestFragment?.showError(ViewUtils2.getString(activity, R.string.err_empty_data))
                    }
                }

                is Result.Failure -> activity.contestFragment?.showError(
                    ViewUtils2.getString(
                        activity, when (result.e) {
                            is ConnectException -> com.brasaren.myelsalib.R.string.msg_no_internet
                            is SocketTimeoutException -> com.brasaren.myelsalib.R.string.msg_no_internet
                            is TimeoutException -> com.brasaren.myelsalib.R.string.msg_no_internet
                            is UnknownHostException -> com.brasaren.myelsalib.R.string.err_server_host
                            else -> com.brasaren.myelsalib.R.string.err_empty_data
                        }
                    )
                )
            }
        }

    }
}
