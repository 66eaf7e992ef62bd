/*
 * Shows a single live-class content item, taken from the "assessment" intent extra, in an image,
 * video or PDF viewer chosen by its file type. Back first restores the video player's system UI if
 * it is hidden. Choosing content opens CreateLibraryContentFragment on the back stack.
 */
package com.brasaren.vpsjangipur.ui.garrilor

import android.os.Bundle
import android.widget.Toast
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.ui.mylibrary.StudentLibContentVideoPlayerFragment
import app.base.BaseActivity
import app.assignment.detail.CreateLibraryContentFragment
import app.assignment.detail.ImageViewerFragment
import app.assignment.detail.OnContentSelectedListener
import app.assignment.detail.PdfContentFragment
import app.content.model.ContentItem
import app.model.meeting.content.ContentItem as MeetingContentItem
import app.util.commitTransaction

class StudentLiveClassAssessmentActivity : BaseActivity(), OnContentSelectedListener {

    override fun getLayout(): Int = R.layout.common_container

    override fun getMenuRes(): Int = 0

    override fun initView(savedInstanceState: Bundle?) {
        // The !! throws if the activity was started without an "assessment" extra.
        val assessment =
            intent.getParcelableExtra<MeetingContentItem>("assessment")!!
        // The arguments map the meeting item positionally onto ContentItem, and teacherId is
        // widened to Long.
        val content = ContentItem(assessment.contentFiletype,
            assessment.contentId,
            assessment.contentName,
            assessment.subjectName,
            assessment.topicName,
            assessment.contentFilepath,
            assessment.teacherId.toLong())
        // After recreation the restored fragment is kept, and the item is not re-dispatched.
        if (savedInstanceState == null) {
            val fileType = content.contentFileType
            // A null or empty type returns without finishing, which leaves the container empty.
            if (fileType.isNullOrEmpty()) return
            // These are substring checks tried in order, so "image/png" opens the image viewer. A
            // type such as "audio/mpeg" matches none of them, shows a toast and finishes.
            if (fileType.contains("image")) {
                val f = ImageViewerFragment.newInstance(content)
                supportFragmentManager.commitTransaction {
                    replace(R.id.container, f)
                }
            } else if (fileType.contains("video")) {
                val f = StudentLibContentVideoPlayerFragment.newInstance(content)
                supportFragmentManager.commitTransaction {
                    replace(R.id.container, f)
                }
            } else if (fileType.contains("pdf")) {
                val f = PdfContentFragment.newInstance(content)
                supportFragmentManager.commitTransaction {
                    replace(R.id.container, f)
                }
            } else {
                Toast.makeText(this, "File type not supported", Toast.LENGTH_SHORT).show()
                finish()
            }
        }
    }

    /**
     * With the video player showing and the system UI hidden, the first Back only reveals the UI.
     * A later Back behaves normally.
     */
    override fun onBackPressed() {
        val isPlayerFragment =
            supportFragmentManager.findFragmentById(R.id.container) is StudentLibContentVideoPlayerFragment
        if (isPlayerFragment) {
            val fragment =
                supportFragmentManager.findFragmentById(R.id.container) as
                        StudentLibContentVideoPlayerFragment
            if (!fragment.isSystemUIVisible) {
                fragment.showSystemUI()
                return
            }
        }
        super.onBackPressed()
    }

    /**
     * A null assessmentId passes null through. Adding to the back stack lets Back return to the
     * viewer.
     */
    override fun onSelected(content: ContentItem) {
        val exam = content.assessmentId
        val f = CreateLibraryContentFragment.newInstance(exam?.toInt(),
            content.contentId)
        supportFragmentManager
            .commitTransaction {
            replace(
                R.id.container,
                f
            )
            addToBackStack(null)
            

        }

    }
}
