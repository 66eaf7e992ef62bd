/*
 * Gson model for one of a user's roles at an institution, as listed in
 * StudentDetails.institutionUserRoles; every field is an optional string left null when absent.
 */
package app.auth

import com.google.gson.annotations.SerializedName

data class Institute(
        @SerializedName("institutionId") var institutionId: String? = null,
        @SerializedName("institutionName") var institutionName: String? = null,
        @SerializedName("roleId") var roleId: String? = null,
        @SerializedName("description") var description: String? = null,
        @SerializedName("studentClass") var studentClass: String? = null,
        @SerializedName("fathersName") var fathersName: String? = null,
        @SerializedName("board") var board: String? = null
) {
    override fun toString() = "Institute(id=$institutionId, name=$institutionName, role=$roleId, desc=$description" +
            ", whichClass=$studentClass, parentName=$fathersName, board=$board)"

    /**
     * Fixed role codes, each kept as a string in id; OTHERS carries the same code as STUDENT.
     */
    enum class Role(val id: String) {
        STUDENT("S1"),
        PARENT("G1"),
        TEACHER("TA"),
        ADMIN("A1"),
        OTHERS("S1")
    }
}
