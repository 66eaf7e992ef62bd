/*
 * Groups the fields of one student enrollment record for JSON with Gson, each property bound to
 * the key in its SerializedName. All fields are non-null strings. Only one Kotlin name differs
 * from its key: sec is sent and read as "section". Unlike the other data classes in this package,
 * it does not implement Parcelable.
 */
package app.institution.dto

import com.google.gson.annotations.SerializedName

data class Request (
    @SerializedName("board")
    val board :String,

    @SerializedName("classEndDate")
    val classEndDate : String,

    @SerializedName("classStartDate")
    val classStartDate : String,

    @SerializedName("clazz")
    val clazz :String,

    @SerializedName("fathers_Name")
    val fathers_Name : String,

    @SerializedName("image_URL")
    val image_URL : String,

    @SerializedName("institutionId")
    val institutionId :String,

    @SerializedName("institutionName")
    val institutionName : String,

    @SerializedName("institutionUserId")
    val institutionUserId : String,

    @SerializedName("institutionUserIdStudent")
    val institutionUserIdStudent : String,

    @SerializedName("institutionUserIdTeacher")
    val institutionUserIdTeacher : String,

    @SerializedName("institutionUserRole")
    val institutionUserRole : String,

    @SerializedName("institutionUserStatus")
    val institutionUserStatus : String,

    @SerializedName("lastUpdateId")
    val lastUpdateId : String,

    @SerializedName("section")
    val sec : String,

    @SerializedName("studentName")
    val studentName : String,

    @SerializedName("studentRollNum")
    val studentRollNum : String,

    @SerializedName("studentType")
    val studentType : String,

    @SerializedName("subcriptionType")
    val subcriptionType : String,

    @SerializedName("userEndDate")
    val userEndDate : String,

    @SerializedName("userEnrollDate")
    val userEnrollDate : String
)
