/*
 * Gson models for a response whose attributes hold a status, an institution id and a Student_List
 * array parsed as Activity2 items. A responseDataTO value sits beside them with no fixed type.
 * Each class overrides toString with short labels.
 */
package app.student.response

import com.google.gson.annotations.SerializedName

// Top-level response wrapper
data class ActivityResponse(
    @SerializedName("attributes") val attributes: ActivityAttributes?,
    @SerializedName("responseDataTO") val responseData: Any? // dynamic responseDataTO
) {
    /**
     * Gson fills responseData with whatever JSON it finds, such as a map, list, string or Double,
     * so callers must check its type.
     */
    override fun toString(): String = "Response(attributes=$attributes, data=$responseData)"
}

// Attributes under response
data class ActivityAttributes(
    @SerializedName("Status") val status: String?,
    @SerializedName("StatusDesc") val statusDesc: String?,
    @SerializedName("Institution_ID") val institutionId: String?,
    @SerializedName("Student_List") val students: List<Activity2>?
) {
    override fun toString(): String =
        "Attributes(status=$status, desc=$statusDesc, institutionId=$institutionId, activities=$students)"
}

// Individual activity item under Student_List
data class Activity2 (
    @SerializedName("activityId") val activityId: String?,
    val lastUpdateId: String?,
    @SerializedName("activityDescription") val activityDescription: String?,
    @SerializedName("Activity_value") val activityValue: String?,
    val lastUpdateTime: String?
) {
    override fun toString(): String =
        "Activity(id=$activityId, lastUpdateId=$lastUpdateId, desc=$activityDescription, value=$activityValue, lastUpdateTime=$lastUpdateTime)"
}
