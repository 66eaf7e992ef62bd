/*
 * Identity part of LoginRequest, sent under "id"; both fields default to empty strings.
 */
package app.auth

import com.google.gson.annotations.SerializedName

data class UserId(
        @SerializedName("institutionUserId") var institutionUserId: String = "",
        @SerializedName("institutionUserName") var institutionUserName: String = ""
) {
    override fun toString() = "Id(id=$institutionUserId, username=$institutionUserName)"
}
