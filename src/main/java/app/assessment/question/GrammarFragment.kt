/*
 * Shows a question that is answered by typing and records it in QuizCache only while the typed
 * text matches the expected answer. onViewCreated reads the Question from arguments, takes its
 * first option as the answer and attaches a text-change listener that puts or removes the attempt
 * on every edit. newInstance packs the question into the arguments under BUNDLE_KEY_QUESTION.
 */
package app.assessment.question

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import app.assessment.QuizCache
import app.base2.BaseFragment2
import app.util.onTextChanged
import app.util.showKeyboard
import com.brasaren.vpsjangipur.R
import app.assessment3.Assessment.Question
import com.google.android.material.textfield.TextInputEditText

class GrammarFragment : BaseFragment2() {

    override fun getLayout(): Int = R.layout.fragment_grammar_voc_no_option

    override fun getMenu(): Int = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        //Receiving ARGUMENT (1)
        arguments?.let {
            // The !! makes a bundle without a question fail here; newInstance always stores one.
            val question = it.getParcelable<Question>(BUNDLE_KEY_QUESTION)!!
            val option = question.options.first()
            requireView().findViewById<TextView>(R.id.lblGrammarQuestion).text = question.text

            // Case is ignored, so "Noun" matches an answer of "noun"; any other text removes an
            // earlier correct attempt.
            requireView().findViewById<TextInputEditText>(R.id.txtGrammarTypeAnswer).onTextChanged{ answer ->
                if (answer.equals(option.option, ignoreCase = true)) {
                    QuizCache.putAttempt(question, option)
                } else {
                    QuizCache.removeAttempt(question)
                }
            }

            requireView().findViewById<TextInputEditText>(R.id.txtGrammarTypeAnswer).requestFocus()

            // The keyboard is opened only while the fragment is attached to an activity.
            this.activity?.let {
                it.showKeyboard(requireView().findViewById<TextInputEditText>(R.id.txtGrammarTypeAnswer))
            }
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    companion object {

        fun newInstance(question: Question) = GrammarFragment().apply {
            arguments = bundleOf(BUNDLE_KEY_QUESTION to question)
        }
    }
}
