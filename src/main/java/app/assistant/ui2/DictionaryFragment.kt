/*
 * Shows dictionary lookups from the activity-shared AssistantViewModel. The fragment observes
 * dictionaryResult for as long as its view exists, and each Result branch sets which views are
 * visible. A progress update toggles the spinner. A success rebuilds the definition list from the
 * DictionaryDetail. A failure maps the exception type to a toast. Through SearchInputView, a host
 * can read the typed query and bring the input field back into focus.
 */
package app.assistant.ui2

import android.graphics.Typeface
import android.os.Bundle
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.text.buildSpannedString
import androidx.core.text.inSpans
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import app.assistant.data.AssistantViewModel
import app.assistant.data.SearchItem.Dictionary.DictionaryDetail
import app.result.Result
import app.util.hide
import app.util.show
import app.util.showToast
import app.util.textValue
import com.brasaren.communicationlib.R
import kotlinx.android.synthetic.main.fragment_dictionary.*
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel

class DictionaryFragment : Fragment() , SearchInputView {


    /**
     * The observer is registered here against viewLifecycleOwner, so updates stop when the view is
     * destroyed and are registered again when a new view is created.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        assistantViewModel.dictionaryResult.observe(viewLifecycleOwner, definitionObserver)
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_dictionary, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * While loading, the input and card are hidden. When loading ends, only the spinner is hidden,
     * so the card stays hidden unless a Success shows it again.
     */
    private val definitionObserver: Observer<Result<DictionaryDetail>> =
        Observer<Result<DictionaryDetail>> { result ->
            when (result) {
                is Result.Progress -> {
                    if (result.loading) {
                        dictionaryProgress.show()
                        inputDictionary.hide()
                        cardDefinition.hide()
                    } else {
                        dictionaryProgress.hide()
                    }
                }
                is Result.Success -> {
                    // The Success branch asserts that data is non-null.
                    showDictionaryResult(result.data!!)
                }
                is Result.Failure -> {
                    // Timeouts and refused connections give the no-internet message, and an
                    // unknown host gives the server-host message. Any other exception falls back
                    // to this library's meaning-not-found string.
                    val stringRes = when(result.e) {
                        is java.net.SocketTimeoutException -> com.brasaren.myelsalib.R.string.msg_no_internet
                        is java.util.concurrent.TimeoutException -> com.brasaren.myelsalib.R.string.msg_no_internet
                        is java.net.ConnectException -> com.brasaren.myelsalib.R.string.msg_no_internet
                        is java.net.UnknownHostException -> com.brasaren.myelsalib.R.string.err_server_host
                        else -> R.string.err_meaning_not_found
                    }
                    showToast(stringRes)
                }
            }
        }

    /**
     * The inflated root is cast to TextView, so the item layout's root must be a TextView or the
     * cast throws. Passing false for attachToRoot lets the parent supply layout params, while the
     * caller still adds the view itself.
     */
    fun createItemView(parent: ViewGroup?): TextView {
        return LayoutInflater.from(context).inflate(
            R.layout.item_dictionary_defination,
            parent,
            false
        ) as TextView
    }

    private fun showDictionaryResult(data: DictionaryDetail) {
        // Clearing first stops a later success from stacking onto the previous word's entries.
        definitionContainer.removeAllViews()
        cardDefinition.show()
        inputDictionary.show()
        var definitionView = createItemView(definitionContainer)
        // the word header is built but not added to the container
        definitionView.text = buildSpannedString {
            inSpans(RelativeSizeSpan(1.2f)) { inSpans(StyleSpan(Typeface.BOLD)) { append(data.word) } }
            append("\n")
        }

        // The Origin block is the first view actually added, so it always sits at the top of the
        // list.
        definitionView = createItemView(definitionContainer)
        definitionView.text = buildSpannedString {
            inSpans(RelativeSizeSpan(1.2f)) { inSpans(StyleSpan(Typeface.BOLD)) { append("Origin") } }
            append("\n")
            append(data.origin)
        }
        definitionContainer.addView(definitionView)

        // Each meaning section becomes one TextView with a bold, enlarged, capitalised part of
        // speech as its heading. For example, a section with two definitions yields the heading
        // plus four lines: definition, example, definition, example. A null example appends an
        // empty italic span, which leaves a blank line.
        data.meanings!!.forEach { section ->
            definitionView = createItemView(definitionContainer)
            val content = buildSpannedString {
                inSpans(RelativeSizeSpan(1.2f)) {
                    inSpans(StyleSpan(Typeface.BOLD)) {
                        append(
                            section.partsOfSpeech!!.capitalize()
                        )
                    }

                }
                section.definitions!!.forEach {
                    append("\n")
                    append(it.definition)
                    append("\n")
                    inSpans(StyleSpan(Typeface.ITALIC)) { append(it.example ?: "") }
                }
            }
            definitionView.setText(content)
            definitionContainer.addView(definitionView)
        }
    }

    /**
     * Koin scopes this view model to the host activity, so sibling fragments see the same results.
     * The lazy uses no locking because it is read only from lifecycle and UI callbacks.
     */
    private val assistantViewModel: AssistantViewModel by lazy(LazyThreadSafetyMode.NONE) { getSharedViewModel<AssistantViewModel>() }

    override fun getQuery(): String {
        return txtDictionary.textValue()
    }

    /**
     * This undoes any earlier loss of focusability and requests focus so the field can be typed
     * into again.
     */
    override fun focusInput() {
        inputDictionary.show()
        txtDictionary.show()
        txtDictionary.apply {
            isFocusable = true
            isFocusableInTouchMode = true
            requestFocus()
        }
    }


}
