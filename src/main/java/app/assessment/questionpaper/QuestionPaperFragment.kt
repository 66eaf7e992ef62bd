/*
 * Shows the question paper for one piece of assessment content: its title, the list of assessment
 * types, a share button and a PDF button that either downloads or opens the file. Content arrives
 * through the fragment arguments, either as a selected content plus activity or as a downloaded
 * content item, and isContentDownloaded picks which one supplies the id and title. onStart asks
 * the activity-scoped AssessmentViewModel for the content detail. resultObserver then turns that
 * result into the type list, the PDF button state and user messages. Download progress arrives as
 * local broadcasts to DownloadReceiver, which is registered only between onStart and onStop and
 * rewrites the button label; the button's click handler then acts on whatever label the button
 * currently shows.
 */
package app.assessment.questionpaper

import android.content.BroadcastReceiver
import app.activity.model2.Activity2.Content as ProductContent
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.result.Result
import app.base2.MvvmFragment
import app.assessment3.Assessment.AssessmentType
import app.activity.model2.Activity2
import app.activity.model2.Media
import app.data.download.ContentItem
import app.assessment.content.AssessmentViewModel
import app.lifecycle.CoroutineUtils
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.ui.assessment.AssessmentActivity
import com.brasaren.vpsjangipur.ui.downloads.DownloadService
import com.google.android.material.button.MaterialButton
import java.lang.ref.WeakReference
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException
import app.util.ViewUtils2
import timber.log.Timber

class QuestionPaperFragment : MvvmFragment<AssessmentViewModel>() {

    /**
     * Set from the arguments in onCreate; supplies the id and title whenever no downloaded item
     * was passed.
     */
    private var selectedContent: ProductContent? = null
    private var selectedActivity: Activity2? = null
    /**
     * When non-null, the fragment treats the content as already downloaded (see
     * isContentDownloaded).
     */
    private var downloadedContent: ContentItem? = null
    /**
     * The first Media of the fetched detail; it stays null until a successful result, so download
     * and open clicks do nothing before then.
     */
    private var downloadInfo: Media? = null
    /**
     * The assessment detail from the last successful result; the type click handler ignores clicks
     * while this is null.
     */
    private var typeGroup: AssessmentType.Detail? = null

    /**
     * Created in onCreate; the same instance is registered in onStart and unregistered in onStop.
     */
    private lateinit var mDownloadReceiver: DownloadReceiver
    private lateinit var mDownloadIntentFilter: IntentFilter
    /**
     * Set to the host in onAttach and cleared in onDetach, so an open request after detach does
     * nothing.
     */
    private var pdfListener: OnShowPdfListener? = null

    /**
     * Handles each state of the view model's content-detail LiveData: success fills the screen,
     * progress toggles the spinner, and failure maps the exception to a message.
     */
    private val resultObserver: Observer<in Result<ProductContent.Detail>> =
        object : Observer<Result<ProductContent.Detail>> {
            override fun onChanged(result: Result<ProductContent.Detail>) {
                when (result) {
                    is Result.Success<ProductContent.Detail> -> {
                        try {
                            // Only the first Media entry is used. An empty details list makes
                            // first() throw, and the catch below turns that into the empty-data
                            // message.
                            downloadInfo = result.data!!.details.first()
                            // The button switches to open mode only when the file is already
                            // downloaded; otherwise it keeps the label set in onViewCreated.
                            if (downloadInfo!!.downloaded) {
                                requireView().findViewById<MaterialButton>(R.id.btnDownloadQuestionPaper).run {
                                    icon = ViewUtils2.getDrawable(requireContext(),
                                        R.drawable.ic_picture_as_pdf_white_24dp)
                                    text = ViewUtils2.getString(
                                        this@QuestionPaperFragment,
                                        R.string.action_open_pdf
                                    )
                                }
                            }
                            // Load assessment types
                            typeGroup = result.data!!.assessmentDetail
                            val types = result.data!!.assessmentDetail.types
                            // The adapter is installed in onViewCreated, so the cast holds once
                            // the view exists. An empty type list shows a message instead of
                            // clearing the rows.
                            if (types.isNotEmpty()) {
                                requireView().findViewById<RecyclerView>(R.id.assessmentTypeList).apply {
                                    (adapter as AssessmentTypeAdapter).refresh(types)
                                }
                            } else {
                                showMessage(R.string.msg_empty_assessment)
                            }
                        } catch (e: Exception) {
                            Timber.e(e)
                            showMessage(R.string.err_empty_data)
                        }
                    }
                    is Result.Progress -> {
                        isProcessing(isLoading = result.loading)
                    }
                    is Result.Failure -> {
                        // Refused connections and both kinds of timeout read as no internet, an
                        // unresolved host reads as a server error, and anything else as an empty
                        // assessment; for example, a SocketTimeoutException shows msg_no_internet.
                        @StringRes val message =
                            when (result.e) {
                                is ConnectException ->
                                    R.string.msg_no_internet
                                is SocketTimeoutException ->
                                    R.string.msg_no_internet
                                is TimeoutException ->
                                    R.string.msg_no_internet
                                is UnknownHostException ->
                                    R.string.err_server_host
                                else ->
                                    R.string.msg_empty_assessment
                            }
                        showMessage(message)
                    }
                }
            }
        }

    /**
     * Holds the fragment weakly so a registered receiver does not keep a destroyed fragment alive;
     * broadcasts arriving after it is collected are dropped.
     */
    private class DownloadReceiver(context: QuestionPaperFragment) : BroadcastReceiver() {

        private val fragment = WeakReference(context)

        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.run {
                // Progress defaults to 0 when absent. The status counts as downloaded only when it
                // equals 2, and a missing status defaults to 3, so such a broadcast is treated as
                // progress.
                val progress = getIntExtra("com.brasaren.vpsjangipur:EXTRA_DOWNLOAD_PROGRESS", 0)
                val isDownloaded = getIntExtra("com.brasaren.vpsjangipur:EXTRA_DOWNLOAD_STATUS", 3) == 2
                val contentId = getStringExtra("com.brasaren.vpsjangipur:EXTRA_CONTENT_ID")

                fragment.get()?.run {
                    // Broadcasts for other content are ignored: the id is compared with the
                    // downloaded item's id if one was passed, otherwise with the selected
                    // content's id.
                    if (contentId == if (isContentDownloaded)
                            downloadedContent!!.contentId
                        else selectedContent!!.id)
                        if (isDownloaded) {
                            // Notify the user download is complete and can be opened
                            requireView().findViewById<MaterialButton>(R.id.btnDownloadQuestionPaper).apply {
                                text = ViewUtils2.getString(this@run, R.string.action_open_pdf)
                                icon = ViewUtils2.getDrawable(requireContext(),
                                    R.drawable.ic_picture_as_pdf_white_24dp)
                            }
                            showMessage(R.string.msg_download_complete)
                        } else {
                            // Display download progress
                            requireView().findViewById<MaterialButton>(R.id.btnDownloadQuestionPaper).run {
                                // For example, progress 42 shows "42%". That label matches neither
                                // button action, so clicks do nothing until the download finishes.
                                text = "$progress%"
                            }
                        }
                }
            }
        }
    }

    /**
     * Implemented by the host activity, which does the actual PDF display.
     */
    interface OnShowPdfListener {
        fun openPdf(content: Media)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails fast when the host cannot open PDFs, since the open action depends on it.
        if (context is OnShowPdfListener) {
            pdfListener = context
        } else throw RuntimeException("$context must implement OnShowPDFListener")
    }

    override fun onDetach() {
        super.onDetach()
        pdfListener = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments throw, while a single missing key just leaves its field null.
        arguments?.let {
            selectedContent = it.getParcelable("com.brasaren.vpsjangipur:BUNDLE_SELECTED_CONTENT")
            selectedActivity = it.getParcelable("com.brasaren.vpsjangipur:BUNDLE_SELECTED_ACTIVITY")
            downloadedContent = it.getParcelable("com.brasaren.vpsjangipur:BUNDLE_DOWNLOADED_CONTENT")
        } ?: throw RuntimeException("No content to view")

        // Obtain the view model shared with the host activity
        mViewModel = ViewModelProviders.of(activity ?: throw RuntimeException("Invalid activity"))
            .get(AssessmentViewModel::class.java)

        // Setup filter and receiver for download broadcasts
        mDownloadIntentFilter = IntentFilter("com.brasaren.vpsjangipur:BROADCAST_ACTION_DOWNLOAD")
        // Created once per fragment instance, so register and unregister in onStart and onStop
        // always refer to the same object.
        mDownloadReceiver = DownloadReceiver(this)
    }

    override fun onStart() {
        super.onStart()

        // The detail is requested on every start, so returning to the fragment fetches it again.
        // Without network no request is made, but the receiver is still registered below.
        if (ViewUtils2.isNetworkAvailable(requireContext()))
            // A downloaded item is converted to a product content so that one view model call
            // serves both cases.
            mViewModel.getContent(if (isContentDownloaded)
                ViewUtils2.toProductContent(downloadedContent!!)
            else selectedContent!!)
        else ViewUtils2.toast(this, R.string.err_no_internet) // Notify the user no network connectivity

        // Register for download broadcasts
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(mDownloadReceiver, mDownloadIntentFilter)
    }

    /**
     * Pairs with the registration in onStart, limiting progress updates to the time the fragment
     * is started.
     */
    override fun onStop() {
        super.onStop()

        // Unregister for download broadcasts
        LocalBroadcastManager.getInstance(requireContext())
            .unregisterReceiver(mDownloadReceiver)
    }

    /**
     * True when a downloaded content item was passed; decides which source gives the id, the title
     * and the initial button label.
     */
    val isContentDownloaded: Boolean
        get() = downloadedContent != null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Observe for content detail to be downloaded
        with(mViewModel.mediaContentResponse) {
            // Removing first ensures this single observer is attached only once, even if this
            // method runs again for the same fragment.
            removeObserver(resultObserver)
            // Observation is tied to the fragment's lifecycle, so results are delivered only while
            // it is active.
            observe(this@QuestionPaperFragment, resultObserver)
        }
    }

    override fun isProcessing(isLoading: Boolean) {
        requireView().findViewById<View>(R.id.questionPaperProgress).apply {
            if (isLoading) ViewUtils2.show(this) else ViewUtils2.hide(this)
        }
    }

    override fun showMessage(@StringRes messageResId: Int) {
        // The progress view serves as the snackbar anchor, so messages can be shown only once the
        // view exists.
        ViewUtils2.showSnackbar(requireView().findViewById<View>(R.id.questionPaperProgress), messageResId)
    }

    override fun getLayout(): Int = R.layout.fragment_question_paper

    override fun getMenu(): Int = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Setup assessment type list
        with(requireView().findViewById<RecyclerView>(R.id.assessmentTypeList)) {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@QuestionPaperFragment.context)
        }

        with(requireView().findViewById<RecyclerView>(R.id.assessmentTypeList)) {
            // A type click starts AssessmentActivity only after a detail has loaded (typeGroup
            // non-null) and only for known types. Unknown types show a message, and a null
            // hasCompleted is passed as false.
            adapter = AssessmentTypeAdapter { type: AssessmentType ->
                typeGroup?.run {
                    if (type.isKnownType())
                        this@QuestionPaperFragment.context?.startActivity(
                            AssessmentActivity.createIntent(requireContext(),
                                type,
                                selectedActivity!!,
                                selectedContent!!,
                                hasCompleted ?: false))
                    else showMessage(R.string.err_assessment_type_not_supported)
                }
            }
        }
        // Setup assessment title
        requireView().findViewById<TextView>(R.id.questionPaperTitle).text = title
        // The initial label depends only on whether a downloaded item was passed; a later
        // successful fetch may still switch it to open.
        if (isContentDownloaded)
            with(requireView()) {
                findViewById<MaterialButton>(R.id.btnDownloadQuestionPaper).icon =
                    ViewUtils2.getDrawable(requireContext(),
                        R.drawable.ic_picture_as_pdf_white_24dp)
                findViewById<MaterialButton>(R.id.btnDownloadQuestionPaper).text =
                    ViewUtils2.getString(this@QuestionPaperFragment, R.string.action_open_pdf)
            }
        else with(requireView()) {
            findViewById<MaterialButton>(R.id.btnDownloadQuestionPaper).icon =
                ViewUtils2.getDrawable(requireContext(),
                    R.drawable.ic_file_download_white_24dp)
            findViewById<MaterialButton>(R.id.btnDownloadQuestionPaper).text =
                ViewUtils2.getString(this@QuestionPaperFragment, R.string.action_download)
        }
        // The share text uses a template chosen by activity kind: comprehension activities get the
        // assessment-only message, others the PDF message, each filled with the title and the app
        // link.
        requireView().findViewById<MaterialButton>(R.id.btnShareQuestionPaper).setOnClickListener {
            // Share this content together with the app link
            CoroutineUtils.shareText(requireContext(),
                if (selectedActivity?.isComprehension == true)
                    getString(
                        R.string.msg_share_assessment_only_content,
                        title,
                        ViewUtils2.getString(this@QuestionPaperFragment, R.string.app_link)
                    )
                else getString(
                    R.string.msg_share_pdf_content,
                    title,
                    ViewUtils2.getString(this@QuestionPaperFragment,
                        R.string.app_link)
                ),
                ViewUtils2.getString(this@QuestionPaperFragment, R.string.app_name)
            )
        }

        // Comprehension activities are shown without the download button, and the button gets no
        // click handler in that case.
        if (selectedActivity?.isComprehension == true)
            ViewUtils2.hide(requireView().findViewById<MaterialButton>(R.id.btnDownloadQuestionPaper))
        else {
            ViewUtils2.show(requireView().findViewById<MaterialButton>(R.id.btnDownloadQuestionPaper))
            requireView().findViewById<MaterialButton>(R.id.btnDownloadQuestionPaper).setOnClickListener {
                // The action is chosen by comparing the button's current label: only the download
                // label starts a download and only the open label opens the PDF; a progress
                // percentage does nothing.
                when (requireView().findViewById<MaterialButton>(R.id.btnDownloadQuestionPaper).text) {
                    // A download is queued only once downloadInfo is set; its progress then comes
                    // back through DownloadReceiver.
                    ViewUtils2.getString(this@QuestionPaperFragment, R.string.action_download) ->
                        downloadInfo?.let {
                            // Enqueue download request for this assessment question paper pdf
                            DownloadService.enqueueDownload(requireContext(),
                                selectedActivity!!,
                                selectedContent!!,
                                it)
                        }

                    // Opening hands the same Media that was downloaded to the host listener.
                    ViewUtils2.getString(this@QuestionPaperFragment, R.string.action_open_pdf) ->
                        downloadInfo?.let { pdfListener?.openPdf(it) }
                }
            }
        }

        // Setup back button
        requireView().findViewById<ImageButton>(R.id.imgBtnQuestionPaperBack)
            .setOnClickListener {
                onBackPressed()
            }
    }

    /**
     *  Returns the title of this content
     */
    private val title: String
        get() = if (isContentDownloaded)
            /**
             * Uses the downloaded item's name when one was passed, otherwise the selected
             * content's name.
             */
            downloadedContent!!.name
        else selectedContent!!.name

    /**
     * Starts empty by default and is filled by refresh once the detail loads.
     */
    class AssessmentTypeAdapter(
        private val types: ArrayList<AssessmentType> = arrayListOf(),
        private val itemClick: (AssessmentType) -> Unit
    ) : RecyclerView.Adapter<AssessmentTypeAdapter.AssessmentTypeViewHolder>() {

        override fun getItemCount(): Int = types.size

        override fun onBindViewHolder(holder: AssessmentTypeViewHolder, position: Int) {
            // Each row shows the type's display name and gets a fresh click listener bound to that
            // holder and item.
            types[position].also { item ->
                holder.itemView.findViewById<TextView>(R.id.lblAssessmentType).text =
                    item.getDisplayName()
                holder.itemView.setOnClickListener(ActionClickListener(holder, item))
            }
        }

        /**
         * Replaces the list in place and redraws every row; passing an empty list clears the
         * screen.
         */
        fun refresh(newTypes: List<AssessmentType>) {
            types.run {
                clear()
                addAll(newTypes)
            }
            notifyDataSetChanged()
        }

        /**
         * Each holder is given the adapter's click callback.
         */
        override fun onCreateViewHolder(parent: ViewGroup,
                                        viewType: Int): AssessmentTypeViewHolder =
            AssessmentTypeViewHolder(ViewUtils2.inflate(parent, R.layout.item_assessment_type), itemClick)

        /**
         * Keeps the type-click callback together with its row view.
         */
        class AssessmentTypeViewHolder(
            v: View,
            val itemClick: (AssessmentType) -> Unit
        ) : RecyclerView.ViewHolder(v)
    }
}
