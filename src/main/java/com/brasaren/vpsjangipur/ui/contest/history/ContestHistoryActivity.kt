package com.brasaren.vpsjangipur.ui.contest.history

import android.os.Bundle
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.base.ProgressActivity
import app.contest.ContestHistoryFragment
import app.contest.Contest as ContestHistoryResponse
import app.contest.ContestViewModel
import app.model.question.AssessmentResponse
import app.review.ui.ReviewFragment
import com.brasaren.vpsjangipur.R
import kotlinx.android.synthetic.main.common_container_with_app_bar.*
import app.util.isNetworkAvailable
import app.util.hide
import app.util.show

class ContestHistoryActivity : ProgressActivity<ContestViewModel>(),
    ContestHistoryFragment.OnContestHistoryItemSelectedListener {

    /**
     * Kept as a single observer instance so the same callback is registered with the view model's
     * live data.
     */
    private val observer = Observer<AssessmentResponse> { showContestReview(this@ContestHistoryActivity, it) }

    override fun getLayout(): Int {
        return R.layout.common_container_with_app_bar
    }

    override fun getMenuRes(): Int {
        return 0
    }

    override fun initView(savedState: Bundle?) {
        hideAppIcon()
        mViewModel = ViewModelProviders.of(this).get(ContestViewModel::class.java)
        mViewModel.leaderBoardResponse.observe(this, observer)
        // Adds the history list only on first creation. After recreation the fragment manager
        // restores it, and adding it again would stack a duplicate.
        if (savedState == null) {
            val contestHistoryFragment = ContestHistoryFragment()
            supportFragmentManager.beginTransaction().add(R.id.common_container, contestHistoryFragment).commit()
        }
    }

    override fun isProcessing(boolean: Boolean) {
        if (boolean) commonProgress.show() else commonProgress.hide()
    }

    override fun showMessage(resId: Int) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show()
    }

    /**
     * The review is requested only when online. Otherwise the user sees a toast and no request is
     * made.
     */
    override fun onContestHistoryItemSelected(history: ContestHistoryResponse.History) {
        if (this.isNetworkAvailable())
            mViewModel.getQuestionsToReview(history.contestId, history.userId.toString())
        else
            Toast.makeText(this, "Please check your internet connection", Toast.LENGTH_SHORT).show()
    }

    companion object {
        /**
         * Only the first entry of the response list is read, so the response must hold at least
         * one entry. An empty question list shows an error toast instead of opening the review.
         */
        private fun showContestReview(activity: ContestHistoryActivity, reviews: AssessmentResponse) {
            val questions = reviews.responseList[0].questionDetails
            if (questions.isNotEmpty()) {
                val questions1 = reviews.responseList[0].questionDetails
                val instance = ReviewFragment()
                val pair = Pair("com.brasaren.vpsjangipur:BUNDLE_ASSESSMENT_QUESTIONS",
                        questions1)
                val pair2 = Pair<String, Boolean>("com.brasaren.vpsjangipur:BUNDLE_IS_CONTEST_REVIEW",
                        true)
                instance.arguments = bundleOf(pair, pair2)
                // Adding to the back stack lets back return from the review to the history list
                // instead of closing the activity.
                activity.supportFragmentManager.beginTransaction()
                        .replace(R.id.common_container, instance).addToBackStack(null).commit()
            } else {
                Toast.makeText(activity, R.string.err_contest_question, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
