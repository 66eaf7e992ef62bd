/*
 * Hosts a mock paper in one container and, when the paper asks to show an answer file, puts a
 * content viewer over it in the same container.
 */
package com.brasaren.vpsjangipur.ui.garrilor

import android.os.Bundle
import app.assignment.detail2.ContentViewerFragment
import app.base.BaseActivity
import app.institute.MockPaperFragment
import com.brasaren.vpsjangipur.R

class LiveClassAssessmentActivity : BaseActivity(), MockPaperFragment.Callback {
    override fun openAnswerFile(contentType: String, contentPath: String) {
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.common_container, ContentViewerFragment.newInstance(contentType, contentPath))
            // Adding the viewer to the back stack lets Back return to the paper instead of closing
            // the activity.
            addToBackStack(null)
        }.commit()
    }

    override fun getLayout(): Int = R.layout.common_container_with_app_bar

    override fun getMenuRes(): Int = 0

    override fun initView(savedInstanceState: Bundle?) {
        // Uses add rather than replace; on recreation the restored paper is kept.
        if (savedInstanceState != null) return
        supportFragmentManager.beginTransaction()
            .add(R.id.common_container, MockPaperFragment())
            .commit()

    }
}
