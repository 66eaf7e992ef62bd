/*
 * Shows a library PDF: the viewer downloads the remote file and reports back through the
 * DownloadFile listener methods, and only then is the page adapter built. At creation the content
 * item is read from arguments and its id pushed to the view model, whose subjects data fills the
 * assessment lists used by the test button's picker. The host activity must implement
 * OnContentSelectedListener, which receives the content when the answer is submitted. On every
 * start and stop a status submission covering the time since creation is queued for a background
 * worker.
 */
package app.assignment.detail

import android.content.Intent
import com.brasaren.vpsjangipur.ui.mylibrary.StudentLibAssessmentActivity
import android.content.Context
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.work.WorkManager
import app.account.ProfilePrefs
import app.base2.BaseFragment2
import app.model.assessment.ContentSubmission
import app.result.Result
import app.util.ViewUtils2
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.brasaren.vpsjangipur.R
import app.content.model.Assessment
import app.content.model.ContentItem
import app.content.model.StudentLibraryViewModel
import com.brasaren.vpsjangipur.ui.mylibrary.service.LibraryContentStatusWorker
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.util.Calendar

class PdfContentFragment : BaseFragment2(), es.voghdev.pdfviewpager.library.remote.DownloadFile.Listener {

	companion object {
		/**
		 * Key under which newInstance stores the ContentItem parcelable that onCreate reads back.
		 */
		const val BUNDLE_EXTRA_CONTENT = "com.brasaren.vpsjangipur:BUNDLE_EXTRA_CONTENT"

		fun newInstance(content: ContentItem): PdfContentFragment {
			val fragment = PdfContentFragment()
			fragment.arguments = bundleOf(BUNDLE_EXTRA_CONTENT to content)
			return fragment
		}
	}

	private val libraryViewModel: StudentLibraryViewModel by lazy(LazyThreadSafetyMode.NONE) {
		getViewModel<StudentLibraryViewModel>()
	}

	/**
	 * Set in onCreate, so onCreateView, onViewCreated and postContentStatus can rely on it.
	 */
	private lateinit var libraryContent: ContentItem
	private lateinit var mRemotePDFViewer: es.voghdev.pdfviewpager.library.RemotePDFViewPager

	private var callback: OnContentSelectedListener? = null
	/**
	 * Epoch millis taken once in onCreate; the start timestamp of every submission this fragment
	 * queues.
	 */
	private var openTime: Long = 0L

	/**
	 * Assigned only in onSuccess, which is why onDestroy checks isInitialized before closing it.
	 */
	private lateinit var mPDFAdapter: es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter

	/**
	 * Kept in the same order as contentAssessments, so a picker position indexes both lists.
	 */
	private val assessmentTitles = arrayListOf<String>()
	private val contentAssessments = arrayListOf<Assessment>()
	/**
	 * Only a Success replaces both lists, and any other result keeps the previous ones; an
	 * assessment with a null desc shows as an empty title.
	 */
	private val assessmentsObserver: Observer<Result<List<Assessment>>> = Observer { resource ->
		if (resource is Result.Success) {
			contentAssessments.clear()
			contentAssessments.apply { addAll(resource.data!!) }
			assessmentTitles.clear()
			assessmentTitles.apply { addAll(contentAssessments.map { it.desc?:"" }) }
		}
	}

	override fun onSuccess(title: String, filePath: String) {
		// The download can finish after the view or context is gone, and building the adapter then
		// would fail.
		if (view == null || context == null) return

		isProcessing(false)

		mPDFAdapter = es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter(context, filePath)
		mRemotePDFViewer.adapter = mPDFAdapter

		// Both views are re-laid-out once the pages are in place.
		requireView().findViewById<LinearLayout>(R.id.pdfContentTitleBar).apply {
			requestLayout()
		}

		requireView().findViewById<MaterialCardView>(R.id.cardPdfReply).apply {
			requestLayout()
		}

	}

	override fun onFailure(
		e1: Exception
	) {
		// Stops here if the view was already destroyed, since isProcessing calls requireView.
		if (view == null) return
		isProcessing(false)
		ViewUtils2.snackbar(mRemotePDFViewer, R.string.err_pdf_view)
	}

	override fun onProgressUpdate(pagesRead: Int, totalPages: Int) {
	}

	/**
	 * Needs a created view, because requireView throws when there is none.
	 */
	fun isProcessing(dis: Boolean) {
		if (dis) {
			ViewUtils2.show(requireView().findViewById<ProgressBar>(R.id.pdfContentProgressBar))
		} else {
			ViewUtils2.hide(requireView().findViewById<ProgressBar>(R.id.pdfContentProgressBar))
		}
	}

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		// Bound to the view lifecycle, so updates stop when the view is destroyed.
		libraryViewModel.subjects.observe(viewLifecycleOwner, assessmentsObserver)
	}

	override fun onAttach(context: Context) {
		super.onAttach(context)
		// A host without the listener fails on attach rather than later, when submit is clicked.
		if (context is OnContentSelectedListener) {
			callback = context
		} else {
			throw RuntimeException("$context must implement IContentViewerCallback")
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		openTime = Calendar.getInstance().timeInMillis
		// The arguments must hold the parcelable; if they don't, the !! throws here.
		libraryContent = getArguments()!!.getParcelable(BUNDLE_EXTRA_CONTENT)!!
		// Runs before onActivityCreated attaches the subjects observer.
		libraryViewModel.subjectIdTrigger.value = libraryContent.contentId.toString()
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		// The base class inflates getLayout(); the cast lets the PDF container be looked up.
		val contentView = super.onCreateView(inflater, container, savedInstanceState) as ViewGroup

		// The download starts here with this fragment as listener; onSuccess or onFailure follows.
		mRemotePDFViewer = es.voghdev.pdfviewpager.library.RemotePDFViewPager(
			context,
			libraryContent.contentFilePath,
			this
		)
		contentView.apply {
			findViewById<FrameLayout>(R.id.remotePdfContainer).addView(mRemotePDFViewer)
		}

		return contentView
	}

	override fun onDestroy() {
		super.onDestroy()
		// The adapter only exists once the document has been downloaded
		if (::mPDFAdapter.isInitialized) {
			mPDFAdapter.close()
		}
	}

	override fun onDetach() {
		super.onDetach()
		callback = null
	}

	override fun onStart() {
		super.onStart()
		// Start and stop both post, so one visit queues two submissions with the same start time.
		postContentStatus()
	}

	override fun onStop() {
		super.onStop()
		postContentStatus()
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		// The progress bar stays visible until a download callback hides it.
		ViewUtils2.hide(requireView().findViewById<MaterialCardView>(R.id.cardPdfReply))

		isProcessing(true)

		ViewUtils2.show(requireView().findViewById<LinearLayout>(R.id.pdfContentTitleBar))

		requireView().findViewById<MaterialButton>(R.id.pdfSubmitAnswer).setOnClickListener {
			callback?.onSelected(libraryContent)
		}

		requireView().findViewById<TextView>(R.id.pdfContentTitle).apply {
			// For name "Algebra", start is 8, just after the newline, so only the "subject |
			// topic" line is drawn at 70% size.
			val spannableBuilder = SpannableStringBuilder()
			spannableBuilder.append(libraryContent.contentName)
			spannableBuilder.append("\n")
			val bsb = RelativeSizeSpan(0.7f)
			val start = spannableBuilder.length
			spannableBuilder.append("${libraryContent.subjectName} | ${libraryContent.topicName}")
			spannableBuilder.setSpan(
				bsb,
				start,
				spannableBuilder.length,
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE
			)
			text = spannableBuilder
		}

		requireView().findViewById<ImageButton>(R.id.imgBtnPdfContentClose).setOnClickListener {
			activity?.onBackPressed()
		}

		requireView().findViewById<MaterialButton>(R.id.imgBtnPdfContentHistory).setOnClickListener {
			ViewUtils2.toast(this, "No history found")
		}

		requireView().findViewById<MaterialButton>(R.id.pdfContentTest).setOnClickListener {
			// An empty list, whether it hasn't loaded yet or the content has no assessments, gives
			// a toast instead of an empty picker.
			if (contentAssessments.isNotEmpty()) {
				MaterialDialog(context!!).show {
					title(R.string.dialog_title_select_assessment)
					listItems(
						items = assessmentTitles, waitForPositiveButton = false
					) { dialog, position, _ ->
						// Assessment picked!
						val assessment = contentAssessments[position]
						ViewUtils2.toast(
							this@PdfContentFragment,
							"Open assessment with ${assessment.desc}"
						)
						startActivity(Intent(context, StudentLibAssessmentActivity::class.java).putExtra("assessment", assessment))
						dialog.dismiss()
					}

					negativeButton(R.string.cancel)
				}
			} else {
				ViewUtils2.toast(this, "No assessment found")
			}
		}
	}

	fun postContentStatus() {
		val workManager = WorkManager.getInstance()
		// Inside this block timeInMillis is the current time, the end of the viewed span.
		with(Calendar.getInstance()) {
			val submission = ContentSubmission().apply {
				contentId = libraryContent.contentId
				studentId = ProfilePrefs.getStudentId(activity!!)
				studentContentStartTs = openTime.toString()
				studentContentEndTs = timeInMillis.toString()
				// For openTime 1000 and now 61000 this is 60000 milliseconds, narrowed to Int.
				duration = (timeInMillis - openTime).toInt()
				fileTypeId = libraryContent.contentFileType
				status = "C"
				studentContentFileName = libraryContent.contentName
				studentContentPath = libraryContent.contentFilePath
				lastUpdateId = ProfilePrefs.getStudentId(activity!!)
			}
			// Queue the status of the viewed content for the background worker
			workManager.enqueue(LibraryContentStatusWorker.buildWorkRequest(submission))
		}
	}

	override fun getLayout(): Int = R.layout.fragment_pdf_viewer

	override fun getMenu(): Int = 0
}
