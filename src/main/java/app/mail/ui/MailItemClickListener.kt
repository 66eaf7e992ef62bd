/*
 * On click, hands the bound mail's subject, sender, body and image URL to the fragment's compose
 * listener, if one is set.
 */
package app.mail.ui

import android.view.View

internal class MailItemClickListener(private val adapter: MailListAdapter, private val position: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        val item = adapter.dataList[position]
        adapter.context.composeSubmitListener?.onComposeSubmitted(item.subject, item.studentName, item.mailBody, item.imageUrl)
    }
}
