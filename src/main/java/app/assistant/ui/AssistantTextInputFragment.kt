/*
 * Inflates the assistant's text input bar and forwards its two button taps to the host activity
 * through `Callbacks`. The host is bound in `onAttach` and released in `onDetach`, and the click
 * handlers use safe calls, so taps after detach do nothing. On send, the message text is read from
 * the field at the moment of the tap.
 */
package app.assistant.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import androidx.fragment.app.Fragment
import app.util.textValue
import com.brasaren.communicationlib.R

class AssistantTextInputFragment() : Fragment() {

    /**
     * Host receiving the send and voice assistant events
     */
    private var callbacks: Callbacks? = null

    /**
     * Attaching to a host that does not implement `Callbacks` throws a `RuntimeException`, so a
     * wrong host fails at once rather than losing taps later.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Callbacks) {
            callbacks = context
        } else
            throw RuntimeException("$context must implement AssistantTextInputFragment.Callbacks")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.content_assistant_textfield, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        // Drops the host reference so the fragment keeps no hold on the activity after it is gone.
        callbacks = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageButton>(R.id.imgBtnSend).setOnClickListener {
            // The text is looked up at click time, so the current contents of the field are sent;
            // the field is not cleared here.
            callbacks?.onMessageSent(requireView().findViewById<EditText>(R.id.txtAssistantMessage).textValue())
        }
        requireView().findViewById<ImageButton>(R.id.imgBtnVoiceAssistant).setOnClickListener {
            callbacks?.onVoiceAssistantClicked()
        }

    }

    /**
     * Implemented by the host activity to receive send and voice taps from this fragment.
     */
    interface Callbacks{
        fun onVoiceAssistantClicked()
        fun onMessageSent(s: String)
    }
}
