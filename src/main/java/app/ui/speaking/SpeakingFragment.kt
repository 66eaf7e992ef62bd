/*
 * Runs a chat-style speaking exercise: content groups are loaded through the shared
 * DashboardViewModel and then shown one entry at a time. Bot entries with audio are played through
 * a MediaPlayer, and user entries are answered by recording with the mic button. showItem picks
 * group currentIndex, sorts its entries numerically into pendingContents, and pollEntry hands them
 * out in order. The flow moves on either from the player's completion callback or from
 * stopRecording, so playback and recording alternate. When a group runs dry, a completion status
 * is enqueued and the next group starts; past the last group the host is told through onHostReady.
 */
package app.ui.speaking

import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.text.SpannedString
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.cardview.widget.CardView
import androidx.core.app.JobIntentService
import androidx.core.os.bundleOf
import androidx.core.text.bold
import androidx.core.text.buildSpannedString
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import app.base2.MvvmFragment
import app.ui.ColorPalette
import app.result.Result
import app.result.Result.Failure
import app.result.Result.Progress
import app.result.Result.Success
import app.util.ViewUtils2
import app.util.hide
import app.util.inflate
import app.util.isNetworkAvailable
import app.request.GlideApp
import app.util.setSpannedText
import app.util.showToast
import app.util.show
import app.activity.model3.Content
import app.activity.model3.Activity as ModuleActivity
import app.activity.model3.Level.Module as LevelModule
import app.activity.model3.Activity.Status as ActivityStatus
import app.account.ProfilePrefs
import app.mail.ui.AssessmentHostListener as OnNextActivityListener
import app.classroom.activity.DashboardViewModel
import com.afollestad.materialdialogs.MaterialDialog
import com.brasaren.vpsjangipur.R
import com.bumptech.glide.request.RequestOptions
import com.brasaren.vpsjangipur.services.ClearFileService
import com.brasaren.vpsjangipur.ui.communication.services.ActivityStatusWorker
import kotlinx.android.synthetic.main.fragment_speaking.*
import kotlinx.android.synthetic.main.item_speaking_bot.view.*
import kotlinx.android.synthetic.main.item_speaking_user.view.*
import omrecorder.AudioChunk
import omrecorder.AudioRecordConfig
import omrecorder.PullTransport
import omrecorder.PullableSource
import omrecorder.Recorder
import omrecorder.Wav
import omrecorder.WriteAction
import permissions.dispatcher.PermissionUtils
import java.io.File
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.TreeMap

class SpeakingFragment : MvvmFragment<DashboardViewModel>(), MediaPlayer.OnCompletionListener,
    MediaPlayer.OnPreparedListener {
    /**
     * Player for the current bot audio. It is rebuilt for each audio entry and released in onStop,
     * when a new audio entry starts, or when the next-activity card is tapped.
     */
    private var mediaPlayer: MediaPlayer? = null

    /**
     * Entries of the current group still waiting to be shown. They are copied from a numerically
     * sorted TreeMap, so insertion order is ascending key order, and pollEntry always takes the
     * front entry.
     */
    private val pendingContents = LinkedHashMap<String, List<Content>>()

    /**
     * Groups from the latest Success, each pair holding a group key and that group's entries keyed
     * by numeric strings.
     */
    private val mAllContents = arrayListOf<Pair<String, Map<String, List<Content>>>>()

    /**
     * Index into mAllContents of the group on screen; it is reset to 0 on each Success and
     * otherwise only incremented.
     */
    private var currentIndex: Int = 0

    private lateinit var mLevelModule: LevelModule

    private lateinit var mActivity: ModuleActivity

    private lateinit var mDirectory: File

    /**
     * True between startRecording and stopRecording; both methods return early on the wrong value,
     * and the mic button uses it to choose between start and stop.
     */
    private var recording: Boolean = false

    /**
     * Drives the whole exercise: Progress toggles the loading state, Failure shows a toast, and
     * Success restarts from the first group.
     */
    private val contentObserver = Observer<Result<Map<String, Map<String, List<Content>>>>> {
            outcome ->
        when (outcome) {
            is Progress -> isProcessing(outcome.loading)
            is Failure -> {
                showToast(outcome.e.localizedMessage ?: getString(R.string.err_message))
            }
            is Success -> {
                // The list is replaced rather than appended, so a repeated Success starts again at
                // group 0 instead of duplicating groups.
                mAllContents.clear()
                mAllContents.addAll(outcome.data!!.toList())
                if (mAllContents.isNotEmpty()) {
                    currentIndex = 0
                    showItem(currentIndex, false)
                } else {
                    showMessage(R.string.err_empty_data)
                }
            }
        }
    }

    /**
     * Id written into status records: showItem sets it to the group key, then pollEntry overwrites
     * it with each entry's masterId; both are later parsed with toInt, so they must be numeric.
     */
    private var currentSpeechId: String = ""

    private var recorder: Recorder? = null

    private var recordingFile: File? = null

    private var nextActivityListener: OnNextActivityListener? = null

    /**
     * When true, taps on the mic button only show a toast.
     */
    private var activityComplete = false

    private val silenceListener: Recorder.OnSilenceListener = SilenceListener

    private val amplitudeListener = object : PullTransport.OnAudioChunkPulledListener {
        /**
         * Scales the record button with the loudness of each pulled audio chunk.
         */
        override fun onAudioChunkPulled(audioChunk: AudioChunk) {
            // The peak is scaled down by 200 and added to 1, so a chunk peaking at 400 scales the
            // button to 3x and silence leaves it at 1x.
            val maxPeak = audioChunk.maxAmplitude() / 200
            fabVoiceRecordBtn.animate()
                .scaleX(1 + maxPeak.toFloat())
                .scaleY(1 + maxPeak.toFloat()).setDuration(
                    10
                ).start()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Removing the observer before adding it keeps a single registration if this runs again
        // for the same fragment.
        mViewModel.speakingContentOutcome.apply {
            removeObserver(contentObserver)
            observe(this@SpeakingFragment, contentObserver)
        }
    }

    override fun getLayout(): Int = R.layout.fragment_speaking

    override fun getMenu(): Int = 0

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity is required to implement the listener, because finishing the last
        // group calls onHostReady on it.
        if (context is OnNextActivityListener) {
            nextActivityListener = context
        } else {
            throw RuntimeException("$context must implement OnNextActivityListener")
        }
    }

    /**
     * Called when bot audio finishes. It advances to the next entry: another audio entry starts
     * playing, while a text entry is shown and waits for the user to record. An empty group ends
     * with showItem(++currentIndex, true), which records completion.
     */
    override fun onCompletion(mp: MediaPlayer?) {
        pollEntry().apply {
            if (this != null) {
                val contents = value
                if (contents.first().isMedia()) {
                    playAudioEntry(this)
                } else {
                    addTextEntry(this)
                }
            } else {
                showItem(++currentIndex, true)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The ViewModel is scoped to the host activity, so its data is shared with other fragments
        // of that activity.
        mViewModel = activity?.run {
            ViewModelProviders.of(this).get(DashboardViewModel::class.java)
        } ?: throw RuntimeException("Invalid activity")
        (arguments ?: throw RuntimeException("Invalid activity module")).apply {
            // Both parcelables must be present in the arguments set by newInstance; a missing one
            // throws here.
            mActivity = getParcelable(BUNDLE_LEVEL_ACTIVITY)!!
            mLevelModule = getParcelable(BUNDLE_LEVEL_MODULE)!!
        }
        // Recordings go to a "speaking" folder under the app's external music directory, which is
        // created on first use.
        val audioPath =
            File(context!!.getExternalFilesDir(Environment.DIRECTORY_MUSIC), "speaking")
        if (!audioPath.exists()) audioPath.mkdirs()
        mDirectory = audioPath
    }

    override fun onDetach() {
        super.onDetach()
        nextActivityListener = null
    }

    override fun onPrepared(mp: MediaPlayer?) {
        // Playback begins only here because playAudioEntry prepares the player asynchronously.
        mp?.start()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == AUDIO_REQUEST_CODE) {
            // A granted permission starts recording immediately, as if the button had been tapped
            // again.
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                startRecording()
            } else {
                // A denial with no rationale allowed is treated as permanent, so the dialog offers
                // the app's system settings page instead of asking again.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *AudioPermissions.PERMISSIONS)) {
                    val dialogBuilder = MaterialDialog(context!!)
                    dialogBuilder.title(text = "Permission denied")
                    dialogBuilder.message(text = "To record what you are speaking, we need to access microphone. Tap Settings->Permission and turn Microphone on.")
                    dialogBuilder.positiveButton(text = "Settings") {
                        with(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)) {
                            data = Uri.fromParts("package", requireContext().packageName, null)
                            addCategory(Intent.CATEGORY_DEFAULT)
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                            addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                            startActivity(this)
                        }
                    }
                    dialogBuilder.negativeButton(text = "Cancel")
                    dialogBuilder.show()
                } else {
                    showToast("Audio permission denied")
                }
            }
        }
    }

    override fun onStop() {
        // stopRecording runs first so an unfinished recording is stopped and its file handed to an
        // uploader; it does nothing when no recording is active.
        stopRecording()
        mediaPlayer?.apply {
            setOnPreparedListener(null)
            setOnCompletionListener(null)
            stop()
            release()
        }
        mediaPlayer = null
        // After downloads are cleared, ClearFileService is queued with job id 2 and the recordings
        // directory path.
        DownloadManager.clearAll()
        JobIntentService.enqueueWork(context!!, ClearFileService::class.java, 2, Intent().apply {
            putExtra("directory_path", mDirectory.absolutePath)
        })
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val palette = ColorPalette.DEFAULT
        with(view.findViewById<CardView>(R.id.speakingActivityDetailLayout)) {
            // This card describes the current activity; both cards take successive colors from the
            // same palette.
            findViewById<ImageView>(R.id.imgCommunicationActivity).setImageResource(mActivity.getIconResource())
            findViewById<ImageView>(R.id.imgCommunicationActivityBackground).setBackgroundColor(palette.nextColor())
            findViewById<TextView>(R.id.lblLevelDetail).setSpannedText(buildSpannedString {
                // Renders as two lines, for example "Level A1" then "Module 3".
                append("Level ${mLevelModule.cefrLevel}".plus('\n'))
                append("Module ${mLevelModule.level}")
            })
            findViewById<TextView>(R.id.lblActivityDetail).setSpannedText(buildSpannedString {
                bold { append(mActivity.desc.plus('\n')) }
                append("Improve your skill with ELSA")
            })
        }
        with(view.findViewById<LinearLayout>(R.id.speakingNextActivityLayout)) {
            findViewById<ImageView>(R.id.imgCommunicationActivity).setImageResource(R.drawable.img_reading)
            findViewById<ImageView>(R.id.imgCommunicationActivityBackground).setBackgroundColor(palette.nextColor())
            findViewById<TextView>(R.id.lblLevelDetail).setSpannedText(buildSpannedString {
                append("Level ${mLevelModule.cefrLevel}".plus('\n'))
                append("Module ${mLevelModule.level}")
            })
            with(findViewById<CardView>(R.id.cardNextActivity)) {
                // Tapping the next-activity card skips the rest of the current group. The player
                // and recorder are stopped directly and recording is cleared without calling
                // stopRecording, so nothing is uploaded. showItem then runs with complete set to
                // false, so no completion status is sent.
                setOnClickListener {
                    mediaPlayer?.apply {
                        setOnPreparedListener(null)
                        setOnCompletionListener(null)
                        release()
                    }
                    mediaPlayer = null
                    recorder?.stopRecording()
                    recorder = null
                    recording = false
                    showItem(++currentIndex, false)
                }
                findViewById<TextView>(R.id.lblActivityDetail).setSpannedText(buildSpannedString {
                    bold { append("Reading\n") }
                    append("Improve your skill with ELSA")
                })
            }
        }

        speakingList.itemAnimator = DefaultItemAnimator()
        speakingList.adapter = SpeechAdapter()

        fabVoiceRecordBtn.setOnClickListener {
            if (!activityComplete) {
                // An empty adapter means no entry has been shown yet, so recording is refused.
                if (adapter.itemCount == 0) {
                    showToast("Please wait...")
                } else {
                    // The user may record only when the newest chat item is a text (user) entry;
                    // while bot audio is the latest item, the tap just asks the user to wait.
                    val lastItem = adapter.contents.last().audioContent
                    if (!lastItem.isMedia()) {
                        if (!recording) {
                            if (PermissionUtils.hasSelfPermissions(requireActivity(), *AudioPermissions.PERMISSIONS)) {
                                startRecording()
                            } else {
                                // If the system says a rationale should be shown, a confirmation
                                // dialog goes through AudioPermissionRequest; otherwise the
                                // permission is requested directly and the answer arrives in
                                // onRequestPermissionsResult.
                                if (PermissionUtils.shouldShowRequestPermissionRationale(this, *AudioPermissions.PERMISSIONS)) {
                                    val listener = AudioPermissionRequest(this)
                                    val dialogBuilder = MaterialDialog(context!!)
                                    dialogBuilder.title(text = "Permission denied")
                                    dialogBuilder.message(text = "Without this permission the app is unable to record audio. Are you sure you want to deny this permission?")
                                    dialogBuilder.positiveButton(text = "Allow") { listener.proceed() }
                                    dialogBuilder.negativeButton(text = "Deny") { listener.cancel() }
                                    dialogBuilder.show()
                                } else requestPermissions(
                                    AudioPermissions.PERMISSIONS,
                                    AUDIO_REQUEST_CODE
                                )
                            }
                        } else stopRecording()
                    } else {
                        showToast("Please wait...")
                    }
                }
            } else {
                showToast("Activity complete. You can now proceed to next activity.")
            }
        }

        // Content is requested only when a network is available; the loading state is shown until
        // the observer receives a Progress or a result.
        if (context!!.isNetworkAvailable()) {
            isProcessing(true)
            mViewModel.apply {
                loadDashboardActivities(mActivity.id, mLevelModule.level.toString())
            }
        } else {
            showMessage(R.string.err_no_internet)
        }
    }

    /**
     * Moves to group index. With complete set, it first enqueues a status "c" for currentSpeechId,
     * which is the last polled entry's masterId, or the group key when that group had no entries.
     * An index past the last group hands control back to the host.
     */
    private fun showItem(index: Int, complete: Boolean) {
        // update progression
        if (complete) {
            showToast("Content completed!")
            val task = ActivityStatus().apply {
                contentMasterId = currentSpeechId.toInt()
                activityMappingId = mActivity.id.toInt()
                level = mLevelModule.level.toString()
                status = "c"
                startTime = System.currentTimeMillis()
                endTime = System.currentTimeMillis()
                // Start and end times are the same instant because only completion is reported
                // here.
                studentId = ProfilePrefs.getStudentId(context!!)
                activityId = mActivity.id.toInt()
            }
            ActivityStatusWorker.enqueue(context!!, task)
        }
        if (index < mAllContents.size) {
            pendingContents.clear()
            val items = mAllContents[index].second
            val comparator = IntStringComparator()
            // The comparator makes keys "1", "2", "10" sort in that order instead of "1", "10",
            // "2". Every key must parse as Int, and keys with equal values such as "01" and "1"
            // collapse into one entry.
            val treeMap = TreeMap<String, List<Content>>(comparator)
            with(treeMap) {
                putAll(items)
            }
            pendingContents.putAll(treeMap)

            adapter.apply {
                // The chat is cleared so each group starts with an empty conversation.
                contents.clear()
                notifyDataSetChanged()
                // The card previews the next group using the name of its first entry's first
                // content; if there is no next group, it points to the Reading activity.
                if (index + 1 < mAllContents.size) {
                    val next = mAllContents[index + 1]
                    // This throws if the next group's entry map is empty.
                    val (_, result) = next.second.entries.first()
                    showNextActivity(
                        mActivity.getIconResource(),
                        "Speak",
                        result.first().name
                    )
                } else {
                    showNextActivity(
                        R.drawable.img_reading,
                        "Reading",
                        "Improve your skill with ELSA"
                    )
                }
            }
            // This value stands only until pollEntry replaces it with the first entry's masterId.
            currentSpeechId = mAllContents[index].first
            pollEntry().apply {
                if (this != null) {
                    val contents = value
                    if (contents.first().isMedia()) playAudioEntry(this)
                    else addTextEntry(this)
                } else {
                    // A group with no entries finishes at once and recurses into the next group
                    // with complete set.
                    showItem(++currentIndex, true)
                }
            }
        } else {
            showToast("Activity complete, moving on to next activity")
            nextActivityListener?.onHostReady(mActivity)
        }
    }

    /**
     * Adds a user item that needs no playback. The first content goes in as audioContent, which is
     * non-media for text entries, so the adapter shows it as a user row, and the flow then waits
     * for a recording.
     */
    private fun addTextEntry(entry: Map.Entry<String, List<Content>>) {
        val botText = entry.value.first()
        val item =
            Item(entry.key, botText, entry.value.first { component -> component.isText() })
        adapter.addItem(item)
    }

    private fun playAudioEntry(entry: Map.Entry<String, List<Content>>) {
        // The first content whose fileType equals "audio" (ignoring case) is played, and the first
        // text content is shown with it; either lookup throws if no such content exists.
        val botVoice: Content = entry.value.first { content -> content.fileType.equals("audio", true) }
        val botText = entry.value.first { component -> component.isText() }
        val item = Item(entry.key, botVoice, botText)
        adapter.addItem(item)
        // The previous player is detached and released before a new one is created, so its
        // completion callback cannot advance the flow a second time.
        mediaPlayer?.apply {
            setOnPreparedListener(null)
            setOnCompletionListener(null)
            stop()
            release()
        }
        mediaPlayer = null
        val player = MediaPlayer()
        player.setOnCompletionListener(this)
        player.setOnPreparedListener(this)
        // Below Lollipop the legacy stream type is set directly; newer releases express the same
        // music stream through AudioAttributes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            @Suppress("DEPRECATION")
            player.setAudioStreamType(AudioManager.STREAM_MUSIC)
        } else {
            val builder = AudioAttributes.Builder().setLegacyStreamType(AudioManager.STREAM_MUSIC)
            player.setAudioAttributes(builder.build())
        }
        player.setDataSource(botVoice.getFilePath())
        mediaPlayer = player
        // onPrepared starts playback, and onCompletion then pulls the next entry.
        player.prepareAsync()
    }

    /**
     * Removes and returns the first pending entry, or null when the group is exhausted. It also
     * makes that entry's first content's masterId the current speech id, which later status
     * records use.
     */
    private fun pollEntry(): MutableMap.MutableEntry<String, List<Content>>? {
        if (pendingContents.isNotEmpty()) {
            val iterator = pendingContents.entries.iterator()
            val next = iterator.next()
            currentSpeechId = next.value.first().masterId
            iterator.remove()
            return next
        }
        return null
    }

    private fun showNextActivity(
            @DrawableRes drawable: Int,
            title: String,
            content: String
            ) {
        // Does nothing if the view has not been created or is already destroyed.
        view?.let { root ->
            root.findViewById<LinearLayout>(R.id.speakingNextActivityLayout).apply {
                findViewById<ImageView>(R.id.imgCommunicationActivity).setImageResource(drawable)
                findViewById<TextView>(R.id.lblActivityDetail).setSpannedText(buildSpannedString {
                    bold {
                        append(title.plus('\n'))
                    }
                    append(content)
                })
            }
        }
    }

    private fun startRecording() {
        // The guard keeps a second tap, or a permission callback arriving during a recording, from
        // opening another recorder.
        if (recording) return
        recording = true

        // Each take gets a new temp file named "AUD…wav" in mDirectory; onStop queues cleanup of
        // that directory.
        val tempFile = File.createTempFile("AUD", ".wav", mDirectory)
        recordingFile = tempFile
        // Mic input is 16-bit mono PCM at 44100 Hz, passed through noise suppression and automatic
        // gain control. The transport reports chunk amplitude to amplitudeListener and silence to
        // silenceListener.
        val transport = PullTransport.Noise(
            PullableSource.AutomaticGainControl(
                PullableSource.NoiseSuppressor(
                    PullableSource.Default(
                        AudioRecordConfig.Default(
                            MediaRecorder.AudioSource.MIC,
                            AudioFormat.ENCODING_PCM_16BIT,
                            AudioFormat.CHANNEL_IN_MONO,
                            44100
                        )
                    )
                )
            ),
            amplitudeListener, WriteAction.Default(), silenceListener,
            500
        )
        val audioRecorder = Wav(transport, tempFile)
        recorder = audioRecorder
        audioRecorder.startRecording()
    }

    /**
     * Ends a recording and hands the file off for upload. The expected speech text is taken from
     * the newest chat item, and a status record is built from the current ids. The flow then
     * advances the same way as after bot audio.
     */
    fun stopRecording() {
        if (!recording) return
        recorder?.apply {
            stopRecording()
            recorder = null
        }
        recording = false
        recordingFile?.apply {
            val dm = DownloadManager.instance
            val speech = adapter.contents.last().messageContent.state
            val audioFile = File(absolutePath)
            // A queued uploader is reused when available; otherwise a new one is created, and it
            // is pointed at the shared download manager.
            val uploader = dm.uploaderQueue.poll() ?: FileUploader()
            FileUploader.downloadManager = dm
            val content = ActivityStatus().apply {
                // activityMappingId comes from mappingId here, while showItem's completion record
                // uses id.
                activityMappingId = this@SpeakingFragment.mActivity.mappingId.toInt()
                contentMasterId = currentSpeechId.toInt()
                activityId = this@SpeakingFragment.mActivity.id.toInt()
                studentId = ProfilePrefs.getStudentId(this@SpeakingFragment.context!!)
                level = this@SpeakingFragment.mLevelModule.level.toString()
            }
            uploader.apply {
                // The uploader holds the fragment only through a WeakReference, so a pending
                // upload does not keep it from being collected.
                targetRef = WeakReference(this@SpeakingFragment)
                userId = ProfilePrefs.getUserId(this@SpeakingFragment.context!!)
                this.content = content
                speechText = speech
                this.audioFile = audioFile
            }
            // The upload runs on the download manager's executor, while this method goes on to
            // advance the conversation right away.
            dm.executor.execute(uploader.target)
        }
        pollEntry().apply {
            if (this != null) {
                val contents = value
                if (contents.first().isMedia()) playAudioEntry(this)
                else addTextEntry(this)
            } else {
                showItem(++currentIndex, true)
            }
        }
    }

    override fun isProcessing(isLoading: Boolean) {
        // While loading, the mic button is hidden and a progress view is shown in its place; the
        // reverse happens when loading ends.
        if (isLoading) {
            with(fabVoiceRecordBtn) {
                hide()
            }
            audioRecordLoading.visibility = View.VISIBLE
        } else {
            with(audioRecordLoading) {
                hide()
            }
            with(fabVoiceRecordBtn) {
                show()
            }
        }
    }

    /**
     * This cast throws if speakingList holds any other adapter, so it is valid only after
     * onViewCreated installs SpeechAdapter.
     */
    private val adapter: SpeechAdapter
        get() = speakingList.adapter as SpeechAdapter

    override fun showMessage(@StringRes message: Int) {
        showToast(message)
    }

    /**
     * Holds the chat items in display order. Items whose audioContent is media use view type 1
     * (bot layout), and all others use type 2 (user layout).
     */
    class SpeechAdapter(val contents: ArrayList<Item> = arrayListOf()) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private var recyclerView: RecyclerView? = null

        /**
         * Appends the item at the end and scrolls to it, so the newest message stays in view.
         */
        fun addItem(newItem: Item) {
            contents.add(newItem)
            val index = contents.size - 1
            notifyItemInserted(index)
            recyclerView?.scrollToPosition(index)
        }

        override fun getItemCount(): Int {
            return contents.size
        }

        override fun getItemViewType(position: Int): Int {
            return if (contents[position].audioContent.isMedia()) 1 else 2
        }

        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
            super.onAttachedToRecyclerView(recyclerView)
            // The list is kept only so addItem can scroll it.
            this.recyclerView = recyclerView
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as SpeechViewHolder).bind(contents[position])
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder = when (viewType) {
            1 -> BotViewHolder(parent.inflate(R.layout.item_speaking_bot))
            else -> UserViewHolder(parent.inflate(R.layout.item_speaking_user))
        }

        private abstract class SpeechViewHolder(v: View) :
            RecyclerView.ViewHolder(v) {

            /**
             * The message is split at the first colon, bolding the part before it and putting the
             * rest on a new line: "Tutor: Hello there" becomes a bold "Tutor" followed by "Hello
             * there". The message must contain a colon, or split[1] throws.
             */
            protected fun formatMessage(message: String): SpannedString {
                return buildSpannedString {
                    val split = message.split(":", limit = 2)
                    bold { append(split.first()) }
                    append('\n'.plus(split[1].trim()))
                }
            }

            abstract fun bind(content: Item)
        }

        private class BotViewHolder(v: View) :
            SpeechViewHolder(v) {

            override fun bind(content: Item) {
                val text = itemView.lblBotMessage
                text.text = formatMessage(content.messageContent.state.trim())
                val imageBot = itemView.imgBotAvatar
                imageBot.setImageResource(R.mipmap.ic_launcher)
            }
        }

        private class UserViewHolder(v: View) :
            SpeechViewHolder(v) {

            override fun bind(content: Item) {
                val text = itemView.lblUserMessage
                // The user's text has "#" removed before it is formatted.
                text.text = formatMessage(content.messageContent.state.replace("#", "").trim())
                val imageUser = itemView.imgUserAvatar
                with(ViewUtils2.contextOf(itemView)) {
                    // The avatar is loaded from the profile image URL and cropped to a circle.
                    GlideApp.with(this).load(ProfilePrefs.getImageUrl(this)).apply(RequestOptions.circleCropTransform()).into(imageUser)
                }
            }
        }
    }

    companion object {
        private const val BUNDLE_LEVEL_ACTIVITY = "com.brasaren.vpsjangipur:BUNDLE_LEVEL_ACTIVITY"
        private const val BUNDLE_LEVEL_MODULE = "com.brasaren.vpsjangipur:BUNDLE_LEVEL_MODULE"
        private const val AUDIO_REQUEST_CODE = 36

        /**
         * Packs the module and activity into the arguments that onCreate requires.
         */
        fun newInstance(module: LevelModule, activity: ModuleActivity) = SpeakingFragment().apply {
            arguments = bundleOf(
                    BUNDLE_LEVEL_ACTIVITY to activity,
                    BUNDLE_LEVEL_MODULE to module
            )
        }
    }
}
