package app.mail.ui

import android.widget.TextView

internal class RecipientFromTeacherAction(private val fragment: ComposeMailFragment, private val textView: TextView, private val uri: String) : (d.c.a.a, Int, String) -> Unit {
    override fun invoke(dialog: d.c.a.a, index: Int, text: String) {
        val teacherInfo = fragment.teachersMap[text]!!
        textView.text = teacherInfo.name
        val emailId = teacherInfo.email
        when (uri) {
            "to" -> fragment.senderEmail = emailId
            "cc" -> fragment.ccEmails = emailId
            "bcc" -> fragment.bccEmails = emailId
        }
        dialog.dismiss()
    }
}
