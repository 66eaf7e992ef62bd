/*
 * Gson model for a response whose "payload" key holds exactly one meeting, not a list.
 */
package app.notification2

import com.google.gson.annotations.SerializedName

data class MessageResponse(@SerializedName("message") val messages: List<Any>, @SerializedName("payload") val payloads: MeetingPayload) {
    override fun toString(): String = "Response(messages=$messages, payloads=$payloads)"
}
