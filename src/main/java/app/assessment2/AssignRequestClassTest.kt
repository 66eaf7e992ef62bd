/*
 * Gson request body carrying a test id and teacher id, the target group and student id lists, and
 * a string is_group flag.
 */
package app.assessment2

import com.google.gson.annotations.SerializedName

data class AssignRequestClassTest(
    @SerializedName("group_id")
    val group_id:List<Int>,
    @SerializedName("student_id")
    val student_id:List<Int>,
    @SerializedName("teacher_id")
    val teacher_id:Int,
    @SerializedName("test_id")
    val test_id:Int,
    @SerializedName("is_group")
    val is_group:String
)
