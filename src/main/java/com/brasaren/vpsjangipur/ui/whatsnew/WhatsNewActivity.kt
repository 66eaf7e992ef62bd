/*
 * Shows WhatsNewFragment under the app bar, with the app icon hidden and the title taken from a
 * string resource.
 */
package com.brasaren.vpsjangipur.ui.whatsnew

import android.os.Bundle
import com.brasaren.vpsjangipur.R
import app.base.BaseActivity
import app.promo.WhatsNewFragment
import app.util.resString

class WhatsNewActivity : BaseActivity() {

    override fun initView(savedInstanceState: Bundle?) {

        hideAppIcon()
        supportActionBar?.title = resString(this, R.string.title_activity_whats_new)

        // The title is set on every creation, but the fragment is added only once because the
        // fragment manager restores it.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.common_container, WhatsNewFragment())
                .commit()
        }
    }

    override fun getLayout(): Int = R.layout.common_container_with_app_bar

    override fun getMenuRes(): Int = 0
}
