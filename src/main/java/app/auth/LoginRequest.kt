/*
 * Body for both login calls: the user identity nested under "id", plus the password.
 */
package app.auth

import com.google.gson.annotations.SerializedName

data class LoginRequest(
        @SerializedName("id") var userId: UserId = UserId(),
        @SerializedName("institutionUserPassword") var password: String = ""
) {
    override fun toString() = "Request(id=$userId, password=$password)"
}
