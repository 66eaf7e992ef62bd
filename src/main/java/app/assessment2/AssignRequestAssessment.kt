/*
 * Gson request body carrying an assessment's Long id, the target group and student id lists, and a
 * string is_group flag.
 */
package app.assessment2

import com.google.gson.annotations.SerializedName

data class AssignRequestAssessment(
    @SerializedName("group_id")
    val group_id:List<Int>,
    @SerializedName("student_id")
    val student_id:List<Int>,
    @SerializedName("assessment_id")
    val assessment_id:Long,
    @SerializedName("is_group")

    val is_group:String
)
