/*
 * Hosts MockTestHistoryFragment in the common container of a layout with an app bar, with no
 * options menu.
 */
package com.brasaren.vpsjangipur.mocktest.history

import android.os.Bundle
import app.base.BaseActivity
import app.history.MockTestHistoryFragment
import com.brasaren.vpsjangipur.R

class MockTestHistoryActivity:BaseActivity() {
    override fun getLayout() =R.layout.common_container_with_app_bar
    override fun getMenuRes() = 0
    override fun initView(savedInstanceState: Bundle?) {
        // On recreation the fragment manager restores the existing fragment, so returning here
        // avoids adding a second copy.
        if (savedInstanceState != null) return
        val fragment = MockTestHistoryFragment()
        supportFragmentManager.beginTransaction().add(R.id.common_container, fragment).commit()
    }
}
