/*
 * Builds a fill-in-the-blank sentence from a passage that marks its blanks between asterisks,
 * adding each text part and each blank as a label to one flexbox in passage order. Each blank
 * label opens its own arrow popup that lists one question's options. A tap on an option goes from
 * OptionsAdapter through OptionClickListener to UnderlineOptionAction, which writes the choice
 * into that blank and passes it to QuizCache.
 */
package app.assessment.question

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.assessment.QuizCache
import app.assessment3.Assessment.Question
import app.assessment3.Assessment.Question.Option
import app.base2.BaseFragment2
import app.util.ViewUtils2
import app.widget.ArrowPopup
import com.brasaren.vpsjangipur.R
import com.google.android.flexbox.FlexboxLayout
import java.util.Stack

class FillBlankFragment : BaseFragment2(){

    companion object {
        fun newInstance(passage : String): FillBlankFragment {
            return FillBlankFragment().apply {
                arguments = bundleOf(
                    "bundle_key_passage" to passage
                )
            }
        }
    }

    override fun getLayout() = R.layout.fragment_ftb_with_option

    override fun getMenu() = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // Questions are popped from the top of the stack, so the first blank gets the last cached
        // question: with q1, q2, q3 cached, the blanks take q3, q2, q1 in that order. There must
        // be at least as many questions as blanks, or pop on the empty Stack throws
        // EmptyStackException.
        val question = Stack<Question>()
        question.addAll(QuizCache.questions)

        arguments?.let {

            val passage = it.getString("bundle_key_passage")

            passage?.apply {
                // parts made only of digits mark a blank, the others are plain text
                val decodedData = split("*")

                // For example, "I *1* a book" splits into "I ", "1" and " a book". The digits
                // themselves are never read; only the position of a blank decides which question
                // it gets.
                decodedData.forEach {


                    // Empty parts, which come from two adjacent asterisks or an asterisk at either
                    // end, are skipped and add no view.
                    if (it.isNotEmpty()) {
                        if (TextUtils.isDigitsOnly(it)){

                            // Each blank is its own label so it can hold its own click listener
                            // and later be overwritten with the chosen option.
                            val text = ViewUtils2.inflate(this@FillBlankFragment, R.layout.item_blank_support_text)!! as TextView
                            text.text = " _____ "

                            val currentQuestion = question.pop()


                            // The popup and its option list are built once per blank while the
                            // passage is parsed, not when the blank is tapped.
                            val popup = ArrowPopup(requireContext(), 400).apply {

                                val view = RecyclerView(requireContext()).apply {
                                    setHasFixedSize(true)
                                    layoutManager = LinearLayoutManager(context)
                                    // UnderlineOptionAction ties any option picked here back to
                                    // this blank's label and this question.
                                    adapter =
                                        OptionsAdapter(currentQuestion.options, UnderlineOptionAction(currentQuestion, text))
                                }

                                contentView = view

                                arrow.setImageResource(R.drawable.ic_popup_pointer)

                                setBackgroundDrawable(ColorDrawable(Color.WHITE))
                                anchor = ArrowPopup.Anchor.AUTO_OFFSET
                            }

                            text.setOnClickListener(PopupShowListener(text, popup))

                            // Blanks and text parts are appended to the same container in split
                            // order, so the sentence keeps its original sequence.
                            requireView()
                                .findViewById<FlexboxLayout>(R.id.ftbOptionContainer)
                                .addView(text)

                        }else {
                            val container = requireView()
                                .findViewById<FlexboxLayout>(R.id.ftbOptionContainer)

                            val text = (ViewUtils2.inflate(this@FillBlankFragment, R.layout.item_blank_support_text)!! as TextView).apply {
                                this.text = it
                            }
                            container.addView(text)
                        }
                    }
                }
            }
        }
    }


    /**
     * On every tap, shows the given popup directly below the blank with zero x and y offset.
     */
    class PopupShowListener(private val anchor : TextView, private val popup : PopupWindow) : View.OnClickListener{

        override fun onClick(view: View?) {
            popup.showAsDropDown(anchor, 0, 0)
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Shows each option's text as a row. The click callback is handed to every view holder and
     * later called by OptionClickListener with that row's option.
     */
    class OptionsAdapter(private val options: List<Option>, private val itemClick : (Option) -> Unit) : RecyclerView.Adapter<OptionsAdapter.OptionViewHolder>(){

        override fun getItemCount(): Int = options.size

        override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {

            val option = options[position]
            (holder.itemView as TextView).apply {
                text = option.option
            }
            // A new listener is set on every bind because a recycled holder may now show a
            // different option.
            holder.itemView.setOnClickListener(OptionClickListener(holder, option))
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionViewHolder = OptionViewHolder(
            ViewUtils2.inflate(parent, android.R.layout.simple_list_item_1),itemClick
        )

        class OptionViewHolder(v : View, val itemClick: (Option) -> Unit) : RecyclerView.ViewHolder(v)

    }

}
