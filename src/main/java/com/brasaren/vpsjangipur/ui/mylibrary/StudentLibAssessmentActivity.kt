/*
 * Shows the file attached to one assessment in a full-screen container, choosing a viewer fragment
 * from the file type. The Assessment from the intent is turned into a ContentItem so the same
 * viewer fragments used elsewhere can read it. A selection callback swaps in a creation fragment
 * on the back stack. The library view-model and repository Koin modules live only as long as the
 * activity: they are loaded at creation before the base class runs and unloaded at destruction.
 */
package com.brasaren.vpsjangipur.ui.mylibrary

import android.os.Bundle
import android.widget.Toast
import app.assignment.detail.ImageViewerFragment
import app.assignment.detail.CreateLibraryContentFragment
import app.assignment.detail.OnContentSelectedListener
import app.assignment.detail.PdfContentFragment
import app.attachment.AudioViewerFragment
import app.base.BaseActivity
import com.brasaren.vpsjangipur.di.libraryRepositoryModule
import com.brasaren.vpsjangipur.di.libraryViewModelModule
import app.content.model.Assessment
import app.content.model.ContentItem
import com.brasaren.vpsjangipur.R
import org.koin.core.context.loadKoinModules
import org.koin.core.context.unloadKoinModules

class StudentLibAssessmentActivity : BaseActivity(), OnContentSelectedListener {

    override fun getLayout(): Int {
        return R.layout.common_container
    }

    override fun getMenuRes(): Int {
        return 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The modules are loaded before super.onCreate, so they are already registered while the
        // base class creates the activity and any restored fragments.
        loadKoinModules(listOf(libraryViewModelModule, libraryRepositoryModule))
        super.onCreate(savedInstanceState)
    }

    /**
     * While the video player has hidden the system bars, the first back press only brings them
     * back, and the next press takes the normal back path.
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

    override fun onDestroy() {
        unloadKoinModules(listOf(libraryViewModelModule, libraryRepositoryModule))
        super.onDestroy()
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The "assessment" extra is required; if it is missing, this line throws.
        val assessment = intent.getParcelableExtra<Assessment>("assessment")!!
        // The file location is contentFilePath and contentFileName joined with nothing in between,
        // so "files/" + "quiz.pdf" gives "files/quiz.pdf". The path part must therefore carry its
        // own trailing separator.
        val content = ContentItem(
            assessment.fileTypeId,
            assessment.id.toInt(),
            assessment.desc?:"",
            assessment.subjectName,
            assessment.topicName,
            assessment.contentFilePath + assessment.contentFileName,
            assessment.teacherId,
            assessmentId = assessment.id
        )
        // This runs only on first creation. After recreation the fragment manager restores the
        // fragment already in the container, and replacing it would reset it.
        if (savedInstanceState == null) {
            // A null or empty type adds nothing and leaves the container blank. Matching is a
            // case-insensitive substring test tried in the order image, video, pdf, audio, and the
            // first hit wins, so "Video/MP4" opens the player.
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
                        // The audio viewer gets only the path, which must be non-null here or the
                        // call throws.
                        val frag = AudioViewerFragment.newInstance(content.contentFilePath!!)
                        with(supportFragmentManager.beginTransaction()) {
                            replace(R.id.container, frag)
                            commit()
                        }
                    } else {
                        // Any type matching none of the four closes the activity after the toast.
                        Toast.makeText(
                            this@StudentLibAssessmentActivity,
                            "File type not supported",
                            Toast.LENGTH_SHORT
                        ).show()
                        finish()
                    }
                }
            }
        }
    }

    /**
     * The creation fragment is pushed on the back stack, so back returns to the viewer. A null
     * assessmentId is passed on as null.
     */
    override fun onSelected(content: ContentItem) {
        val frag =
            CreateLibraryContentFragment.newInstance(content.assessmentId?.toInt(), content.contentId)
        with(supportFragmentManager.beginTransaction()) {
            replace(R.id.container, frag)
            addToBackStack(null)
            commit()
        }
    }
}
