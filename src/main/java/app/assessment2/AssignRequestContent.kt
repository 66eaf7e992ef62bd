/*
 * Gson request body carrying a content id, the target group and student id lists, and a string
 * is_group flag.
 */
package app.assessment2

import com.google.gson.annotations.SerializedName

data class AssignRequestContent(
    @SerializedName("group_id")
    val group_id:List<Int>,
    @SerializedName("student_id")
    val student_id:List<Int>,
    @SerializedName("content_id")
    val content_id:Int,
    @SerializedName("is_group")
    val is_group:String)
