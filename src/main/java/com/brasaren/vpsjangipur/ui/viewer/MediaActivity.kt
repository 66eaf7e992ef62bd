/*
 * Hosts one content fragment in R.id.container, chosen from the launching intent's extras. A
 * downloaded item takes priority over the selected activity, and either one is shown as a question
 * paper or in the video player. The question paper fragment calls back through openPdf, which puts
 * a PDF viewer on the back stack. While the video player is in the container, Back first restores
 * hidden system UI before leaving.
 */
package com.brasaren.vpsjangipur.ui.viewer

import android.os.Bundle
import androidx.core.os.bundleOf
import app.activity.model2.Activity2
import app.assessment.questionpaper.QuestionPaperFragment
import app.attachment.PdfViewerFragment
import app.base.BaseActivity
import app.data.download.ContentItem
import com.brasaren.vpsjangipur.R

class MediaActivity : BaseActivity(), QuestionPaperFragment.OnShowPdfListener {

    override fun initView(savedInstanceState: Bundle?) {
        // On recreation the fragment manager restores the existing fragment, so adding another
        // here would stack a duplicate.
        if (savedInstanceState != null) return
        val selectedActivity = intent.getParcelableExtra<Activity2>("com.brasaren.vpsjangipur:EXTRA_ACTIVITY")
        val selectedContent = intent.getParcelableExtra<Activity2.Content>("com.brasaren.vpsjangipur:EXTRA_ACTIVITY_CONTENT")
        val downloadedContent = intent.getParcelableExtra<ContentItem>("com.brasaren.vpsjangipur:EXTRA_DOWNLOADED_CONTENT")
        if (downloadedContent != null) {
            // The content type is compared ignoring case, so "pdf" also opens the question paper,
            // and every other type goes to the video player.
            if (downloadedContent.contentType.equals("PDF", true)) {
                val fragment = QuestionPaperFragment()
                // The downloaded item is the question paper's content
                fragment.arguments = bundleOf("com.brasaren.vpsjangipur:BUNDLE_DOWNLOADED_CONTENT" to downloadedContent)
                supportFragmentManager.beginTransaction().add(R.id.container, fragment).commit()
            } else {
                val fragment = VideoPlayerFragment()
                fragment.arguments = bundleOf("com.brasaren.vpsjangipur:BUNDLE_EXTRA_DOWNLOAD" to downloadedContent)
                supportFragmentManager.beginTransaction().add(R.id.container, fragment).commit()
            }
        } else {
            // Without a downloaded item, the activity extra is required, and a missing one throws
            // here.
            if (selectedActivity!!.isQuestion) {
                val fragment = QuestionPaperFragment()
                fragment.arguments = bundleOf("com.brasaren.vpsjangipur:BUNDLE_SELECTED_ACTIVITY" to selectedActivity,
                    "com.brasaren.vpsjangipur:BUNDLE_SELECTED_CONTENT" to selectedContent)
                supportFragmentManager.beginTransaction().add(R.id.container, fragment).commit()
            } else {
                val fragment = VideoPlayerFragment()
                fragment.arguments = bundleOf("com.brasaren.vpsjangipur:BUNDLE_EXTRA_ACTIVITY" to selectedActivity,
                    "com.brasaren.vpsjangipur:BUNDLE_EXTRA_CONTENT" to selectedContent)
                supportFragmentManager.beginTransaction().add(R.id.container, fragment).commit()
            }
        }

    }

    /**
     * Replace swaps the paper out of the container, and addToBackStack lets Back pop the PDF
     * viewer and bring the paper back.
     */
    override fun openPdf(media: app.activity.model2.Media) {
        val fragment = PdfViewerFragment.newInstance(media.filePath)
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.container, fragment)
        transaction.addToBackStack(null)
        transaction.commit()
    }

    override fun onBackPressed() {
        if (supportFragmentManager.findFragmentById(R.id.container) is VideoPlayerFragment) {
            val dPlayerFragment = supportFragmentManager
                .findFragmentById(R.id.container) as VideoPlayerFragment
            // In full screen, the first Back only brings the system UI back, and a second Back
            // then proceeds as normal.
            if (!dPlayerFragment.isSystemUIVisible) {
                dPlayerFragment.showSystemUI()
            } else {
                super@MediaActivity.onBackPressed()
            }
        } else {
            super@MediaActivity.onBackPressed()
        }
    }

    override fun getLayout(): Int = R.layout.common_container

    override fun getMenuRes(): Int = 0
}
