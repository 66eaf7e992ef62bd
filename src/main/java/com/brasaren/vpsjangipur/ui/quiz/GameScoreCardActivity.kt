/*
 * Displays the text of the "score" extra exactly as given and closes on the done button;
 * QuizActivity starts it with the final score turned into a string.
 */
package com.brasaren.vpsjangipur.ui.quiz

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import app.base.BaseActivity
import com.brasaren.vpsjangipur.R

/**
 * Shows the final score of a workshop game, handed over in the "score" extra.
 */
class GameScoreCardActivity : BaseActivity() {

    override fun getLayout() = R.layout.activity_game_score_card

    override fun getMenuRes() = 0

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.gameScore).text = intent.getStringExtra("score")
        findViewById<Button>(R.id.btnGameScoreDone).setOnClickListener { finish() }
    }
}
