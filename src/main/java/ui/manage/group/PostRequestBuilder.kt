package ui.manage.group

import app.common.ui.view.extensions.*
import app.account.ProfilePrefs
import app.classroom.activity.MailMessage
import app.classroom.activity.MessageType
import com.brasaren.vpsjangipur.ui.manage.group.Group
import kotlinx.android.synthetic.main.fragment_send_post.*

class PostRequestBuilder(
    private val fragment: SendPostFragment,
    private val group: Group
) : (MailMessage) -> Unit {

    // Fills a mail from the fragment's current fields; the fragment must still be attached, since
    // context is asserted non-null.
    override fun invoke(mail: MailMessage) {
        mail.groupId = group.id.toString()
        mail.type = fragment.notificationType.identifier
        mail.subject = fragment.txtPostTitle.trimmedText
        mail.body = fragment.txtPostDescription.trimmedText
        mail.institutionId = ProfilePrefs.getInstitutionId(fragment.context!!).toString()
        mail.teacherId = ProfilePrefs.getTeacherId(fragment.context!!)
        mail.createdBy = ProfilePrefs(fragment.context!!).getFullName()
        // Start and end dates only apply to announcements
        if (fragment.notificationType == MessageType.NOTIFICATION) {
            // Reads the displayed label text, not the timestamp kept in the label tag, and an
            // unpicked date sends whatever text the label already shows.
            mail.startTime = fragment.lblPostStartTime.textValue
            mail.endTime = fragment.lblPostEndTime.textValue
        }
    }
}
