/*
 * Shows StudentHistoryFragment in the common container, passing on the file id and path from the
 * launching intent as fragment arguments.
 */
package com.brasaren.vpsjangipur.mocktest.history

import android.os.Bundle
import androidx.core.os.bundleOf
import app.base.BaseActivity
import app.history.StudentHistoryFragment
import com.brasaren.vpsjangipur.R

class MockTestHistoryStudentActivity:BaseActivity() {
    override fun getLayout()=R.layout.common_container_with_app_bar

    override fun getMenuRes()=0

    override fun initView(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) return
        // Either extra may be missing; the resulting null is put into the arguments as is.
        val id=intent.getStringExtra("file_id")
        val path=intent.getStringExtra("file_path")
        val fragment=StudentHistoryFragment()
        // Keys are renamed on the way: "file_id" becomes "downloadid" and "file_path" becomes
        // "filepath".
        fragment.arguments = bundleOf("downloadid" to id,"filepath" to path)
        supportFragmentManager.beginTransaction().add(R.id.common_container, fragment).commit()
    }
}
