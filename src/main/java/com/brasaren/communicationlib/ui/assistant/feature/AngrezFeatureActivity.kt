/*
 * Hosts one assistant feature, picked by the SearchItem in the launching intent, and sends user
 * queries to AssistantViewModel. Queries arrive by two paths: the bottom bar's submit action reads
 * text from the container fragment when it implements SearchInputView, and the speak button runs
 * English speech recognition whose top result is used. Both paths end in sendQuery, which wraps
 * the text in a new SearchItem of the same kind together with the user id parsed as an Int. A
 * granted microphone permission re-enters startVoiceRecognition. The speak button is hidden while
 * listening and shown again on end of speech, error or results.
 */
package com.brasaren.communicationlib.ui.assistant.feature

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.afollestad.materialdialogs.MaterialDialog
import com.brasaren.communicationlib.R
import app.assistant.data.AssistantViewModel
import app.assistant.data.SearchItem
import app.assistant.ui2.DictionaryFragment
import app.assistant.ui2.PronunciationFragment
import app.assistant.ui2.SearchInputView
import app.language.Language
import org.koin.androidx.fragment.android.setupKoinFragmentFactory
import di.android.scopeOf
import kotlinx.android.synthetic.main.activity_angrez_feature.*
import app.util.hide
import app.util.showSnackbar
import app.util.show
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The activity is also the bottom bar's menu click listener, set up in onCreate.
 */
class AngrezFeatureActivity : AppCompatActivity(), Toolbar.OnMenuItemClickListener {

  /**
   * Receives the callbacks of speechRecognizer. It is an inner class so it can toggle the
   * activity's speak button and call sendQuery.
   */
  inner class SpeechListener : RecognitionListener {
    override fun onBeginningOfSpeech() {
      hideSpeakButton()
    }

    override fun onEndOfSpeech() {
      showSpeakButton()
    }

    /**
     * Each known SpeechRecognizer error code gets its own toast and any other code gets a generic
     * one. The button is then shown again so the user can retry.
     */
    override fun onError(error: Int) {
      when (error) {
        SpeechRecognizer.ERROR_AUDIO -> Toast.makeText(
          this@AngrezFeatureActivity,
          "Audio recording error",
          Toast.LENGTH_SHORT
        ).show()
        SpeechRecognizer.ERROR_CLIENT -> Toast.makeText(
          this@AngrezFeatureActivity,
          "Other client side errors",
          Toast.LENGTH_SHORT
        ).show()
        SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS -> Toast.makeText(
          this@AngrezFeatureActivity,
          "Insufficient permissions",
          Toast.LENGTH_SHORT
        ).show()
        SpeechRecognizer.ERROR_NETWORK -> Toast.makeText(
          this@AngrezFeatureActivity,
          "Other network related errors",
          Toast.LENGTH_SHORT
        ).show()
        SpeechRecognizer.ERROR_NETWORK_TIMEOUT -> Toast.makeText(
          this@AngrezFeatureActivity,
          "Network operation timed out",
          Toast.LENGTH_SHORT
        ).show()
        SpeechRecognizer.ERROR_NO_MATCH -> Toast.makeText(
          this@AngrezFeatureActivity,
          "No recognition result matched",
          Toast.LENGTH_SHORT
        ).show()
        SpeechRecognizer.ERROR_RECOGNIZER_BUSY -> Toast.makeText(
          this@AngrezFeatureActivity,
          "RecognitionService busy",
          Toast.LENGTH_SHORT
        ).show()
        SpeechRecognizer.ERROR_SERVER -> Toast.makeText(
          this@AngrezFeatureActivity,
          "Server sends error status.",
          Toast.LENGTH_SHORT
        ).show()
        SpeechRecognizer.ERROR_SPEECH_TIMEOUT -> Toast.makeText(
          this@AngrezFeatureActivity,
          "No speech input",
          Toast.LENGTH_SHORT
        ).show()
        else -> Toast.makeText(this@AngrezFeatureActivity, "Some error occurred", Toast.LENGTH_SHORT)
          .show()
      }

      showSpeakButton()
    }

    /**
     * The empty callbacks are only there to complete the RecognitionListener interface.
     */
    override fun onBufferReceived(buffer: ByteArray?) {
    }

    override fun onEvent(eventType: Int, params: Bundle?) {
    }

    override fun onPartialResults(partialResults: Bundle?) {
    }

    override fun onReadyForSpeech(params: Bundle?) {
    }

    override fun onResults(results: Bundle?) {
      showSpeakButton()

      // Only the first candidate is used, although up to 3 are requested. The value is null if the
      // bundle is null, the list is missing or the list is empty.
      val result = results?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)?.firstOrNull()
      if (result != null) {
        sendQuery(result)
      } else {
        Toast.makeText(this@AngrezFeatureActivity, "No match found", Toast.LENGTH_SHORT).show()
      }
    }

    override fun onRmsChanged(rmsdB: Float) {
    }
  }

  private val assistantViewModel: AssistantViewModel by viewModel()

  /**
   * Must hold a decimal integer string, because sendQuery parses it with toInt on every call.
   */
  private lateinit var userId: String

  private lateinit var feature: SearchItem

  private lateinit var speechRecognizer: SpeechRecognizer
  /**
   * Created together with the activity, before speechRecognizer exists. It is attached to the
   * recognizer in onCreate.
   */
  private val speechListener = SpeechListener()

  override fun onCreate(savedInstanceState: Bundle?) {
    // The Koin fragment factory is set before super.onCreate so that any fragments restored during
    // super.onCreate are built through it.
    setupKoinFragmentFactory(scopeOf(this))

    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_angrez_feature)

    findViewById<View>(R.id.toolbar_app_icon).show()

    // Both extras are required. The !! throws if a caller omits EXTRA_USER_ID or
    // EXTRA_SELECTED_FEATURE.
    userId = intent.getStringExtra(EXTRA_USER_ID)!!

    feature =
      intent.getParcelableExtra<SearchItem>(EXTRA_SELECTED_FEATURE)!!

    setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
    supportActionBar?.setDisplayHomeAsUpEnabled(true)
    supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_close_white_24dp)

    supportActionBar?.apply {
      // The when is exhaustive over the SearchItem kinds. Placeholder gets the conversation title.
      title = when (feature) {
        is SearchItem.Translation -> getString(R.string.feature_translation)
        is SearchItem.Dictionary -> getString(R.string.feature_dictionary)
        is SearchItem.Pronunciation -> getString(R.string.feature_pronunciation)
        is SearchItem.Placeholder -> getString(R.string.feature_conversation)
      }
    }

    speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this)
    speechRecognizer.setRecognitionListener(speechListener)

    // Only Pronunciation and Dictionary put a fragment in the container. For Translation and
    // Placeholder, onMenuItemClick finds no SearchInputView and does nothing.
    when (feature) {
      is SearchItem.Pronunciation -> supportFragmentManager.beginTransaction()
        .add(R.id.angrez_dost_container, PronunciationFragment::class.java, null, null)
        .commit()
      is SearchItem.Dictionary -> supportFragmentManager.beginTransaction()
        .add(R.id.angrez_dost_container, DictionaryFragment::class.java, null, null)
        .commit()
      else -> {}
    }

    angrezDostBottomBar.replaceMenu(R.menu.activity_menu_angrez_feature)
    angrezDostBottomBar.setOnMenuItemClickListener(this)
    // The navigation icon only shows a hint saying the input language is English. Placeholder
    // shows nothing.
    angrezDostBottomBar.setNavigationOnClickListener {
      when (feature) {
        is SearchItem.Pronunciation,
        is SearchItem.Dictionary,
        is SearchItem.Translation -> fabSpeak.showSnackbar("Input language is English")
        else -> {}
      }
    }
    // Recognition is always started in English, whatever the feature.
    fabSpeak.setOnClickListener { startSpeechRecognition(Language.ENGLISH.languageCode) }
  }

  private fun startSpeechRecognition(language: String) {
    startVoiceRecognition(language)
  }

  override fun onDestroy() {
    // The recognizer is released before the activity is torn down.
    speechRecognizer.destroy()
    super.onDestroy()
  }

  /**
   * Returns true for every item, even when no input fragment exists, so the click is always
   * consumed.
   */
  override fun onMenuItemClick(item: MenuItem?): Boolean {
    val fragment = supportFragmentManager.findFragmentById(R.id.angrez_dost_container)
    if(fragment is SearchInputView){
      when(item?.itemId){
        R.id.action_submit -> {
          // An empty query only shows a toast and is never sent.
          if(fragment.getQuery().isNotEmpty()){
            sendQuery(fragment.getQuery())
          } else {
            Toast.makeText(this@AngrezFeatureActivity, "No input found", Toast.LENGTH_SHORT).show()
          }
        }

        R.id.action_edit_sentence -> fragment.focusInput()
      }
    }
    return true
  }

  /**
   * Only Pronunciation and Dictionary are forwarded; other features drop the query. Example:
   * feature Dictionary, query "apple", userId "42" leads to
   * searchDictionary(SearchItem.Dictionary("apple", 42)).
   */
  private fun sendQuery(query: String) {
    if (feature is SearchItem.Pronunciation) {
      assistantViewModel.findPronunciation(SearchItem.Pronunciation(query, userId.toInt()))
    } else if (feature is SearchItem.Dictionary) {
      assistantViewModel.searchDictionary(SearchItem.Dictionary(query, userId.toInt()))
    }
  }

  override fun onRequestPermissionsResult(
    requestCode: Int,
    permissions: Array<String>,
    grantResults: IntArray
  ) {
    if (requestCode == REQUEST_CODE_RECORD_AUDIO) {
      // Only RECORD_AUDIO is requested, so any() checks that one result. An empty result array, as
      // from a cancelled request, counts as denied.
      if (grantResults.any { it == PERMISSION_GRANTED }) {
        startVoiceRecognition(Language.ENGLISH.languageCode)
      } else {
        angrezDostBottomBar.showSnackbar("Microphone permission denied.")
      }
    } else {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
  }

  private fun showSpeakButton() {
    fabSpeak.show()
  }

  private fun hideSpeakButton() {
    fabSpeak.hide()
  }

  // Starts listening when the microphone permission is granted, otherwise explains or requests it
  private fun startVoiceRecognition(language: String) {
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PERMISSION_GRANTED) {
      // If no recognition service is available, a toast is shown and the speak button stays
      // visible.
      if (SpeechRecognizer.isRecognitionAvailable(this)) {
        // The button is hidden before listening starts. SpeechListener shows it again on end of
        // speech, error or results.
        fabSpeak.hide()

        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
          putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, packageName)
          putExtra(RecognizerIntent.EXTRA_LANGUAGE, language)
          // Partial results are turned off, so onPartialResults is not expected to carry data.
          putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, false)
          putExtra(
            RecognizerIntent.EXTRA_LANGUAGE_MODEL,
            RecognizerIntent.LANGUAGE_MODEL_FREE_FORM
          )
          putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 3)
        }

        speechRecognizer.startListening(intent)
      } else {
        Toast.makeText(this, "Speech recognizer not available", Toast.LENGTH_SHORT).show()
      }
    } else {
      // The rationale check is true after an earlier denial. The dialog's Allow button repeats the
      // request, and the result comes back through onRequestPermissionsResult, which restarts
      // recognition.
      if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
        MaterialDialog(this).apply {
          title(text = "Permission denied")
          message(text = "Without this permission the app is unable to recognize speech. Are you sure you want to deny this permission?")
          positiveButton(text = "Allow") {
            this@AngrezFeatureActivity.requestPermissions(arrayOf(Manifest.permission.RECORD_AUDIO), REQUEST_CODE_RECORD_AUDIO)
          }
          negativeButton(text = "Deny") { it.dismiss() }
        }.show()
      } else {
        requestPermissions(arrayOf(Manifest.permission.RECORD_AUDIO), REQUEST_CODE_RECORD_AUDIO)
      }
    }
  }

  companion object {
    /**
     * Links the permission request to its handling in onRequestPermissionsResult. Other request
     * codes go to super.
     */
    private const val REQUEST_CODE_RECORD_AUDIO = 1001
    /**
     * Public extra keys that callers must fill when starting this activity.
     */
    const val EXTRA_SELECTED_FEATURE = "selected_feature"
    const val EXTRA_USER_ID = "user_id"
  }
}
