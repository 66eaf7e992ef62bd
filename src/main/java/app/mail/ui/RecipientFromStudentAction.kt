/*
 * Applies a student picked from a list dialog by looking up the chosen text in studentsMap and
 * showing the student's name in the given TextView. The uri then selects whether the email
 * replaces the to, cc or bcc value.
 */
package app.mail.ui

import android.widget.TextView

internal class RecipientFromStudentAction(private val fragment: ComposeMailFragment, private val textView: TextView, private val uri: String) : (com.afollestad.materialdialogs.MaterialDialog, Int, String) -> Unit {
    override fun invoke(dialog: com.afollestad.materialdialogs.MaterialDialog, index: Int, text: String) {
        val student = fragment.studentsMap[text]!!
        textView.text = student.studentName
        // A missing email is stored as an empty string, and any uri other than the three below
        // changes no field.
        val emailId = student.email ?: ""
        when (uri) {
            "to" -> fragment.senderEmail = emailId
            "cc" -> fragment.ccEmails = emailId
            "bcc" -> fragment.bccEmails = emailId
        }
        dialog.dismiss()
    }
}
