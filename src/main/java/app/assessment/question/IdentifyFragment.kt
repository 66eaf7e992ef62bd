/*
 * Shows a question as a group of tappable word chips above a styled copy of the question text.
 * onViewCreated splits the text into words and inflates one chip per word, with punctuation
 * stripped and underscores shown as spaces. Each chip gets a ChipClickListener that records the
 * choice in QuizCache. mQuestion and selectedChip are shared with that listener, so mQuestion must
 * be set from the arguments before any chip is tapped.
 */
package app.assessment.question

import android.content.res.ColorStateList
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import app.assessment.QuizCache
import app.base2.BaseFragment2
import app.util.getColorCompat
import app.util.inflate
import com.brasaren.vpsjangipur.R
import app.assessment3.Assessment.Question
import app.assessment3.Assessment.Question.Option
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup

class IdentifyFragment : BaseFragment2() {

    override fun getLayout(): Int = R.layout.identify_layout

    override fun getMenu(): Int = 0

    val words = ArrayList<String>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Cleared so that a recreated view does not append a second set of words and chips.
        words.clear()
        //Receiving ARGUMENT (1)
        arguments?.let {
            mQuestion = it.getParcelable<Question>(BUNDLE_KEY_QUESTION)!!
            mAnswer = mQuestion.options.first()

            val seperates = mQuestion.text.split(" ")
            for (seperate in seperates){
                // Splitting on spaces and dropping empty pieces turns "The  cat" (two spaces) into
                // [The, cat]; this inner split on the same separator finds no further spaces.
                val finalSeperate = seperate.split(" ")
                for (subSeperate in finalSeperate){
                    if (subSeperate.isNotEmpty())
                    words.add(subSeperate)
                }
            }
        }

        for (i in words.indices) {
            val word = words[i]
            val chip = inflate(R.layout.item_chip_identify) as Chip?
            val noSpecialCharText = Regex("[\\|!#\$%&/()=?\u00bb\u00ab@\u00a3\u00a7\u20ac{}.\'<>,]").replace(word, "")
            // The regex runs first, so "cat," shows as "cat" and "New_York" then shows as "New
            // York".
            if(noSpecialCharText.contains("_")){
                chip?.text = noSpecialCharText.replace("_"," ")
            }else{
                chip?.text = noSpecialCharText
            }
            requireView().findViewById<ChipGroup>(R.id.contentContainerIdentify).addView(chip)
            // The listener gets the index i and the original word, punctuation included, not the
            // text shown on the chip.
            chip?.setOnClickListener(
                    ChipClickListener(
                            this,
                            chip,
                            i,
                            word
                    )
            )

            //coloring chip attempted
            if (QuizCache.sectionsByKey[mQuestion.id] != null) {
                var section: Pair<Int, String>? = null
                // A stored section is used only when labelsByKey also holds the question id;
                // otherwise section stays null and the next check throws.
                if(QuizCache.labelsByKey.containsKey(mQuestion.id)){
                    section = QuizCache.sectionsByKey[mQuestion.id]
                }
                //Null check
                if (section == null) throw NullPointerException()
                for (y in 0 until requireView().findViewById<ChipGroup>(R.id.contentContainerIdentify).childCount) {
                    if(section.first == y) {
                        chip?.chipBackgroundColor = ColorStateList.valueOf(android.graphics.Color.GREEN)
                    } else {
                        chip?.chipBackgroundColor = ColorStateList.valueOf(android.graphics.Color.WHITE)
                    }
                }
            }
        }

        // question style
        val text = SpannableStringBuilder()

        val size = RelativeSizeSpan(1.2f) //1.2f is 20% larger than normal
        val start = text.length

        val styleBold = StyleSpan(Typeface.BOLD)
        // start and startStyle are both 0, so size and bold cover the whole text including "Q. ",
        // while the color span starts after that prefix.
        val startStyle = text.length
        text.append("Q. ")
        val colorPrimary = context!!.getColorCompat(R.color.colorAccent)
        val colorGreen = ForegroundColorSpan(colorPrimary)
        val startColor = text.length
        // Underscores become spaces here too, matching how the chips show them.
        if(mQuestion.text.contains("_")){
            text.append(mQuestion.text.replace("_", " "))
        }else{
            text.append(mQuestion.text )
        }
        text.setSpan(colorGreen, startColor, text.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        text.setSpan(styleBold, startStyle, text.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        text.setSpan(size, start, text.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        var finalString = SpannedString(text)
        requireView().findViewById<TextView>(R.id.lblProperNoun).setText(finalString)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    lateinit var mQuestion: Question
    lateinit var mAnswer: Option
    /**
     * Written by ChipClickListener so the next tap can reset the previous chip to white.
     */
    var selectedChip: Chip? = null
}
