/*
 * Gson model for a response whose "payload" key holds a list of meetings.
 */
package app.notification2

import com.google.gson.annotations.SerializedName

data class ListPayloadResponse(@SerializedName("message") val messages: List<Any>, @SerializedName("payload") val payloads: List<MeetingPayload>) {
    override fun toString(): String = "Response(messages=$messages, payloads=$payloads)"
}
