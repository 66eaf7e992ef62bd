/*
 * Puts a video gallery fragment in a single container and routes the back button through it. While
 * the gallery is not in inline mode, back asks the gallery to show the system UI instead of
 * leaving the screen.
 */
package com.brasaren.vpsjangipur.ui.contest.young_ruskin

import android.os.Bundle
import app.base.BaseActivity
import app.contest.ui.VideoGalleryFragment
import com.brasaren.vpsjangipur.R

class RuskinVideoGalleryActivity : BaseActivity() {


    override fun initView(savedInstanceState: Bundle?) {
        // The fragment is created only on first start, because after recreation the fragment
        // manager restores the existing one with its state.
        if (savedInstanceState == null) {
            val fragment = VideoGalleryFragment()
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, fragment).commit()
        }
    }

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.container)
        if (fragment is VideoGalleryFragment) {
            // In non-inline mode the activity stays open, and it finishes only when isInlineMode
            // is true or another fragment holds the container.
            if (!fragment.isInlineMode) {
                fragment.showSystemUI()
            } else {
                super.onBackPressed()
            }
        } else {
            super.onBackPressed()
        }
    }


    override fun getLayout(): Int {
        return R.layout.common_container
    }

    override fun getMenuRes(): Int {
        return 0
    }
}
