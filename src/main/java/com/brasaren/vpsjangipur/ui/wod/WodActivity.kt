/*
 * Word of the Day screen: hides the toolbar app icon, sets the title and adds WodFragment to the
 * common container.
 */
package com.brasaren.vpsjangipur.ui.wod

import android.os.Bundle
import android.view.View
import com.brasaren.vpsjangipur.R
import app.base.BaseActivity
import app.wod.WodFragment
import app.util.hide
import app.util.resString

class WodActivity : BaseActivity() {

    override fun initView(savedInstanceState: Bundle?) {

        val appIcon: View = findViewById(R.id.toolbar_app_icon)
        appIcon.hide()

        supportActionBar?.title = resString(this, R.string.title_activity_wod)

        // Only on first creation; after recreation the restored WodFragment stays in the
        // container.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.common_container, WodFragment())
                .commit()
        }
    }

    override fun getLayout(): Int = R.layout.common_container_with_app_bar

    override fun getMenuRes(): Int = 0
}
