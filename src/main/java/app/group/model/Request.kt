/*
 * Body for createGroup. timeStamp defaults to the moment of construction, so build the request
 * just before sending it.
 */
package app.group.model

import com.google.gson.annotations.SerializedName
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

data class Request constructor(
	@SerializedName("institutionID")
	var institutionId: String,
	@SerializedName("groupDescription")
	var groupDescription: String,
	@SerializedName("teacherId")
	var teacherId: String,
	@SerializedName("lASTUPDATEID")
	var lastUpdateId: String,
	@SerializedName("lASTUPDATETIMESTAMP")
	var timeStamp: String = Date().run {
		/**
		 * Two UTC formatters give the date and the time, joined with T. Milliseconds are fixed at
		 * .000 and the offset at +0000 to match the UTC zone.
		 */
		SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(this) + "T" + SimpleDateFormat("HH:mm:ss", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(this) + ".000+0000"
	}
) {
	override fun toString(): String {
		return "Request(id=$institutionId, name=$groupDescription, teacherId=$teacherId, lastUpdateId=$lastUpdateId, timeStamp=$timeStamp)"
	}
}
