/*
 * Opens a review screen for one assessment: initView copies the "assessmentId" and "mark" intent
 * extras into the arguments of an AssessmentReviewFragment and adds it to the common container.
 */
package com.brasaren.vpsjangipur.ui.viewer.review

import android.os.Bundle
import androidx.core.os.bundleOf
import com.brasaren.vpsjangipur.R
import app.base.BaseActivity
import app.assessment.review2.AssessmentReviewFragment

class AssessmentReviewActivity : BaseActivity() {

    override fun initView(savedInstanceState: Bundle?) {
        // On recreation the fragment manager has already restored the fragment, so adding another
        // would stack a duplicate.
        if (savedInstanceState != null) return

        val assessmentId: String = intent.getStringExtra("assessmentId")
        val mark: String = intent.getStringExtra("mark")

        val fragment = AssessmentReviewFragment().apply {
            arguments = bundleOf(
                "assessmentId" to assessmentId,
                "mark" to mark
            )
        }

        supportFragmentManager.beginTransaction()
            .add(R.id.common_container, fragment)
            .commit()
    }

    override fun getLayout(): Int = R.layout.common_container_with_app_bar

    override fun getMenuRes(): Int = 0
}
