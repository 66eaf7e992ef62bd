/*
 * Shows a row of feature chips and a keyboard icon, and reports taps to the host. onAttach stores
 * the host context as callbacks and onDetach clears it. Each chip's FeatureClickListener and the
 * keyboard listener read that field with a safe call, so taps after detach do nothing.
 */
package app.assistant.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import app.assistant.data.SearchItem
import app.util.inflate
import com.brasaren.communicationlib.R
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup

class AssistantControlFragment : Fragment() {
    interface Callbacks {
        fun onFeatureSelected(feature: SearchItem)
        fun onKeyboardClicked()
    }

    /**
     * Internal so FeatureClickListener in this module can read it; it is null before attach and
     * after detach.
     */
    internal var callbacks: Callbacks? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Callbacks) {
            callbacks = context
        } else {
            throw RuntimeException("$context must implement AssistantControlFragment.Callbacks")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_assistant_control, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        callbacks = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Chips are added to assistantSuggestions in list order: conversation, dictionary,
        // pronunciation, translation.
        listOf(
            SearchItem.Placeholder.EMPTY,
            SearchItem.Dictionary(null, 0),
            SearchItem.Pronunciation(null, 0),
            SearchItem.Translation()
        ).forEach { feature ->
            (view.findViewById<ChipGroup>(R.id.assistantSuggestions)
                .inflate(R.layout.item_feature_chip) as Chip).apply {
                    // The label depends only on the feature's type; the Placeholder entry is
                    // labelled as conversation.
                    text = when (feature) {
                        is SearchItem.Dictionary -> getString(R.string.feature_dictionary)
                        is SearchItem.Translation -> getString(R.string.feature_translation)
                        is SearchItem.Pronunciation -> getString(R.string.feature_pronunciation)
                        is SearchItem.Placeholder -> getString(R.string.feature_conversation)
                    }
                    // Each chip gets its own listener bound to its feature.
                    setOnClickListener(FeatureClickListener(this@AssistantControlFragment, feature))
                }.also { chip ->
                    view.findViewById<ChipGroup>(R.id.assistantSuggestions).addView(chip)
                }
        }

        // The keyboard icon reports through the same callbacks field.
        view.findViewById<ImageView>(R.id.assistantKeyboard).setOnClickListener {
            callbacks?.onKeyboardClicked()
        }
    }
}
