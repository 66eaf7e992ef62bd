/*
 * Gson model holding only a password, under the same key that LoginRequest uses.
 */
package app.auth

import com.google.gson.annotations.SerializedName

data class Password(
        @SerializedName("institutionUserPassword") var password: String
)
