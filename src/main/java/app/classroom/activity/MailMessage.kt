/*
 * Gson model whose JSON keys are the SerializedName values. Every text field is nullable and stays
 * null when not set, and Gson leaves null fields out of the JSON by default.
 */
package app.classroom.activity

import com.google.gson.annotations.SerializedName

/**
 * One mail, post, alert or announcement as the mail service receives it.
 */
class MailMessage {
    @SerializedName("attachment")
    var attachment: String? = null
    @SerializedName("bcc")
    var bcc: String? = null
    @SerializedName("body")
    var body: String? = null
    @SerializedName("cc")
    var cc: String? = null
    @SerializedName("groupId")
    var groupId: String? = null
    @SerializedName("groupType")
    var groupType: String? = null
    @SerializedName("to")
    var to: String? = null
    @SerializedName("from")
    var from: String? = null
    @SerializedName("subject")
    var subject: String? = null
    /**
     * An unset type is 0, the identifier of MessageType.GENERAL.
     */
    @SerializedName("type")
    var type: Int = 0
    @SerializedName("institutionId")
    var institutionId: String? = null
    @SerializedName("teacherId")
    var teacherId: String? = null
    @SerializedName("createdBy")
    var createdBy: String? = null
    /**
     * Start and end times are plain strings; no format is set here.
     */
    @SerializedName("startTime")
    var startTime: String? = null
    @SerializedName("endTime")
    var endTime: String? = null
}
