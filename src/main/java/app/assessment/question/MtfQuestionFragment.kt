/*
 * Shows a match-the-following question as two lists side by side: question texts in one
 * RecyclerView and answer options in another, which the user reorders by dragging. Both lists come
 * from the arguments bundle that newInstance builds. OptionAdapter swaps items in place inside
 * mAttempts, the same list that getAttempts returns, so reading getAttempts after dragging gives
 * the user's current order. ItemMoveCallback is given OptionAdapter, which implements its
 * ItemTouchListener to receive the moves.
 */
package app.assessment.question

import android.animation.ObjectAnimator
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.assessment3.Assessment
import app.base2.BaseFragment2
import app.request.ItemMoveCallback
import app.util.inflate
import com.brasaren.vpsjangipur.R
import java.util.Collections

class MtfQuestionFragment : BaseFragment2() {
    companion object {
        /**
         * The pair's first list becomes the questions and its second the options; both are
         * ArrayLists of Parcelable items so they can go into the bundle.
         */
        fun newInstance(questionSet: Pair<ArrayList<Assessment.Question>, ArrayList<Assessment.Question.Option>>): MtfQuestionFragment {
            val fragment = MtfQuestionFragment()

            val args = Bundle()
            args.putParcelableArrayList("bundle_key_questions", questionSet.first)
            args.putParcelableArrayList("bundle_key_question_options", questionSet.second)
            fragment.arguments = args

            return fragment
        }
    }

    override fun getLayout(): Int {
        return R.layout.fragment_mtf
    }

    override fun getMenu(): Int {
        return 0
    }

    /**
     * Both lists are set in onViewCreated; getQuestions and getAttempts throw
     * UninitializedPropertyAccessException if called before that.
     */
    lateinit var mQuestions: MutableList<Assessment.Question>
    lateinit var mAttempts: MutableList<Assessment.Question.Option>

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val args = arguments
        // A missing bundle crashes the fragment rather than showing empty lists.
        if (args == null) {
            throw RuntimeException("Invalid question set")
        } else {
            mQuestions = args.getParcelableArrayList("bundle_key_questions")!!
            mAttempts = args.getParcelableArrayList("bundle_key_question_options")!!

            requireView().findViewById<RecyclerView>(R.id.questionSetList)
                    .setHasFixedSize(true)

            requireView().findViewById<RecyclerView>(R.id.optionSetList)
                    .setHasFixedSize(true)

            val questionSetAdapter = QuestionAdapter(mQuestions)
            requireView().findViewById<RecyclerView>(R.id.questionSetList).apply {
                this.adapter = questionSetAdapter
            }
            // The adapter holds mAttempts itself, not a copy, so its swaps are exactly what
            // getAttempts later returns.
            val optionSetAdapter = OptionAdapter(mAttempts)

            // The touch helper is attached only to the option list, so the question rows cannot be
            // dragged.
            ItemMoveCallback(optionSetAdapter).also { callback ->
                ItemTouchHelper(callback).attachToRecyclerView(requireView().findViewById<RecyclerView>(R.id.optionSetList))
            }

            requireView().findViewById<RecyclerView>(R.id.optionSetList).apply {
                this.adapter = optionSetAdapter
            }
        }
    }

    fun getAttempts(): MutableList<Assessment.Question.Option> {
        return mAttempts
    }

    fun getQuestions(): MutableList<Assessment.Question> {
        return mQuestions
    }

    class QuestionAdapter(
            private val questions: MutableList<Assessment.Question>
    ) : RecyclerView.Adapter<QuestionAdapter.QuestionViewHolder>() {
        override fun onBindViewHolder(holder: QuestionViewHolder, position: Int) {
            val option = questions[position]
            holder.itemView.run {
                // The cast requires the root of item_mtf_question to be a TextView; otherwise it
                // throws ClassCastException.
                this as TextView
                val text = option.text
                this.text = SpannableStringBuilder().run {
                    if (text.contains("*")) {
                        // The part after the first asterisk is shown in bold
                        text.split("*").forEachIndexed { index, value ->
                            if (index == 1) {
                                val start = length
                                append(value)
                                setSpan(StyleSpan(Typeface.BOLD), start, length,
                                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                            } else {
                                append(value)
                            }
                        }
                    } else {
                        append(text)
                    }
                    // The builder is frozen into an immutable SpannedString before it becomes the
                    // row text.
                    SpannedString(this)
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuestionViewHolder {
            return QuestionViewHolder(parent.inflate(R.layout.item_mtf_question))
        }

        override fun getItemCount(): Int {
            return questions.size
        }

        class QuestionViewHolder(v: View) : RecyclerView.ViewHolder(v)
    }

    class OptionAdapter(
            private val options: MutableList<Assessment.Question.Option>
    ) : RecyclerView.Adapter<OptionAdapter.OptionViewHolder>(),
            ItemMoveCallback.ItemTouchListener {
        /**
         * Moves one item by swapping it with each neighbour in turn. From 1 to 3 it swaps (1,2)
         * then (2,3), so the item lands at 3 and the old items 2 and 3 shift up by one; from 3 to
         * 1 it swaps (3,2) then (2,1). notifyItemMoved then animates that single move without
         * rebinding the whole list.
         */
        override fun onItemMoved(fromPosition: Int, toPosition: Int) {
            if (fromPosition < toPosition) {
                for (i in fromPosition until toPosition) {
                    Collections.swap(options, i, i + 1)
                }
            } else {
                for (i in fromPosition downTo toPosition + 1) {
                    Collections.swap(options, i, i - 1)
                }
            }

            notifyItemMoved(fromPosition, toPosition)
        }

        /**
         * Reverses onItemSelected by animating from 30 back to 16; ObjectAnimator drives
         * setTextSize, so both values are in sp. Rows whose root is not a TextView are left
         * unchanged.
         */
        override fun onItemCleared(holder: RecyclerView.ViewHolder) {
            with(holder.itemView) {
                if (this is TextView) {
                    ObjectAnimator.ofFloat(this, "textSize", 30f, 16f).start()
                }
            }
        }

        /**
         * Enlarges the row's text from 16 to 30 as visual feedback; onItemCleared must animate
         * back from the same end value or the size will jump.
         */
        override fun onItemSelected(holder: RecyclerView.ViewHolder) {
            with(holder.itemView) {
                if (this is TextView) {
                    ObjectAnimator.ofFloat(this, "textSize", 16f, 30f).start()
                }
            }
        }

        override fun getItemCount(): Int {
            return options.size
        }

        override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
            val option = options[position]
            holder.itemView.run {
                // Unlike question rows, the option text goes to the mtfOption child, so the option
                // row's root may be any view.
                findViewById<TextView>(R.id.mtfOption).text = option.option
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int)
                : OptionViewHolder {
            return OptionViewHolder(parent.inflate(R.layout.item_mtf_option))
        }

        class OptionViewHolder(v: View) : RecyclerView.ViewHolder(v)
    }
}
