package app.mail.ui

import android.widget.TextView

internal class RecipientFromStudentAction(private val fragment: ComposeMailFragment, private val textView: TextView, private val uri: String) : (d.c.a.a, Int, String) -> Unit {
    override fun invoke(dialog: d.c.a.a, index: Int, text: String) {
        val student = fragment.studentsMap[text]!!
        textView.text = student.name
        val emailId = student.email
        when (uri) {
            "to" -> fragment.senderEmail = emailId
            "cc" -> fragment.ccEmails = emailId
            "bcc" -> fragment.bccEmails = emailId
        }
        dialog.dismiss()
    }
}
