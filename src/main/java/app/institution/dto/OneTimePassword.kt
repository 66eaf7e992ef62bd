/*
 * Gson model that serves as both the OTP generation request body and the record inside each reply.
 */
package app.institution.dto

import com.google.gson.annotations.SerializedName

/**
 * Callers fill in only the user and institution fields. The id, otp and generatedBy fields keep
 * their defaults unless a server reply sets them.
 */
data class OneTimePassword(
        @SerializedName("firstName")
        val firstName: String,

        @SerializedName("lastName")
        val lastName: String,

        @SerializedName("phoneNumber")
        val phoneNumber: String,

        @SerializedName("institutionUserRole")
        val role: String,

        @SerializedName("mailId")
        val mailId: String,

        @SerializedName("institutionId")
        val institutionId: Int,

        @SerializedName("institutionUserId")
        val institutionUserId: Int = 0,

        @SerializedName("userID")
        val userID: String? = null,

        @SerializedName("otp")
        val otp: Int = 0,

        @SerializedName("generatedBy")
        val generatedBy: String = "System"
)
