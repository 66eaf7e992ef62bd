package com.brasaren.vpsjangipur.ui.gartavio.questionbank

import android.os.Bundle
import app.base.BaseActivity
import app.gartavio.questionbank.handlers.QuestionBankFragment
import com.brasaren.vpsjangipur.R

class QuestionBankActivity : BaseActivity() {

    /**
     * The fragment is added on first creation only, so a recreated activity keeps the restored one.
     */
    override fun initView(bundle: Bundle?) {
        if (bundle != null) return
        val fragment = QuestionBankFragment()
        supportFragmentManager.beginTransaction()
            .add(R.id.common_container, fragment)
            .commit()
    }

    override fun getLayout() = R.layout.common_container_with_app_bar

    override fun getMenuRes() = 0
}
