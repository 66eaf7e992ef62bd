/*
 * On a click, passes the class name and the holder's current adapter position to the holder's
 * itemClick callback.
 */
package app.ui.register.select

import android.view.View
import app.ui.register.select.SelectClassFragment.ClassAdapter.ClassViewHolder

class ClassClickListener(private val holder: ClassViewHolder, private val className: String) : View.OnClickListener {
    override fun onClick(view: View?) {
        holder.itemClick(className, holder.adapterPosition)
    }
}
