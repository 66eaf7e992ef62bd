/*
 * Gson wrapper that pairs ClassAttributes with an untyped responseDataTO value, which Gson fills
 * with maps, lists or primitives.
 */
package app.student.response

import com.google.gson.annotations.SerializedName

data class ClassResponse(
    @SerializedName("attributes") val attributes: ClassAttributes?,
    @SerializedName("responseDataTO") val responseData: Any? // dynamic
) {
    override fun toString(): String = "Response(attributes=$attributes, data=$responseData)"
}
