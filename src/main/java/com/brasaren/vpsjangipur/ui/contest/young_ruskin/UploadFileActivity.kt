/*
 * Copies the "action" and "filePath" intent extras unchanged into the arguments of a new upload
 * fragment placed in the app-bar container, and a missing extra is passed on as null.
 */
package com.brasaren.vpsjangipur.ui.contest.young_ruskin

import android.os.Bundle
import androidx.core.os.bundleOf
import app.base.BaseActivity
import app.contest.ui.UploadFragment
import com.brasaren.vpsjangipur.R

class UploadFileActivity : BaseActivity() {

    override fun initView(savedInstanceState: Bundle?) {
        // This is skipped on recreation because add stacks fragments instead of replacing them, so
        // a second upload fragment would sit over the restored one.
        if (savedInstanceState == null) {
            val action = intent.getStringExtra("action")
            val filePath = intent.getStringExtra("filePath")
            val fragment = UploadFragment().apply {
                arguments = bundleOf(
                    "action" to action,
                    "filePath" to filePath
                )
            }
            supportFragmentManager.beginTransaction()
                    .add(R.id.common_container, fragment)
                    .commit()
        }
    }

    override fun getLayout(): Int {
        return R.layout.common_container_with_app_bar
    }

    override fun getMenuRes(): Int {
        return 0
    }
}
