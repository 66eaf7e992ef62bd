/*
 * Gson model for one student in CLASS_DATA. Every field, ids included, is a nullable String, and
 * Gson reads JSON numbers into such fields as text.
 */
package app.student.response

import com.google.gson.annotations.SerializedName

data class StudentInfo(
    @SerializedName("SECTION_NAME") val section: String?,
    @SerializedName("PRIMARY_CONTACT_NUMBER") val mobileNumber: String?,
    @SerializedName("STUDENT_ROLL_NUM") val rollNumber: String?,
    @SerializedName("EMAIL_ID") val email: String?,
    @SerializedName("STUDENT_TYPE") val type: String?,
    @SerializedName("FATHERS_NAME") val fatherName: String?,
    @SerializedName("CLASS_ID") val classId: String?,
    @SerializedName("SECTION_ID") val sectionId: String?,
    @SerializedName("CLASS_NAME") val className: String?,
    @SerializedName("STUDENT_ID") val studentId: String?,
    @SerializedName("STUDENT_NAME") val studentName: String?,
    @SerializedName("IMAGE_URL") val imageUrl: String?
) {
    /**
     * Prints className under the label whichClass and studentId as id, so the logged labels differ
     * from the property names.
     */
    override fun toString(): String =
        "Student(section=$section, mobileNumber=$mobileNumber, rollNumber=$rollNumber, email=$email, type=$type, fatherName=$fatherName, classId=$classId, sectionId=$sectionId, whichClass=$className, id=$studentId, name=$studentName, imageUrl=$imageUrl)"
}
