/*
 * Shows one library content image with pan and zoom, under a title made of the content name,
 * subject and topic, with buttons to submit, close or pick an assessment. onCreate reads the
 * ContentItem that newInstance packed into the arguments, records the start time and pushes the
 * content id into the view model trigger. onActivityCreated observes the view model's subjects,
 * which fill two parallel assessment lists used by the take-test dialog. onViewCreated starts a
 * Glide bitmap load into imageTarget. onStart and onStop each queue a status record covering the
 * time since creation.
 */
package app.assignment.detail

import android.content.Intent
import com.brasaren.vpsjangipur.ui.mylibrary.StudentLibAssessmentActivity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.text.buildSpannedString
import androidx.core.text.inSpans
import androidx.lifecycle.Observer
import androidx.work.WorkManager
import app.account.ProfilePrefs
import app.base2.BaseFragment2
import app.result.Result
import app.util.hide
import app.util.requestManager
import app.util.show
import app.util.showToast
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.brasaren.vpsjangipur.R
import app.content.model.Assessment
import app.content.model.ContentItem
import app.content.model.StudentLibraryViewModel
import app.model.assessment.ContentSubmission
import com.brasaren.vpsjangipur.ui.mylibrary.service.LibraryContentStatusWorker
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.util.Calendar

class ImageViewerFragment : BaseFragment2() {

    /**
     * Set in onAttach and cleared in onDetach; the submit button calls onSelected on it.
     */
    private var listener:OnContentSelectedListener? = null
    private lateinit var libraryContent:ContentItem
    /**
     * Set once in onCreate and never reset, so each status record spans from creation to the
     * moment it is posted.
     */
    private var startTimeMillis:Long = 0

    /**
     * NONE skips locking; it is first used from lifecycle callbacks in onCreate.
     */
    private val libraryViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel<StudentLibraryViewModel>()
    }
    /**
     * Kept index-aligned with contentAssessments, so dialog position i selects
     * contentAssessments[i].
     */
    private val assessmentTitles = arrayListOf<String>()
    private val contentAssessments = arrayListOf<Assessment>()
    /**
     * Only a Success result replaces both lists; other results keep the previous ones. A null data
     * in a Success throws at the !!.
     */
    private val assessmentsObserver = object : Observer<Result<List<Assessment>>> {
        override fun onChanged(result: Result<List<Assessment>>?) {
            when(result) {
                is Result.Success -> {
                    contentAssessments.clear()
                    contentAssessments.addAll(result.data!!)

                    assessmentTitles.clear()
                    // A null desc becomes an empty title rather than being dropped, which keeps
                    // the positions aligned.
                    assessmentTitles.addAll(contentAssessments.map { it.desc?:"" })
                }
                else -> {}
            }
        }
    }

    override fun getMenu(): Int = 0

    override fun getLayout(): Int = R.layout.fragment_image_viewer

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Bound to viewLifecycleOwner, so updates stop once the view is destroyed.
        libraryViewModel.subjects.observe(viewLifecycleOwner, assessmentsObserver)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnContentSelectedListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement IStudentSubmitAnswer")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        startTimeMillis = Calendar.getInstance().timeInMillis

        // The key must match the one used in newInstance; a missing argument or value throws here.
        libraryContent = arguments!!.getParcelable("com.brasaren.vpsjangipur:BUNDLE_EXTRA_CONTENT")!!
        libraryViewModel.subjectIdTrigger.value = libraryContent.contentId.toString()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Clearing the target cancels any pending load before the request manager is shut down.
        requestManager.clear(imageTarget)
        requestManager.onDestroy()
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onStart() {
        super.onStart()
        // Both onStart and onStop post a record, so one visit yields overlapping records that
        // share startTimeMillis.
        postContentStatus()
        // Glide's request lifecycle is forwarded by hand from this fragment's callbacks.
        requestManager.onStart()
    }

    override fun onStop() {
        super.onStop()
        postContentStatus()
        requestManager.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<LinearLayout>(R.id.imageViewerTitleBar).show()
        view.findViewById<MaterialCardView>(R.id.cardImageReply).hide()
        view.findViewById<MaterialButton>(R.id.imageViewerSubmitAnswer).setOnClickListener {
            listener?.onSelected(libraryContent)
        }
        view.findViewById<ImageButton>(R.id.imgBtnCloseImageViewer).setOnClickListener {
            activity?.onBackPressed()
        }
        view.findViewById<TextView>(R.id.imageViewerTitle).apply {
            text = buildSpannedString {
                append(libraryContent.contentName)
                append("\n")
                // The subject and topic line is drawn at 70% of the title size.
                inSpans(RelativeSizeSpan(.7f)) {
                    append("${libraryContent.subjectName} | ${libraryContent.topicName}")
                }
            }
        }

        view.findViewById<MaterialButton>(R.id.imageViewerTakeTest).setOnClickListener {
            // The list stays empty until the observer gets a Success, so an early tap shows the
            // "No assessment found" toast.
            if (contentAssessments.isNotEmpty()) {
                MaterialDialog(context!!).show {
                    title(R.string.dialog_title_select_assessment)
                    // With waitForPositiveButton false, a tap opens the assessment at once and
                    // then dismisses the dialog.
                    listItems(items = assessmentTitles, waitForPositiveButton = false) { d, position, _ ->
                        val assessment = contentAssessments[position]
                        showToast("Open assessment with ${assessment.desc}")
                        startActivity(Intent(context, StudentLibAssessmentActivity::class.java).putExtra("assessment", assessment))
                        d.dismiss()
                    }
                    negativeButton(R.string.cancel)
                }
            } else {
                showToast("No assessment found")
            }
        }

        view.findViewById<MaterialButton>(R.id.imgBtnShowHistory).setOnClickListener {
            showToast("No history found")
        }

        // The progress bar is hidden again by either onResourceReady or onLoadFailed.
        view.findViewById<ProgressBar>(R.id.imageViewerProgressBar).show()
        requestManager.asBitmap().apply {
            load(libraryContent.contentFilePath)
            into(imageTarget)
        }
    }

    /**
     * On success the decoded bitmap goes to a SubsamplingScaleImageView, which handles pan and
     * zoom.
     */
    private val imageTarget = object : CustomTarget<Bitmap>() {
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            view!!.findViewById<ProgressBar>(R.id.imageViewerProgressBar).hide()
            view!!.findViewById<SubsamplingScaleImageView>(R.id.imgSuggestion).setImage(ImageSource.bitmap(resource))
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            view!!.findViewById<ProgressBar>(R.id.imageViewerProgressBar).hide()
            showToast("Unable to load image")
        }

        override fun onLoadCleared(placeholder: Drawable?) {}
    }

    // Queues a status record with the time span this content was viewed
    fun postContentStatus() {
        // The no-argument getInstance uses the default WorkManager instance.
        WorkManager.getInstance().apply {
            val cal = Calendar.getInstance()
            enqueue(LibraryContentStatusWorker.buildWorkRequest(ContentSubmission().apply {
                contentId = libraryContent.contentId
                studentId = ProfilePrefs.getStudentId(activity!!)
                studentContentStartTs = startTimeMillis.toString()
                studentContentEndTs = cal.timeInMillis.toString()
                // The duration is in milliseconds. For example, start 1,000,000 and end 1,045,000
                // give 45000. Spans above Int.MAX_VALUE ms wrap on toInt.
                duration = (cal.timeInMillis - startTimeMillis).toInt()
                fileTypeId = libraryContent.contentFileType
                status = "C"
                studentContentFileName = libraryContent.contentName
                studentContentPath = libraryContent.contentFilePath
                lastUpdateId = ProfilePrefs.getStudentId(activity!!)
            }))
        }
    }

    companion object {
        /**
         * The content is stored under the same key that onCreate reads back.
         */
        fun newInstance(content: ContentItem) = ImageViewerFragment().apply {
            arguments = bundleOf(
                "com.brasaren.vpsjangipur:BUNDLE_EXTRA_CONTENT" to content
            )
        }
    }
}
