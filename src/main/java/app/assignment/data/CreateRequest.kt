/*
 * Request body for creating an assignment, serialized by Gson under the keys given, including the
 * mixed-case "lASTUPDATEID" and "lASTUPDATETIMESTAMP". Every field is a string that defaults to
 * empty, so the object can be built empty and filled in field by field.
 */
package app.assignment.data

import com.google.gson.annotations.SerializedName

data class CreateRequest(
    @SerializedName("teacherId") var teacherId: String = "",
    @SerializedName("assignmentType") var assignmentType: String  = "",
    @SerializedName("contentMasterId") var contentMasterId : String  = "",
    @SerializedName("contentPath") var contentPath : String  = "",
    @SerializedName("lASTUPDATEID") var lastUpdateId : String  = "",
    @SerializedName("lASTUPDATETIMESTAMP") var lastUpdateTimestamp : String  = "",
    @SerializedName("title") var title: String  = "",
    @SerializedName("remarks") var remarks: String  = "",
    @SerializedName("contentFileType") var contentFileType: String  = "",
)
