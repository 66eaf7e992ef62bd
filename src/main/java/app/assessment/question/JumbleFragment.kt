/*
 * Shows a jumble question as word chips that the user taps, one by one, to build an answer
 * sentence. onViewCreated reads the question from the arguments, splits its text into words and
 * calls addChip for each word with its index. Tapping a chip's check icon moves the word from the
 * word row to the answer row, appends it to the answer label and records it in QuizCache under
 * that index. The built label is cached per question id, so a recreated view shows the answer
 * built so far.
 */
package app.assessment.question

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.assessment.QuizCache
import app.assessment3.Assessment
import app.base2.BaseFragment2
import app.util.ViewUtils2
import com.brasaren.vpsjangipur.R
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup

/**
 * A [Fragment] subclass that loads a single jumble question.
 */
class JumbleFragment : BaseFragment2() {

    private lateinit var mQuestion: Assessment.Question
    private lateinit var parts: Assessment.Question.Option
    /**
     * Words chosen so far, each followed by a space; restored from QuizCache.labelsByKey when the
     * view is created.
     */
    var displayText: String = ""
    var currentInput = ""
    /**
     * Remaining unchosen words in display order; remove drops only the first equal word when a
     * chip is chosen.
     */
    private var words = ArrayList<String>()

    fun addChip(
        position: Int,
        s: String
    ) {
        // Caches the word under its position in sectionsById before reading the chip text back
        // from that map; a later call with the same position replaces the entry.
        var chip = ViewUtils2.inflate(this, R.layout.item_chip) as Chip?
        QuizCache.sectionsById.put(position, Pair(position, s))
        chip?.text = QuizCache.sectionsById[position]?.second
        chip?.closeIcon = ContextCompat.getDrawable(context!!, R.drawable.ic_check_circle_black_24dp)
        requireView().findViewById<ChipGroup>(R.id.contentContainer).addView(chip)
        chip?.setOnCloseIconClickListener(object : View.OnClickListener {
            override fun onClick(sectionView: View?) {
                // Removes this position's entry from sectionsById as the chip leaves the word row.
                QuizCache.sectionsById.remove(position)
                val cg = requireView().findViewById<ChipGroup>(R.id.contentContainer)
                cg.removeView(chip as View)
                words.remove(s)

                // Move the word into the answer row
                val answerChip = ViewUtils2.inflate(this@JumbleFragment, R.layout.item_chip) as Chip?
                if (s.isEmpty()) {
                    requireView().findViewById<ChipGroup>(R.id.contentContainer1)?.visibility = View.GONE
                } else {
                    requireView().findViewById<ChipGroup>(R.id.contentContainer1)?.visibility = View.VISIBLE

                }
                // The answer chip is recorded in pairsById under the same position as the word
                // chip it replaces, so position links the two rows. Its own close icon is handled
                // by JumbleChipListener.
                QuizCache.pairsById.put(
                    position,
                    Pair(position, s)
                )
                answerChip?.text = QuizCache.pairsById[position]?.second
                requireView().findViewById<ChipGroup>(R.id.contentContainer1).addView(answerChip)
                answerChip?.setOnCloseIconClickListener(
                    JumbleChipListener(
                        this@JumbleFragment,
                        answerChip,
                        position,
                        s
                    )
                )
                displayText = displayText + s + ' '
                requireView().findViewById<TextView>(R.id.lblJumbleQuestion).text = displayText
                Log.e("AppendValue", "$displayText")
                QuizCache.labelsByKey.put(mQuestion.id, displayText)


            }
        })
        // Shows any cached answer text after each chip is added, so progress from an earlier view
        // survives recreation.
        if (QuizCache.labelsByKey[mQuestion.id] != null)
            requireView().findViewById<TextView>(R.id.lblJumbleQuestion).text =
                QuizCache.labelsByKey[mQuestion.id]


    }

    override fun getLayout(): Int {
        return R.layout.fragment_jumbble
    }

    override fun getMenu(): Int {
        return 0
    }

    override fun onViewCreated(
      view: View,
      savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.apply {
            // The not-null assertion throws if the arguments lack a question under this key.
            mQuestion = getParcelable("com.brasaren.vpsjangipur:BUNDLE_KEY_QUESTION")!!
            parts = mQuestion.options.first()
            displayText = QuizCache.labelsByKey[mQuestion.id] ?: displayText
            // Clearing first keeps words from an earlier view out of the list when the view is
            // recreated.
            words.clear()

            var sep = mQuestion.text.split("/")
            for (sentences in sep) {
                var separate = sentences.split(" ")
                for (words1 in separate) {
                    if (words1.length > 0) words.add(words1)
                }

            }


        }

        // Each word's index becomes its position key in QuizCache, shared by its word chip and its
        // answer chip.
        for ((position, s) in words.withIndex()) {
            addChip(position, s)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
