/*
 * Reply to the password check; attributes carries the status and the user's details, while
 * responseDataTO stays untyped.
 */
package app.auth

import com.google.gson.annotations.SerializedName

data class LoginResponse(
        @SerializedName("attributes") var attributes: LoginStatus? = null,
        @SerializedName("responseDataTO") var data: Any? = null
) {
    override fun toString() = "Response(attributes=$attributes, data=$data)"
}
