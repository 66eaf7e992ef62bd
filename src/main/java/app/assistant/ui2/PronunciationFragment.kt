/*
 * Shows a pronunciation lookup and plays its audio. The fragment observes pronunciationResult from
 * the shared view model, and a success stores the audio URL and reveals the word and audio card.
 * Tapping the card tears down any existing MediaPlayer, builds a new one for that URL and prepares
 * it asynchronously. The fragment is the player's listener: it starts playback in onPrepared and
 * hides the spinner in onCompletion. onStop releases the player, and the text field's focusability
 * is switched off on blur or success and back on through focusInput.
 */
package app.assistant.ui2

import android.graphics.Typeface
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.MediaPlayer.OnCompletionListener
import android.media.MediaPlayer.OnPreparedListener
import android.os.Build
import android.os.Bundle
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.text.buildSpannedString
import androidx.core.text.inSpans
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import app.assistant.data.AssistantViewModel
import app.assistant.data.SearchItem.Pronunciation.PronunciationDetail
import app.result.Result
import app.util.hide
import app.util.show
import app.util.showToast
import app.util.textValue
import com.brasaren.communicationlib.R
import kotlinx.android.synthetic.main.fragment_pronunciation.*
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

class PronunciationFragment : Fragment(), SearchInputView, OnPreparedListener,
    OnCompletionListener {

    /**
     * Holds at most one player at a time. It is null after onStop, and every tap replaces it.
     */
    private var mediaPlayer: MediaPlayer? = null

    /**
     * Set only by a Success update. While it is null or empty, a tap shows a toast instead of
     * playing.
     */
    private var audioUrl: String? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        assistantViewModel.pronunciationResult.observe(viewLifecycleOwner, pronunciationObserver)
    }

    /**
     * Hides the spinner that was shown when the tap began playback.
     */
    override fun onCompletion(player: MediaPlayer?) {
        audioProgress.hide()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_pronunciation, container, false
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Runs when prepareAsync finishes, and is the only place playback starts.
     */
    override fun onPrepared(player: MediaPlayer?) {
        player?.start()
    }

    /**
     * Listeners are detached before stop and release so that no callback reaches the fragment
     * afterwards. Nulling the field makes the next tap build a fresh player.
     */
    override fun onStop() {
        super.onStop()
        mediaPlayer?.let {
            it.setOnPreparedListener(null)
            it.setOnCompletionListener(null)
            it.stop()
            it.release()
        }
        mediaPlayer = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        cardPronunciationAudio.setOnClickListener {
            if (!audioUrl.isNullOrEmpty()) {
                val url = audioUrl!!
                // Any previous player is torn down the same way as in onStop, so repeated taps
                // never leave two players sounding at once.
                mediaPlayer?.let {
                    it.setOnPreparedListener(null)
                    it.setOnCompletionListener(null)
                    it.stop()
                    it.release()
                }
                mediaPlayer = null

                audioProgress.show()

                if (mediaPlayer == null) {
                    val player = MediaPlayer()
                    player.setOnCompletionListener(this)
                    player.setOnPreparedListener(this)

                    // setAudioAttributes exists only from API 21 on. Older devices set the stream
                    // type directly, and newer ones map the same music stream through legacy
                    // attributes.
                    if (Build.VERSION.SDK_INT < 21) {
                        player.setAudioStreamType(AudioManager.STREAM_MUSIC)
                    } else {
                        player.setAudioAttributes(AudioAttributes.Builder().setLegacyStreamType(AudioManager.STREAM_MUSIC).build())
                    }
                    player.setDataSource(url)
                    mediaPlayer = player
                }
                // Returns at once; the spinner stays visible until the audio finishes playing.
                mediaPlayer?.prepareAsync()
            } else {
                showToast("Audio file not found")
            }
        }

        // Once the field loses focus it becomes non-focusable, so a touch cannot refocus it until
        // focusInput is called.
        txtPronunciation.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                txtPronunciation.apply {
                    isFocusable = false
                    isFocusableInTouchMode = false
                }
            }
        }
    }

    /**
     * While loading, the input, word line, audio card and header are all hidden. A failure maps
     * timeouts and connection errors to no-internet, an unknown host to server-host, and anything
     * else to empty-data.
     */
    private val pronunciationObserver: Observer<Result<PronunciationDetail>> =
        Observer<Result<PronunciationDetail>> { result ->
            when (result) {
                is Result.Progress -> {
                    if (result.loading) {
                        pronunciationProgress.show()
                        inputPronunciation.hide()
                        pronounceWord.hide()
                        cardPronunciationAudio.hide()
                        pronunciationAudioHeader.hide()
                    } else {
                        pronunciationProgress.hide()
                    }
                }
                is Result.Success -> {
                    val data = result.data!!
                    inputPronunciation.show()
                    txtPronunciation.apply {
                        isFocusable = false
                        isFocusableInTouchMode = false
                    }
                    pronounceWord.show()
                    cardPronunciationAudio.show()
                    pronunciationAudioHeader.show()
                    // Produces text such as "Pronounce hello", with only the word in bold.
                    pronounceWord.setText(buildSpannedString {
                        append("Pronounce ")
                        inSpans(StyleSpan(Typeface.BOLD)) { append(data.word) }
                    })
                    // The new URL is used on the next tap; a player that is already playing keeps
                    // its old source.
                    audioUrl = data.filePath
                }
                is Result.Failure -> {
                    val stringRes = when (result.e) {
                        is SocketTimeoutException -> com.brasaren.myelsalib.R.string.msg_no_internet
                        is TimeoutException -> com.brasaren.myelsalib.R.string.msg_no_internet
                        is ConnectException -> com.brasaren.myelsalib.R.string.msg_no_internet
                        is UnknownHostException -> com.brasaren.myelsalib.R.string.err_server_host
                        else -> com.brasaren.myelsalib.R.string.err_empty_data
                    }
                    showToast(stringRes)
                }
            }
        }

    private val assistantViewModel: AssistantViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getSharedViewModel<AssistantViewModel>()
    }

    override fun getQuery(): String {
        return txtPronunciation.textValue()
    }

    /**
     * Makes the field focusable again, which undoes what blur and Success did, then requests
     * focus.
     */
    override fun focusInput() {
        inputPronunciation.show()
        txtPronunciation.apply {
            isFocusable = true
            isFocusableInTouchMode = true
            requestFocus()
        }
    }

}
