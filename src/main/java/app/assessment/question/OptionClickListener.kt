/*
 * Forwards a click on an option row to its view holder's callback, passing the bound option.
 */
package app.assessment.question

import android.view.View
import app.assessment3.Assessment.Question.Option

class OptionClickListener(private val holder : FillBlankFragment.OptionsAdapter.OptionViewHolder, private val option : Option) : View.OnClickListener{
    override fun onClick(view: View?) {
        holder.itemClick(option)
    }
}
