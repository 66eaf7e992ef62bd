/*
 * Shows the leaderboard fragment in the app-bar container and serves as the listener for the
 * feedback rating dialog.
 */
package com.brasaren.vpsjangipur.ui.contest.young_ruskin.result

import android.os.Bundle
import android.widget.Toast
import app.base.BaseActivity
import app.history.FeedbackRatingDialog as FeedbackDialog
import app.contest.admin.YRBLeaderboardFragment
import com.brasaren.vpsjangipur.R

class YRBLeaderBoardActivity : BaseActivity(),FeedbackDialog.OnFeedbackSelectedListener {


    override fun initView(savedInstanceState: Bundle?) {
        // The fragment is added only on first creation, because add would otherwise stack a second
        // leaderboard over the restored one.
        if(savedInstanceState == null){
            val fragment = YRBLeaderboardFragment()
            supportFragmentManager.beginTransaction()
                .add(R.id.common_container , fragment).commit()

        }
    }

    /**
     * All four values are ignored here and nothing is sent anywhere, so the callback only shows a
     * fixed success toast.
     */
    override fun onFeedbackSelected(
        downloadid: String,
        feedback: String,
        additionFeedback: String,
        studentID: String
    ) {
        val toast = Toast.makeText(
            this,
            "Feedback Submitted Successfully",
            Toast.LENGTH_SHORT
        )
        toast.show()
    }

    override fun getLayout(): Int {
        return R.layout.common_container_with_app_bar
    }

    override fun getMenuRes(): Int {
        return 0
    }
}
