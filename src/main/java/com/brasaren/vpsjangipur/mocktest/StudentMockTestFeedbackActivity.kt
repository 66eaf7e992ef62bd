/*
 * Shows the feedback for one mock test, identified by the intent's downloadId, and opens any
 * content the student picks from it in a viewer that Back closes.
 */
package com.brasaren.vpsjangipur.mocktest

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.base.BaseActivity
import app.assignment.detail2.ContentViewerFragment
import app.assessment2.StudentMockTestFeedbackFragment
import com.brasaren.vpsjangipur.R

class StudentMockTestFeedbackActivity : BaseActivity(), StudentMockTestFeedbackFragment.ReviewListener {

    override fun getLayout(): Int = R.layout.common_container_with_app_bar

    override fun getMenuRes(): Int = 0

    override fun initView(savedInstanceState: Bundle?) {
        // On recreation the restored fragment is kept instead of adding a duplicate.
        if (savedInstanceState != null) return
        // A missing extra gives null, which bundleOf stores as is for the feedback fragment.
        val downloadId: String? = intent.getStringExtra("downloadId")
        val fragment: Fragment = StudentMockTestFeedbackFragment()
        fragment.arguments = bundleOf("downloadId" to downloadId)
        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(R.id.common_container, fragment).commit()
    }

    /**
     * Replaces the feedback screen with a viewer built from the content type and path; the back
     * stack entry lets Back bring the feedback screen back.
     */
    override fun onContentSelected(contentType: String, contentPath: String) {
        val f = ContentViewerFragment.newInstance(contentType, contentPath)
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.common_container, f)
        transaction.addToBackStack(null)
        transaction.commit()
    }
}
