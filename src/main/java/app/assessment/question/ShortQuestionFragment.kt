/*
 * Shows a written-answer question and tracks how long the typed answer is. The question and its
 * type name come from the arguments, and the answer field gets focus and the keyboard. For four
 * known type names, every text change is counted and shown against a word limit. Tapping the
 * answer view reveals an answer once. The companion wordCount is shared by all instances and holds
 * whatever the latest counter wrote.
 */
package app.assessment.question

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.util.Patterns
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import app.assessment3.Assessment.Question
import app.base2.BaseFragment2
import app.scheduler.AppSchedulerProvider
import app.util.ViewUtils2
import com.brasaren.vpsjangipur.R
import com.google.android.material.textfield.TextInputEditText
import com.jakewharton.rxbinding3.widget.textChanges
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import org.jetbrains.anko.doAsync

class ShortQuestionFragment : BaseFragment2(){



    /**
     * Set only when arguments exist. The reveal listener reads it inside a try, so a failure there
     * falls back to the placeholder answer.
     */
    private lateinit var mQuestion : Question
    private var questionType : String = ""
    /**
     * Takes precedence over the first option when the answer is revealed; nothing in this class
     * writes it.
     */
    var shortAnswer : String = ""
    private val schedulers = AppSchedulerProvider()
    private val disposables = CompositeDisposable()
    /**
     * Becomes true on the first reveal and is never reset here.
     */
    var answered = false

    private val showAnswerListener: View.OnClickListener =
        View.OnClickListener {
            answered = true
            val answer = requireView().findViewById<TextView>(R.id.shortQuestionAnswer)
            // The question's options are only a fallback when shortAnswer is empty. An empty
            // options list makes first() throw NoSuchElementException, which is caught and turned
            // into the fallback message.
            if (shortAnswer.isNotEmpty())
                answer.text = shortAnswer
            else {
                var ans = ""
                try {
                    ans = mQuestion.options.first().option
                } catch (e: Exception) {
                    e.printStackTrace()
                    ans = "No answer available"
                }
                answer.text = ans
            }
            // Removing the listener makes the reveal happen only once per view.
            requireView().findViewById<TextView>(R.id.shortQuestionAnswer).setOnClickListener(null)
        }


    override fun getLayout() = R.layout.fragment_short_question_writing

    override fun getMenu() = 0

    @SuppressLint("ResourceType", "SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.let { arg ->
            mQuestion = arg["com.brasaren.vpsjangipur:BUNDLE_KEY_QUESTION"] as Question
            questionType = arg["com.brasaren.vpsjangipur:BUNDLE_QUESTION_TYPE"] as String

            requireView().findViewById<TextView>(R.id.shortQuestionHint).text = mQuestion.text


            try {
                // An options list with no elements throws here and is caught below, so no
                // background loading starts.
                val option = mQuestion.options.first()

                val url = option.getFullFilePath()

                // the first option links to a file: handle it off the main thread
                if (Patterns.WEB_URL.matcher(url).matches())
                    this.doAsync(null, DescriptionLoader(this, option))


            }catch (e : Exception){
                e.printStackTrace()
            }

        }

        val textNoteWriting = requireView().findViewById<TextInputEditText>(R.id.txtShortQuestionWriting)
        // Focus is requested before showing the keyboard so the keyboard opens for this field.
        textNoteWriting.requestFocus()
        activity?.run {
            ViewUtils2.showKeyboard(this, textNoteWriting)
        }


        // Only these four exact type names get a counter: 50 words for short, 180 for long, 15 for
        // two marks and 25 for three marks. Any other type leaves the count view as the layout
        // made it.
        when (questionType){

            "Short Answer Question" -> {
                // RxBinding's textChanges emits the current text as soon as it is subscribed, so
                // the counter shows at once; it must be subscribed on the main thread, hence the
                // ui scheduler on both sides.
                ViewUtils2.addTo(
                    textNoteWriting.textChanges()
                        .map(WordCounter.WORDS_0)
                        .subscribeOn(schedulers.ui)
                        .observeOn(schedulers.ui)
                        .subscribe(WordLimitObserver(0,this)),
                    disposables
                )
            }
            "Long Answer Question" -> {
                ViewUtils2.addTo(
                    textNoteWriting.textChanges()
                        .map(WordCounter.WORDS_1)
                        .subscribeOn(schedulers.ui)
                        .observeOn(schedulers.ui)
                        .subscribe(WordLimitObserver(1,this)),
                    disposables
                )
            }
            "Answer the questions(2 marks)" -> {
                ViewUtils2.addTo(
                    textNoteWriting.textChanges()
                        .map(WordCounter.WORDS_2)
                        .subscribeOn(schedulers.ui)
                        .observeOn(schedulers.ui)
                        .subscribe(WordLimitObserver(2,this)),
                    disposables
                )
            }
            "Answer the questions(3 marks)" -> {
                ViewUtils2.addTo(
                    textNoteWriting.textChanges()
                        .map(WordCounter.WORDS_3)
                        .subscribeOn(schedulers.ui)
                        .observeOn(schedulers.ui)
                        .subscribe(WordLimitObserver(3,this)),
                    disposables
                )
            }
        }

        requireView().findViewById<TextView>(R.id.shortQuestionAnswer).setOnClickListener(showAnswerListener)
    }

    companion object {
        /**
         * The argument keys here must match the ones read in onViewCreated.
         */
        fun newInstance(question: Question, type: String): ShortQuestionFragment {
            return  ShortQuestionFragment().apply {
                arguments = bundleOf(
                    "com.brasaren.vpsjangipur:BUNDLE_KEY_QUESTION" to question,
                    "com.brasaren.vpsjangipur:BUNDLE_QUESTION_TYPE" to type
                )
            }
        }

        // last word count of the typed answer
        var wordCount = 0

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // counts the words of the typed text by splitting on single spaces
    class WordCounter(private val index : Int) : Function<CharSequence, Int>{
        companion object {
            val WORDS_0 = WordCounter(0)
            val WORDS_1 = WordCounter(1)
            val WORDS_2 = WordCounter(2)
            val WORDS_3 = WordCounter(3)
        }

        override fun apply(t: CharSequence): Int {
            // An empty field gives 1, "two words" gives 2, and "a  b" with a double space gives 3,
            // because the empty piece between the spaces counts.
            return t.split(" ").size
        }
    }

    class WordLimitObserver(private val index : Int, private val fragment : ShortQuestionFragment) : Consumer<Int>{

        override fun accept(words
                            : Int) {
            // Overwrites the count in the companion, which is shared by every instance of the
            // fragment.
            wordCount = words

            if (index != 0) {
                Log.e("TotalTextCount", wordCount.toString())
            }

            val limit = when (index){
                0 -> 50
                1 -> 180
                2 -> 15
                else -> 25
            }

            val textView = fragment.requireView().findViewById<TextView>(R.id.tv_count_question)
            textView.text = "Words Limit: " +
                    "" + (wordCount - 1)+ "/" + limit
            // The colour test uses the undiminished count: with limit 15, the text turns red at 16
            // pieces, when the label reads 15/15.
            if (wordCount > limit) {
                textView.setTextColor(Color.RED)

            } else {
                textView.setTextColor(Color.YELLOW)
            }



        }

    }

}
