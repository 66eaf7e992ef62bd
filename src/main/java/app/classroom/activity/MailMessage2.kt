/*
 * Gson model of one entry of the lists that getMails and getSentMails return; a field missing from
 * the JSON stays null.
 */
package app.classroom.activity

import com.google.gson.annotations.SerializedName

/**
 * One mail of the inbox or the sent folder, as the mail service lists it.
 */
class MailMessage2 {
    @SerializedName("subject")
    var subject: String? = null
    @SerializedName("studentName")
    var studentName: String? = null
    @SerializedName("mailBody")
    var mailBody: String? = null
    @SerializedName("imageUrl")
    var imageUrl: String? = null
}
