/*
 * Shows a library ContentItem passed in the intent by choosing an image, video, PDF or audio
 * fragment from its file type. It uses the same back handling as the assessment screen, takes the
 * item as it is and loads no Koin modules of its own. A selection pushes a creation fragment on
 * the back stack.
 */
package com.brasaren.vpsjangipur.ui.mylibrary

import android.os.Bundle
import android.widget.Toast
import app.assignment.detail.CreateLibraryContentFragment
import app.assignment.detail.ImageViewerFragment
import app.assignment.detail.OnContentSelectedListener
import app.assignment.detail.PdfContentFragment
import app.attachment.AudioViewerFragment
import app.base.BaseActivity
import app.content.model.ContentItem
import com.brasaren.vpsjangipur.R

class StudentLibContentMediaActivity : BaseActivity(), OnContentSelectedListener {

    override fun getLayout(): Int {
        return R.layout.common_container
    }

    override fun getMenuRes(): Int {
        return 0
    }

    /**
     * When the video player is current and has hidden the system UI, back restores the UI instead
     * of leaving. Otherwise, including when the container is empty, the default back handling
     * runs.
     */
    override fun onBackPressed() {
        supportFragmentManager.apply {
            findFragmentById(R.id.container)?.let {
                if (it is StudentLibContentVideoPlayerFragment) {
                    if (!it.isSystemUIVisible)
                        it.showSystemUI()
                    else super.onBackPressed()
                } else super.onBackPressed()
            } ?: super.onBackPressed()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The "content" extra is required; if it is missing, this line throws.
        val content = intent.getParcelableExtra<ContentItem>("content")!!
        // This is skipped after recreation because the fragment manager restores the shown
        // fragment itself.
        if (savedInstanceState == null) {
            // Matching is a case-insensitive substring test tried in the order image, video, pdf,
            // audio, and the first hit wins. A type containing both "video" and "audio" opens the
            // video player. A null or empty type leaves the container empty.
            content.contentFileType?.let {
                if (it.isNotEmpty()) {
                    if (it.contains("image", true)) {
                        val frag = ImageViewerFragment.newInstance(content)
                        with(supportFragmentManager.beginTransaction()) {
                            replace(R.id.container, frag)
                            commit()
                        }
                    } else if (it.contains("video", true)) {
                        val frag = StudentLibContentVideoPlayerFragment.newInstance(content)
                        with(supportFragmentManager.beginTransaction()) {
                            replace(R.id.container, frag)
                            commit()
                        }
                    } else if (it.contains("pdf", true)) {
                        val frag = PdfContentFragment.newInstance(content)
                        with(supportFragmentManager.beginTransaction()) {
                            replace(R.id.container, frag)
                            commit()
                        }
                    } else if (it.contains("audio", true)) {
                        // The audio viewer takes only the path, and a null path throws here.
                        val frag = AudioViewerFragment.newInstance(content.contentFilePath!!)
                        with(supportFragmentManager.beginTransaction()) {
                            replace(R.id.container, frag)
                            commit()
                        }
                    } else {
                        // Any other type shows a toast and finishes the activity.
                        Toast.makeText(
                            this@StudentLibContentMediaActivity,
                            "File type not supported",
                            Toast.LENGTH_SHORT
                        ).show()
                        finish()
                    }
                }
            }
        }
    }

    override fun onSelected(content: ContentItem) {
        // No assessment exists on this screen, so 0 goes where the assessment screen passes the
        // assessment id. The back stack entry lets back return to the viewer.
        val frag = CreateLibraryContentFragment.newInstance(0, content.contentId)
        with(supportFragmentManager.beginTransaction()) {
            replace(R.id.container, frag)
            addToBackStack(null)
            commit()
        }
    }
}
