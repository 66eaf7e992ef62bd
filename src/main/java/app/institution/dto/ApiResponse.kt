/*
 * Gson envelope for institution calls that holds shared status attributes, a list of student
 * records and an untyped data payload. Each of them stays null when its key is absent.
 */
package app.institution.dto

import com.google.gson.annotations.SerializedName

data class ApiResponse (
    @SerializedName("attributes")
    var attributes: app.common.model.ApiResponse?,
    @SerializedName("responseList")
    var responseList: MutableList<StudentRecord>?,
    @SerializedName("responseDataTO")
    var responseData: Any?
) {
    override fun toString(): String =
        "Response(attributes=$attributes, responseList=$responseList, data=$responseData)"
}
