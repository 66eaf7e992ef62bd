/*
 * Holds a single user_id string from JSON, defaulting to empty.
 */
package app.account

import com.google.gson.annotations.SerializedName

data class UserID(
    @SerializedName("user_id")
    var user_id: String = ""
)
