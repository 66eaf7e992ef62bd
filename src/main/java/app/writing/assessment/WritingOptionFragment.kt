/*
 * Renders one question page: it reads the page index from its arguments, shows the sentence with
 * its "*" replaced by a highlighted run of underscores, and adds one chip per option. Tapping a
 * chip redraws the sentence with that word in the blank and stores the result in
 * QuestionPagerFragment.answers under the index as a string. Nothing is drawn if arguments are
 * null.
 */
package app.writing.assessment

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.text.style.BackgroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.core.text.buildSpannedString
import androidx.core.text.inSpans
import app.base2.BaseFragment2
import app.util.getColorCompat
import app.util.setSpannedText
import app.util.textValue
import com.brasaren.myelsalib.R as MyelsaliR
import com.brasaren.vpsjangipur.R
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import java.util.LinkedList

class WritingOptionFragment : BaseFragment2() {

    override fun getMenu() = 0

    override fun getLayout() = R.layout.fragment_ftb_option_writing

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.apply {
            // A missing key yields 0. The index must be within both blankQuestions and
            // wordOptions.
            val index = getInt("com.brasaren.vpsjangipur:BUNDLE_INDEX")
            val question = QuestionPagerFragment.blankQuestions[index]
            val options = QuestionPagerFragment.wordOptions[index]
            view.findViewById<TextView>(R.id.ftbOptionQuestion).also { questionView ->
                questionView.movementMethod = LinkMovementMethod.getInstance()
                // "A * B" splits into "A " and " B". Polling appends "A ", then a blank, then "
                // B", because a blank is added only while more parts remain.
                val words = LinkedList(question.split("*"))
                questionView.setSpannedText(buildSpannedString {
                    while (!words.isEmpty()) {
                        append(words.poll())
                        if (!words.isEmpty()) {
                            inSpans(BackgroundColorSpan(getColorCompat(MyelsaliR.color.transparentItemColor))) {
                                append("______")
                            }
                        }
                    }
                })
            } // display Question View

            options.forEach { option ->
                view.findViewById<ChipGroup>(R.id.writingOptionChipGroup).also { chipGroup ->
                    val optionView = Chip(chipGroup.context).apply {
                        text = option
                        isClickable = true
                        // Each chip gets its own listener that captures its word, sentence and
                        // index.
                        setOnClickListener(OptionClickListener(option, question, index,this@WritingOptionFragment))
                    }
                    chipGroup.addView(optionView)
                }
            } // display Options
        }
    } // onViewCreated()

    override fun onDestroyView() {
        super.onDestroyView()
    }

    class OptionClickListener(private val word: String,
                              private val sentence:String,
                              private val index:Int,
                              private val fragment: WritingOptionFragment) : View.OnClickListener{
        override fun onClick(v: View?) {
            val questionText = fragment.requireView().findViewById<TextView>(R.id.ftbOptionQuestion)
            // Only parts 0 and 1 are used. The sentence must contain exactly one "*", or list[1]
            // is out of range.
            val list = sentence.split("*")
            questionText.setSpannedText(buildSpannedString {
                append(list[0])
                inSpans(BackgroundColorSpan(fragment.getColorCompat(MyelsaliR.color.transparentItemColor))) {
                    append(word)
                }
                append(list[1])
            })
            // Tapping "book" on index 0 stores "Hi Shmita, what's that thick book in your hand?"
            // under "0". Each later tap on the same page overwrites it.
            QuestionPagerFragment.answers[index.toString()] = fragment.requireView().findViewById<TextView>(R.id.ftbOptionQuestion).textValue()

        }

    }
}
