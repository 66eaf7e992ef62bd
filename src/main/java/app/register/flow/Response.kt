/*
 * Holds the registration reply: the JSON "Response" object, carrying the user id and status, plus
 * the "STATUS" message.
 */
package app.register.flow

import com.google.gson.annotations.SerializedName

/**
 * Entity class to represent the registration [Response]
 *
 */
data class RegistrationResponse(
    @SerializedName("Response") var id: Id?,
    @SerializedName("STATUS") var message: String?
) {
    data class Id(
        @SerializedName("UserId") var id: Int,
        @SerializedName("status") var status: String?
    )
}
