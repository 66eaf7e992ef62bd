/*
 * Wraps a backend reply: its status attributes, a list of content details, and an untyped payload
 * that Gson fills with generic maps, lists or primitives.
 */
package app.assignment.model

import com.google.gson.annotations.SerializedName

/**
 * Assignment data class from backend
 *
 */
data class AssignmentResponse(
    @SerializedName("attributes")
    var attributes: ContentAttributes?,
    @SerializedName("responseList")
    var responseList: List<ContentDetail>?,
    @SerializedName("responseDataTO")
    var data: Any?
) {
    override fun toString(): String {
        return "Response(attributes=$attributes, responseList=$responseList, data=$data)"
    }
}
