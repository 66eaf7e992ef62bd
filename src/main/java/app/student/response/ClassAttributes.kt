/*
 * Gson model for the attributes of a class response, whose CLASS_DATA array becomes StudentInfo
 * entries.
 */
package app.student.response

import com.google.gson.annotations.SerializedName

data class ClassAttributes(
    @SerializedName("Status") val status: String?,
    @SerializedName("StatusDesc") val statusDesc: String?,
    @SerializedName("Institution_ID") val institutionId: String?,
    @SerializedName("CLASS_DATA") val classData: List<StudentInfo>?
) {
    /**
     * Prints classData under the label students, not its property name.
     */
    override fun toString(): String =
        "Attributes(status=$status, desc=$statusDesc, institutionId=$institutionId, students=$classData)"
}
