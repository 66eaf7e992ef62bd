/*
 * Lets a student make a story entry of one of three kinds, chosen by the "action" argument: typed
 * text in a child InputFragment, a WAV recording played back through a MediaPlayer, or camera
 * photos and gallery images shown in two horizontal lists and joined into a collage by
 * CollageBuilder. Upload builds a FileDetails and posts text straight away. A recording or collage
 * is first handed to UploadUpdateService, and the details wait in pending. The receiver registered
 * in onCreate is built with this fragment as its UploadUpdateListener, and onUploadSuccess or
 * onUploadFailure then posts or drops those details. The view model's updateResult closes the
 * activity on a response or shows a retry toast on null, and CollageBuilder's path and URI lists
 * live on CollageBuilder itself and are cleared each time the image mode is set up.
 */
package app.contest.ui

import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.media.AudioFormat
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.account.ProfilePrefs
import app.base2.ViewModelFragment
import app.contest.api.ContestViewModel
import app.contest.api.UpdateErrorConsumer
import app.contest.api.UpdateSuccessConsumer
import app.submission.FileDetails
import app.upload.receiver.UpdateUploadReceiver
import app.util.ViewUtils2
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.ui.upload.service.UploadUpdateService
import java.io.File
import java.io.FileOutputStream
import okhttp3.ResponseBody
import omrecorder.AudioRecordConfig
import omrecorder.PullTransport
import omrecorder.PullableSource
import omrecorder.Recorder
import omrecorder.Wav
import omrecorder.WriteAction
import permissions.dispatcher.PermissionUtils

/**
 * The story entry the story screen opens: the "action" argument names it (Write, Speech or Image)
 * and "filePath" holds what the entry has so far (the written text, the recording or the image).
 * The student writes the text, records the speech, or takes photos and picks images, which are
 * joined into one collage; Upload posts it as the entry (a recording or collage once uploaded, with
 * the address the upload answered), and the story screen then shows it ticked.
 */
class UploadFragment : ViewModelFragment<ContestViewModel>(), UploadUpdateService.UploadUpdateListener {

    /**
     * Player for the recording on offer; each preparePlayer call releases the previous one, and
     * onDestroyView releases it and sets it to null.
     */
    var mediaPlayer: MediaPlayer? = null
    /**
     * Non-null only while a recording is running: record() uses it to tell a start tap from a stop
     * tap, and upload() takes the recording only when it is null, so a recording still in progress
     * is never sent.
     */
    private var recorder: Recorder? = null
    /**
     * The file the latest recording writes to, the same story.wav path every time.
     */
    private var recording: File? = null
    /**
     * The file the camera was last asked to fill; onActivityResult adds it to the lists when
     * request 1001 comes back with RESULT_OK.
     */
    private var photo: File? = null
    /**
     * Set only in the Write mode; upload() reads the typed text from this child's view.
     */
    private lateinit var input: InputFragment
    /**
     * Both adapters are set up only in the Image mode, and the requests 1001 and 2002 that add
     * rows to them are started only from that mode's buttons.
     */
    private lateinit var paths: StringAdapter
    private lateinit var uris: UriAdapter
    /**
     * Lives as long as the fragment, not just its view: it is registered in onCreate and
     * unregistered in onDestroy.
     */
    private val uploadReceiver = UpdateUploadReceiver(this)
    /** The entry waiting for its file's upload; null when none is. */
    private var pending: FileDetails? = null

    /**
     * Held on the companion, so the value is shared by every UploadFragment and outlives each one.
     */
    companion object {
        /** The row last tapped in the photo or image list; -1 before any. */
        var selectedIndex = -1
    }

    override fun getLayout() = R.layout.fragment_upload

    override fun getMenu() = 0

    /**
     * A null body counts as a failed post and leaves the screen open for another try; any body
     * closes the hosting activity.
     */
    private val uploadObserver = Observer<ResponseBody?> {
        if (it == null) {
            ViewUtils2.showToast(this, "Unable to upload your story, please try again")
        } else {
            ViewUtils2.showToast(this, "Successfully uploaded")
            activity?.finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment, so the view model's updateResult and disposables live as long
        // as the fragment does.
        mViewModel = ViewModelProviders.of(this).get(ContestViewModel::class.java)
        // The upload service reports through a local broadcast with this action.
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(uploadReceiver, IntentFilter("com.brasaren.vpsjangipur:BROADCAST_UPDATE_FILE"))
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Observed with the fragment as lifecycle owner, so results stop arriving once it is
        // destroyed.
        mViewModel.updateResult.observe(this, uploadObserver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing filePath becomes empty, and each branch then skips loading an earlier entry.
        val filePath = arguments?.getString("filePath").orEmpty()
        when (arguments?.getString("action")) {
            "Write" -> {
                // InputTextSetter is deferred to runOnCommit, so it runs after the add has been
                // carried out rather than while the transaction is only queued.
                input = InputFragment()
                childFragmentManager.beginTransaction().add(R.id.uploadInput, input)
                    .runOnCommit { InputTextSetter(input, filePath).invoke(this) }.commit()
            }
            "Speech" -> {
                ViewUtils2.show(view.findViewById(R.id.ll_speech))
                // A saved entry's recording, local or an uploaded address, is offered for replay
                // before any new one is made.
                if (filePath.isNotEmpty()) preparePlayer(filePath)
                view.findViewById<Button>(R.id.bt_record).setOnClickListener { record(it as Button) }
            }
            "Image" -> {
                ViewUtils2.show(view.findViewById(R.id.ll_image))
                // The collage is made of this visit's photos and images only.
                CollageBuilder.paths.clear()
                CollageBuilder.uris.clear()
                val pathList = view.findViewById<RecyclerView>(R.id.rv_paths)
                // Each adapter gets a loader's invoke to draw its rows, so photos load from file
                // paths and picked images from content URIs.
                paths = StringAdapter(ArrayList(), UrlImageLoader(pathList, this)::invoke)
                pathList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                pathList.adapter = paths
                val uriList = view.findViewById<RecyclerView>(R.id.rv_uris)
                uris = UriAdapter(ArrayList(), UriImageLoader(uriList, this)::invoke)
                uriList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                uriList.adapter = uris
                // The saved image is only drawn, with index -1. It is never added to paths or
                // CollageBuilder.paths, so it does not become part of a new collage.
                if (filePath.isNotEmpty()) UrlImageLoader(pathList, this).invoke(filePath, -1)
                view.findViewById<Button>(R.id.bt_camera).setOnClickListener { takePhoto() }
                view.findViewById<Button>(R.id.bt_gallery).setOnClickListener {
                    // With EXTRA_ALLOW_MULTIPLE the picker may return several images in clipData
                    // or a single one in data; onActivityResult handles both under request 2002.
                    startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                        .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true), 2002)
                }
            }
        }
        view.findViewById<Button>(R.id.bt_upload).setOnClickListener { upload() }
    }

    /** Starts a recording, or stops the one going on and readies it to be played. */
    private fun record(button: Button) {
        val current = recorder
        // A running recorder means this tap is a stop: the file is complete and goes to the
        // player, and the button reads Record again.
        if (current != null) {
            current.stopRecording()
            recorder = null
            button.text = "Record"
            // recording is assigned before the recorder is created, so it is set whenever a
            // recorder exists.
            preparePlayer(recording!!.path)
            return
        }
        // Without microphone permission the tap only asks for it (request 14) and returns without
        // recording.
        if (!PermissionUtils.hasSelfPermissions(requireContext(), *PermissionLists.audioPermission)) {
            requestPermissions(PermissionLists.audioPermission, 14)
            return
        }
        // Every recording goes to the same file in the app's external music folder, so a new one
        // takes the old one's place.
        val file = File(requireContext().getExternalFilesDir(Environment.DIRECTORY_MUSIC), "story.wav")
        recording = file
        // mono 16-bit PCM at 44.1 kHz
        recorder = Wav(PullTransport.Noise(PullableSource.Default(AudioRecordConfig.Default(MediaRecorder.AudioSource.MIC,
            AudioFormat.ENCODING_PCM_16BIT, AudioFormat.CHANNEL_IN_MONO, 44100)), null, WriteAction.Default(), null, 0), file)
        recorder!!.startRecording()
        button.text = "Stop"
    }

    private fun preparePlayer(path: String) {
        // The previous player is released first, so only one holds the audio at a time.
        mediaPlayer?.release()
        val play = requireView().findViewById<ImageView>(R.id.ButtonTestPlayPause)
        ViewUtils2.hide(play)
        // A recording already uploaded is a remote address, so it is prepared off the main thread
        // and offered once ready; one that can't be read leaves play hidden.
        mediaPlayer = MediaPlayer().apply {
            setDataSource(path)
            setOnPreparedListener { ViewUtils2.show(play) }
            // Returning true marks the error as handled, so MediaPlayer does not go on to call the
            // completion listener and play stays hidden.
            setOnErrorListener { _, _, _ -> true }
            prepareAsync()
            // Play is shown again once playback ends, so the recording can be replayed.
            setOnCompletionListener { ViewUtils2.show(play) }
        }
        play.setOnClickListener(PlayClickListener(this))
    }

    private fun takePhoto() {
        // Needs camera and storage permissions; without them it asks for them (request 15) and
        // opens no camera.
        if (!PermissionUtils.hasSelfPermissions(requireContext(), *PermissionLists.cameraAndStorage)) {
            requestPermissions(PermissionLists.cameraAndStorage, 15)
            return
        }
        // The camera writes into the app's own pictures, shared through the FileProvider.
        val file = File.createTempFile("JPEG_", ".jpg", requireContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES))
        photo = file
        // With EXTRA_OUTPUT the camera writes straight into the file, so onActivityResult reads
        // the photo field rather than the returned Intent.
        startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT,
            FileProvider.getUriForFile(requireContext(), "com.brasaren.vpsjangipur.fileprovider", file)), 1001)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled camera or picker adds nothing to either list.
        if (resultCode != Activity.RESULT_OK) return
        // Only the newest photo is added, and notifyItemInserted at size - 1 refreshes just that
        // new last row.
        if (requestCode == 1001) photo?.let {
            CollageBuilder.paths.add(it.path)
            paths.images.add(it.path)
            paths.notifyItemInserted(paths.images.size - 1)
        }
        if (requestCode == 2002) {
            val picked = ArrayList<Uri>()
            val clip = data?.clipData
            // Several picked images arrive as clipData items, for example three URIs for three
            // images; when clipData is absent, the single image is in data.
            if (clip != null) {
                for (i in 0 until clip.itemCount) picked.add(clip.getItemAt(i).uri)
            } else data?.data?.let { picked.add(it) }
            // Picked URIs go both to CollageBuilder for the collage and to the adapter for
            // display, and the whole list is refreshed because several rows may arrive at once.
            CollageBuilder.uris.addAll(picked)
            uris.images.addAll(picked)
            uris.notifyDataSetChanged()
        }
    }

    /** Posts the entry: the text itself, or, once uploaded, the recording or the collage. */
    private fun upload() {
        val details = FileDetails()
        details.studentId = ProfilePrefs.getUserId(requireActivity())
        var file: File? = null
        when (arguments?.getString("action")) {
            "Write" -> {
                details.fileTypeDesc = "Text"
                details.filePath = input.requireView().findViewById<EditText>(R.id.txtInput).text.toString()
                // Blank text counts as nothing, so the nothing-added toast appears instead of
                // whitespace being posted.
                if (details.filePath.isBlank()) details.filePath = null
            }
            "Speech" -> {
                details.fileTypeDesc = "Audio"
                // While a recording is still running, file stays null and no recording goes with
                // the entry.
                if (recorder == null) file = recording
            }
            "Image" -> {
                details.fileTypeDesc = "Image"
                // Both builders need at least one image; with picked images the collage joins the
                // photos and them, else it is the photos'.
                if (CollageBuilder.uris.isNotEmpty() || CollageBuilder.paths.isNotEmpty()) {
                    val collage = if (CollageBuilder.uris.isNotEmpty()) CollageBuilder.buildFromUris(requireContext())
                    else CollageBuilder.buildFromPaths(requireContext())
                    // The collage always goes to the same collage.jpg, written as JPEG at quality
                    // 90.
                    file = File(requireContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "collage.jpg")
                    // use closes the stream even if compress throws.
                    FileOutputStream(file).use { collage.compress(Bitmap.CompressFormat.JPEG, 90, it) }
                }
            }
        }
        // For a recording or collage, the local file's path, name and extension (wav or jpg) fill
        // the details; onUploadSuccess later swaps the path for the uploaded address.
        file?.let {
            details.filePath = it.path
            details.fileName = it.name
            details.fileTypeExtension = it.extension
        }
        // filePath is still null here when the chosen mode produced nothing to send.
        if (details.filePath == null) {
            ViewUtils2.showToast(this, "You have not added anything yet.")
        } else if (ViewUtils2.isNetworkAvailable(requireContext())) {
            // Loading is turned on for both routes; onUploadFailure turns it off when the file
            // upload fails.
            mViewModel.setLoading(true)
            if (file == null) post(details) else {
                // The details wait in pending until the service reports back, and a second Upload
                // tap before then replaces them.
                pending = details
                UploadUpdateService.enqueueUpload(requireContext(), file.path)
            }
        } else {
            ViewUtils2.showToast(this, "Please check your internet connection")
        }
    }

    private fun post(details: FileDetails) {
        // The subscription is added to the view model's disposables, so it can be cleared along
        // with them.
        val disposable = ViewUtils2.schedule(mViewModel.api.postYoungRbDetails(details), mViewModel.logger)
            .subscribe(UpdateSuccessConsumer<ResponseBody>(mViewModel), UpdateErrorConsumer<Throwable>(mViewModel))
        ViewUtils2.addTo(disposable, mViewModel.disposables)
    }

    override fun onUploadSuccess(imageURL: String, fileName: String, fileSize: String, message: String) {
        // A report arriving with no entry waiting is ignored. pending is cleared before posting,
        // so a repeated success report cannot post the same details twice.
        val details = pending ?: return
        pending = null
        details.filePath = imageURL
        details.fileName = fileName
        post(details)
    }

    override fun onUploadFailure(message: String) {
        // Only a waiting entry is dropped; loading stops and the service's message is shown.
        if (pending == null) return
        pending = null
        mViewModel.setLoading(false)
        ViewUtils2.showToast(this, message)
    }

    override fun onDestroy() {
        // Undoes the registration made in onCreate.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(uploadReceiver)
        super.onDestroy()
    }

    override fun isProcessing(value: Boolean) {
        if (value) ViewUtils2.show(requireView().findViewById<ProgressBar>(R.id.pb_upload))
        else ViewUtils2.hide(requireView().findViewById<ProgressBar>(R.id.pb_upload))
    }

    override fun showMessage(messageId: Int) {
        ViewUtils2.showToast(this, messageId)
    }

    override fun onDestroyView() {
        // The recorder and player are tied to this view, so both stop when it goes; setting them
        // to null lets record() and preparePlayer start afresh on a new view.
        recorder?.stopRecording()
        recorder = null
        mediaPlayer?.release()
        mediaPlayer = null
        super.onDestroyView()
    }
}
