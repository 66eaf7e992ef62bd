/*
 * Runs a read-aloud exercise over the contents of one activity. onViewCreated starts the content
 * fetch, and contentsObserver then resets counter and calls showNextContent. That takes the
 * content at counter, fetches its assessment types and hands its text to ParseTextLambda on a
 * background thread. speak checks the microphone permission, and startListening flags the first
 * row not yet heard and starts a SpeechRecognizer; onResults writes the heard text into that
 * flagged row and, once no row is empty, enqueues a completion status. The recognizer is created
 * on first use and destroyed in onStop.
 */
package app.communication.speech

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import app.activity.model3.Activity as ModuleActivity
import app.activity.model3.Activity.Status as ActivityStatus
import app.activity.model3.Content
import app.activity.model3.Level
import app.account.ProfilePrefs
import app.assessment3.Assessment
import app.base2.MvvmFragment
import app.classroom.activity.DashboardViewModel
import app.mail.ui.AssessmentHostListener
import app.result.Result
import app.util.hide
import app.util.inflate
import app.util.isNetworkAvailable
import app.util.show
import app.util.showToast
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.callbacks.onDismiss
import com.afollestad.materialdialogs.list.listItems
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.ui.communication.services.ActivityStatusWorker
import org.jetbrains.anko.doAsync
import permissions.dispatcher.PermissionUtils
import java.util.Locale

/**
 * The Reading activity of a level module: the text of each content of the activity is split into
 * lines that the student reads aloud one after another, each heard by the speech recognizer; the
 * assessment of the content can be taken from here, and the host moves on after the last content.
 */
class SpeechFragment : MvvmFragment<DashboardViewModel>(), RecognitionListener {

    /**
     * Cleared each time a content is shown and refilled only by assessmentTypesObserver, so
     * chooseAssessment sees no types until the fetch for the current content succeeds.
     */
    val assessmentTypes = ArrayList<Assessment.AssessmentType>()

    /**
     * Read from the arguments in onCreate; a missing argument makes the !! throw there.
     */
    lateinit var selectedActivity: ModuleActivity

    private lateinit var module: Level.Module

    /**
     * Null until the first content is shown; after the last content it keeps pointing at that one,
     * since the else branch of showNextContent does not change it.
     */
    var selectedContent: Content? = null

    /**
     * Replaced as a whole on every successful fetch, never appended to.
     */
    private val contents = ArrayList<Content>()

    /** The index of the next content to read. */
    var counter = 0

    /**
     * A row whose spokenText is empty counts as not yet heard; speak, startListening and onResults
     * all find the current line by this test.
     */
    val adapter = ReadingAdapter()

    /**
     * Created on first use by startListening and reused after that; onStop destroys it and sets it
     * back to null.
     */
    private var recognizer: SpeechRecognizer? = null

    /**
     * The attached host, held from onAttach to onDetach; null outside that span, so hand-overs
     * made then are dropped.
     */
    private var listener: AssessmentHostListener? = null

    /**
     * A Success replaces the list and starts again at the first content; result.data!! throws if a
     * Success carries no data. A Failure without a message falls back to the generic error text.
     */
    private val contentsObserver = Observer<Result<List<Content>>> { result ->
        when (result) {
            is Result.Progress -> isProcessing(result.loading)
            is Result.Failure -> showToast(result.e.localizedMessage ?: getString(R.string.err_message))
            is Result.Success -> {
                contents.clear()
                contents.addAll(result.data!!)
                counter = 0
                showNextContent()
            }
        }
    }

    /**
     * Only Success is handled: while loading or after a failure the list stays empty, and
     * chooseAssessment then reports that no assessment is available.
     */
    private val assessmentTypesObserver = Observer<Result<List<Assessment.AssessmentType>>> { result ->
        if (result is Result.Success) {
            assessmentTypes.clear()
            assessmentTypes.addAll(result.data!!)
        }
    }

    override fun getLayout(): Int = R.layout.fragment_speech

    override fun getMenu(): Int = 0

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Every host must implement AssessmentHostListener; any other context makes attaching fail
        // at once.
        if (context is AssessmentHostListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnNextActivityListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewModel = ViewModelProviders.of(this).get(DashboardViewModel::class.java)
        requireArguments().apply {
            selectedActivity = getParcelable(BUNDLE_LEVEL_ACTIVITY)!!
            module = getParcelable(BUNDLE_LEVEL_MODULE)!!
        }
    }

    /**
     * The observer is removed before it is added again, so repeated calls of this method leave
     * only one registration.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mViewModel.contentDetailOutcome.apply {
            removeObserver(contentsObserver)
            observe(this@SpeechFragment, contentsObserver)
        }
        mViewModel.assessmentTypeOutcome.apply {
            removeObserver(assessmentTypesObserver)
            observe(this@SpeechFragment, assessmentTypesObserver)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.readingActivityDetail).text =
            "Level ${module.cefrLevel}\nModule ${module.level}\n${selectedActivity.desc}"
        view.findViewById<RecyclerView>(R.id.readingList).adapter = adapter
        view.findViewById<View>(R.id.readingSpeak).setOnClickListener { speak() }
        view.findViewById<View>(R.id.readingNext).setOnClickListener { showNextContent() }
        view.findViewById<View>(R.id.readingAssessment).setOnClickListener { chooseAssessment() }

        // With no network the fetch is never started and nothing retries it; the screen stays
        // empty until it is recreated.
        if (requireContext().isNetworkAvailable()) {
            mViewModel.repository.fetchContentDetails(selectedActivity.id, module.level.toString(), mViewModel.disposables)
        } else {
            showMessage(R.string.err_no_internet)
        }
    }

    override fun onStop() {
        // Releases the recognizer service; a later tap on Speak builds a new recognizer and
        // registers this fragment as its listener again.
        recognizer?.destroy()
        recognizer = null
        super.onStop()
    }

    /**
     * Splits the next content's text into lines to read, or hands over to the host after the last
     * content.
     */
    private fun showNextContent() {
        // An empty content list fails this test at once: with 0 contents, counter 0 is not below
        // 0, so the host is told to move on without anything being shown.
        if (counter < contents.size) {
            val content = contents[counter]
            selectedContent = content
            // Cleared before the new fetch so that the previous content's types cannot be picked
            // for this one.
            assessmentTypes.clear()
            mViewModel.repository.fetchAssessmentTypes(content.masterId, mViewModel.disposables)
            // The parsing runs off the main thread.
            doAsync(task = ParseTextLambda(this, content.state))
        } else {
            showToast("Activity complete, moving on to next activity")
            listener?.onHostReady(selectedActivity)
        }
    }

    /**
     * Needs both a shown content and at least one assessment type. The picked row's index and text
     * go to AssessmentTypeSelectedLambda, and the keyboard is hidden when the dialog is dismissed.
     */
    private fun chooseAssessment() {
        val content = selectedContent
        if (content == null || assessmentTypes.isEmpty()) {
            showMessage(R.string.msg_empty_assessment)
            return
        }
        MaterialDialog(requireContext()).show {
            title(R.string.dialog_title_select_assessment)
            listItems(items = assessmentTypes.map { it.type }) { dialog, index, text ->
                AssessmentTypeSelectedLambda(this@SpeechFragment).invoke(dialog, index, text.toString())
            }
            onDismiss(HideKeyboardLambda(this@SpeechFragment))
        }
    }

    /** Listens for the first line not read yet, after the microphone permission is granted. */
    private fun speak() {
        // An empty row list also passes this test, so tapping Speak before any lines arrive shows
        // this toast.
        if (adapter.items.none { it.spokenText.isEmpty() }) {
            showToast("Content read. Take the assessment or go to the next content.")
        } else if (PermissionUtils.hasSelfPermissions(requireContext(), *SpeechPermissions.permissions)) {
            startListening()
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(this, *SpeechPermissions.permissions)) {
            // The Allow button goes through SpeechPermissionCallback.proceed and the Deny button
            // through cancel.
            val request = SpeechPermissionCallback(this)
            MaterialDialog(requireContext()).show {
                title(text = "Permission denied")
                message(text = "Without this permission the app is unable to hear you read. Are you sure you want to deny this permission?")
                positiveButton(text = "Allow") { request.proceed() }
                negativeButton(text = "Deny") { request.cancel() }
            }
        } else {
            // Code 26 is the value that onRequestPermissionsResult matches.
            requestPermissions(SpeechPermissions.permissions, 26)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Listening starts only when every requested permission was granted; a partial grant does
        // nothing.
        if (requestCode == 26 && PermissionUtils.verifyPermissions(*grantResults)) {
            startListening()
        }
    }

    private fun startListening() {
        // Gives -1 when every line is heard. No row is then flagged, and onResults returns early.
        val index = adapter.items.indexOfFirst { it.spokenText.isEmpty() }
        // Exactly one row is flagged. onResults writes the recognizer's answer into that row, so a
        // second row cannot take it.
        adapter.items.forEachIndexed { position, item -> item.shouldRead = position == index }
        adapter.notifyDataSetChanged()
        val speechRecognizer = recognizer ?: SpeechRecognizer.createSpeechRecognizer(requireContext()).also {
            it.setRecognitionListener(this)
            recognizer = it
        }
        // Free-form English recognition; the answers arrive in onResults or onError.
        speechRecognizer.startListening(Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
            putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
            putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.ENGLISH.toString())
        })
    }

    override fun onResults(results: Bundle?) {
        // The first candidate is used. A missing bundle or an empty list gives "", which leaves
        // the line counted as unread, so the next Speak asks for it again.
        val spoken = results?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)?.firstOrNull() ?: ""
        val item = adapter.items.firstOrNull { it.shouldRead } ?: return
        item.spokenText = spoken
        item.shouldRead = false
        adapter.notifyDataSetChanged()
        // Once every line is read, the content is reported as complete.
        if (adapter.items.none { it.spokenText.isEmpty() }) {
            // The completion is reported only when a content is shown; both times are set to the
            // moment the last line is heard.
            val content = selectedContent ?: return
            ActivityStatusWorker.enqueue(requireContext(), ActivityStatus().apply {
                contentMasterId = content.masterId.toInt()
                activityMappingId = selectedActivity.mappingId.toInt()
                activityId = selectedActivity.id.toInt()
                level = module.level.toString()
                status = "c"
                startTime = System.currentTimeMillis()
                endTime = System.currentTimeMillis()
                studentId = ProfilePrefs.getStudentId(requireContext())
            })
        }
    }

    /**
     * Every error code gets the same message; the flagged row stays empty, so the same line is
     * asked for on the next tap.
     */
    override fun onError(error: Int) {
        showToast("Could not hear you, please try again")
    }

    /**
     * The other recognition callbacks are not needed; only the final results and errors drive the
     * screen.
     */
    override fun onReadyForSpeech(params: Bundle?) {}

    override fun onBeginningOfSpeech() {}

    override fun onRmsChanged(rmsdB: Float) {}

    override fun onBufferReceived(buffer: ByteArray?) {}

    override fun onEndOfSpeech() {}

    override fun onPartialResults(partialResults: Bundle?) {}

    override fun onEvent(eventType: Int, params: Bundle?) {}

    override fun showMessage(messageId: Int) {
        showToast(messageId)
    }

    override fun isProcessing(value: Boolean) {
        // When there is no view, before it is created or after it is destroyed, the call does
        // nothing.
        view?.findViewById<View>(R.id.readingProgress)?.apply { if (value) show() else hide() }
    }

    /** The lines of the content: what to read, and what the recognizer heard. */
    class ReadingAdapter(val items: ArrayList<ReadingItem> = arrayListOf()) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(parent.inflate(R.layout.item_reading)) {}

        /**
         * isSelected follows shouldRead, so the row's selected state marks the line being listened
         * for.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]
            holder.itemView.findViewById<TextView>(R.id.readingText).apply {
                text = item.speechText
                isSelected = item.shouldRead
            }
            holder.itemView.findViewById<TextView>(R.id.readingSpokenText).text = item.spokenText
        }
    }

    companion object {
        private const val BUNDLE_LEVEL_ACTIVITY = "com.brasaren.vpsjangipur:BUNDLE_LEVEL_ACTIVITY"
        private const val BUNDLE_LEVEL_MODULE = "com.brasaren.vpsjangipur:BUNDLE_LEVEL_MODULE"

        /**
         * Builds the only arguments that onCreate reads; a fragment made without them fails in
         * onCreate.
         */
        fun newInstance(module: Level.Module, activity: ModuleActivity) = SpeechFragment().apply {
            arguments = bundleOf(
                BUNDLE_LEVEL_ACTIVITY to activity,
                BUNDLE_LEVEL_MODULE to module
            )
        }
    }
}
