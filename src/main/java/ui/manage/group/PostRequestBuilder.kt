/*
 * Fills a MailMessage from the SendPostFragment's current type, title and description, the target
 * Group and the stored profile, and adds the picked start and end timestamps for announcements.
 * SendPostFragment.submitPost creates one and invokes it on a fresh message before sending.
 */
package ui.manage.group

import app.util.textValue
import app.util.trimmedText
import app.account.ProfilePrefs
import app.classroom.activity.MailMessage
import app.classroom.activity.MessageType
import app.group.model.Group
import kotlinx.android.synthetic.main.fragment_send_post.*

class PostRequestBuilder(
    private val fragment: SendPostFragment,
    private val group: Group
) : (MailMessage) -> Unit {

    override fun invoke(mail: MailMessage) {
        mail.groupId = group.groupId.toString()
        mail.type = fragment.notificationType.identifier
        mail.subject = fragment.txtPostTitle.trimmedText
        mail.body = fragment.txtPostDescription.trimmedText
        // The fragment must be attached when this runs, because context!! throws otherwise.
        mail.institutionId = ProfilePrefs.getInstitutionId(fragment.context!!).toString()
        mail.teacherId = ProfilePrefs.getStudentId(fragment.context!!).toString()
        mail.createdBy = ProfilePrefs(fragment.context!!).fullName
        // Start and end dates only apply to announcements
        if (fragment.notificationType == MessageType.NOTIFICATION) {
            // Reads the timestamp kept in the label tag; an unpicked date sends an empty value.
            mail.startTime = fragment.lblPostStartTime.tag?.toString() ?: ""
            mail.endTime = fragment.lblPostEndTime.tag?.toString() ?: ""
        }
    }
}
