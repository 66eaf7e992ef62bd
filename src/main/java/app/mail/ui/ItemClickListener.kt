/*
 * Forwards a view click to the action's onItemClick, passing the module bound at construction.
 */
package app.mail.ui

import android.view.View
import app.activity.model3.Module

class ItemClickListener(private val action: components.modules.ItemAction, private val item: Module): View.OnClickListener{
    override fun onClick(view: View?) {
        action.onItemClick.invoke(item)
    }

}
