package com.brasaren.vpsjangipur.ui.mibt

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.transaction
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.account.ProfilePrefs
import app.base.ProgressActivity
import app.benchmark.Benchmark
import app.benchmark.BenchmarkOutcomeViewModel
import app.benchmark.Benchmark.Status as BenchmarkStatus
import app.benchmark.Benchmark.Activity as LearningActivity
import app.benchmark.Benchmark.Marks
import app.benchmark.question.BenchmarkCache
import app.benchmark.question.BenchmarkMCQFragment
import app.benchmark.question.BenchmarkQuestionFragment
import app.benchmark.question.MibtIntroFragment
import app.benchmark.question.ScoreFragment
import app.result.Result
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.brasaren.vpsjangipur.R
import app.util.hide
import app.util.inflate
import app.util.ViewUtils2
import app.util.showSnackbar
import app.util.show
import com.brasaren.vpsjangipur.widget.LockableViewPager
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.LinkedList
import java.util.Queue
import java.util.concurrent.TimeoutException
import kotlin.math.roundToInt

/**
 * Runs a test made of several question sets, one after another. Each set is requested through the
 * view model, its questions go into BenchmarkCache, and they are answered in
 * BenchmarkQuestionFragment. The score is worked out here, and then the next set is requested;
 * when the server reports completion, the level obtained is shown.
 */
class BenchmarkActivity : ProgressActivity<BenchmarkOutcomeViewModel>(),
    MibtIntroFragment.OnBeginTestListener, BenchmarkMCQFragment.Callback,
    BenchmarkQuestionFragment.Callback {

    /**
     * Filled from the intent extra in initView; if the extra is absent it falls back to 1.
     */
    private var dashboardId: Int = 0

    private val benchmarkUserId: Int by lazy {
        ProfilePrefs(this).studentId
    }

    private var benchmark: Benchmark? = null

    /**
     * Holds the set ids still to request. initView takes 1, and each finished set takes the next
     * one, so at most four Marks entries are ever added.
     */
    private val activityQueue: Queue<Int> = LinkedList(listOf(1, 2, 3, 4))
    private val activities = ArrayList<LearningActivity>()

    override fun getLayout(): Int = R.layout.common_container

    override fun getMenuRes(): Int = 0

    override fun initView(savedInstanceState: Bundle?) {
        dashboardId = intent.getIntExtra("com.brasaren.vpsjangipur:EXTRA_DASHBOARD_ID", 1)

        viewModel = ViewModelProviders.of(this).get(BenchmarkOutcomeViewModel::class.java)
        // The observer is registered before the first request, so the first Progress, Success or
        // Failure result is handled.
        viewModel.benchmarkOutcome.observe(this, stateObserver)

        // The first call creates the Benchmark with a single Marks entry for set 1 and a total of
        // 0.
        viewModel.startBenchmark(appendAnswer(Marks(0, activityQueue.poll()), 0))
    }

    override fun onSkipTest() {
        // Records that the user skipped, under the "preference::profile" file, so the choice
        // outlives this screen.
        ViewUtils2.setPreference(this, "preference::profile", "prefKeyUserLevelSkipped", true)

        Toast.makeText(this, "You can take the test anytime using the above button", Toast.LENGTH_SHORT).show()

        finish()
    }

    override fun onBeginTest() {
        supportFragmentManager.transaction {
            replace(R.id.container, BenchmarkQuestionFragment())
        }
    }

    /**
     * Moves the question pager forward one page. When the page just answered was the last one, the
     * fragment's callback is told that the set is complete.
     */
    override fun onOptionSelected() {
        (supportFragmentManager.findFragmentById(R.id.container) as? BenchmarkQuestionFragment)?.let { fragment ->
            val currentItem =
                fragment.requireView().findViewById<LockableViewPager>(R.id.mibtQuestionPager).currentItem + 1

            if (currentItem < fragment.adapter.count) {
                fragment.requireView().findViewById<LockableViewPager>(R.id.mibtQuestionPager)
                    .setCurrentItem(
                        currentItem, true
                    )
            }
            else {
                fragment.callback?.onBenchmarkComplete()
            }
        }
    }

    override fun isProcessing(processing: Boolean) {
        val progressBar = viewById(R.id.progressBar)

        if (processing) {
            progressBar.show()
        }
        else {
            progressBar.hide()
        }
    }

    override fun showMessage(messageRes: Int) {
        val rooView = viewById(R.id.progressBar)

        // The snackbar is attached to the progress bar view rather than to a root layout.
        rooView.showSnackbar(messageRes)
    }

    override fun onBenchmarkComplete() {
        // The score is the share of cached questions where the chosen option's id equals the first
        // answer's optionId, as a whole percentage. For example, 7 matches out of 10 questions
        // gives 70. Questions with no entry in optionColors count as wrong.
        benchmark?.let { benchmark ->
            val score = BenchmarkCache.questionList.count { BenchmarkCache.optionColors.containsKey(it) && it.answers?.firstOrNull()?.optionId == BenchmarkCache.optionColors[it]?.optionId.toString() }.let {
                ((it / BenchmarkCache.questionList.size.toFloat()) * 100).roundToInt()
            }

            // This count already includes the entry for the set just finished, so after the first
            // set it is 1.
            val setsDone = benchmark.marks.size

            supportFragmentManager.transaction {
                replace(R.id.container, ScoreFragment().apply {
                    arguments = bundleOf(
                        "bundle_benchmark_sets" to setsDone, "bundle_benchmark_score" to score
                    )
                })
            }

            // The last Marks entry belongs to the set just answered, because appendAnswer added it
            // when that set was requested.
            benchmark.marks.last().marks = score

            // The total is the mean of all the set marks, as a percentage. For example, marks of
            // 70 and 50 give 120 / 200 * 100 = 60.
            val total = (benchmark.marks.sumOf { it.marks } / (benchmark.marks.size * 100.0f) * 100).roundToInt()

            // While ids remain, each finished set adds a new Marks entry and requests the next
            // set. Once the queue is empty the whole benchmark is sent again with the updated
            // total, with no new Marks entry.
            if (activityQueue.isNotEmpty()) {
                val nextId = activityQueue.poll()

                viewModel.startBenchmark(appendAnswer(Marks(0, nextId), total))
            }
            else {
                benchmark.total = total
                viewModel.startBenchmark(benchmark)
            }
        }
    }

    /**
     * Creates the shared Benchmark on the first call only. Every later call changes that same
     * object in place, adding the given Marks entry and overwriting total, and then returns it.
     */
    private fun appendAnswer(marks: Marks, total: Int): Benchmark {
        if (benchmark == null) {
            val marks = ArrayList<Marks>()
            benchmark = Benchmark(dashboardId, 1, benchmarkUserId, 0, marks)
        }

        return benchmark!!.also {
            it.marks.add(marks)
            it.total = total
        }
    }

    /**
     * Handles each result from the view model: loading state, a received set or final level, or an
     * error.
     */
    private val stateObserver = Observer<Result<BenchmarkStatus>> { state ->
        when (state) {
            is Result.Progress -> isProcessing(state.loading)

            is Result.Success -> {
                state.data!!.let {
                    // When the benchmark is complete, the level is shown, saved, and displayed in
                    // a dialog. The dialog can be closed only through its OK button, which
                    // finishes the activity.
                    if (it.isCompleted) {
                        // Benchmark test completed
                        Toast.makeText(this, "Level obtained: ${it.level}", Toast.LENGTH_SHORT)
                            .show()

                        // A missing level is stored as 0.
                        ViewUtils2.setPreference(ProfilePrefs(this), "preference::profile", "prefKeyUserLevel", it.level ?: 0)

                        val view = inflate<LinearLayout>(R.layout.view_mibt_level).apply {
                            findViewById<TextView>(R.id.mibtLevel).text = "${it.level}"
                        }

                        MaterialDialog(this).show {
                            customView(view = view)
                            setCanceledOnTouchOutside(false)
                            setCancelable(false)
                            noAutoDismiss()
                        }.positiveButton(R.string.ok) {
                            finish()
                        }
                    }
                    else {
                        // In the not-completed case, data pairs the learning activities (first)
                        // with the questions for the next set (second).
                        activities.clear()
                        activities.addAll(it.data.first)

                        // All three caches are cleared so that answers and options from the
                        // previous set cannot affect the next score.
                        BenchmarkCache.questionList.clear()
                        BenchmarkCache.questionsById.clear()
                        BenchmarkCache.optionColors.clear()

                        it.data.second.forEach { question ->
                            BenchmarkCache.questionList.add(question)
                            BenchmarkCache.questionsById[question.id.toString()] = question
                        }

                        // A ScoreFragment on screen means this set follows one that has just been
                        // finished, so the questions are shown directly. Otherwise this is the
                        // first set, and the intro with its activity list is shown.
                        if (supportFragmentManager.findFragmentById(R.id.container) is ScoreFragment) {
                            supportFragmentManager.transaction {
                                replace(R.id.container, BenchmarkQuestionFragment())
                            }
                        }
                        else {
                            supportFragmentManager.transaction {
                                replace(R.id.container, MibtIntroFragment().apply {
                                    arguments = bundleOf("com.brasaren.vpsjangipur:BUNDLE_ACTIVITIES" to activities)
                                })
                            }
                        }
                    }
                }
            }

            is Result.Failure -> {
                // Connection failures and both kinds of timeout share the no-internet message. An
                // unknown host gets its own message, and every other error shows the empty-data
                // message.
                val messageRes = when (val error = state.e) {
                    is ConnectException -> com.brasaren.myelsalib.R.string.msg_no_internet
                    is SocketTimeoutException -> com.brasaren.myelsalib.R.string.msg_no_internet
                    is TimeoutException -> com.brasaren.myelsalib.R.string.msg_no_internet
                    is UnknownHostException -> com.brasaren.myelsalib.R.string.err_server_host
                    else -> com.brasaren.myelsalib.R.string.err_empty_data
                }

                viewById(R.id.progressBar).showSnackbar(messageRes)
            }
        }
    }

    /**
     * Created on first use in viewById and kept for the life of the activity.
     */
    private var viewCache: HashMap<Int, View>? = null

    /**
     * Looks up each id with findViewById only once, then returns the cached view on later calls.
     */
    private fun viewById(id: Int): View {
        if (viewCache == null) {
            viewCache = hashMapOf()
        }

        return viewCache!![id] ?: findViewById<View>(id).let {
            viewCache!![id] = it
            it
        }
    }

    companion object
}
