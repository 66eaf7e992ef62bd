/*
 * Retrofit declaration of account calls on the backend host: user validation, device-id
 * registration, and the forgot-password and forgot-username lookups. Every call except
 * validateUser returns the raw ResponseBody for the caller to read.
 */
package app.auth

import app.assessment3.Token
import app.ui.LazyRetrofitService
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface UserApi {
    /**
     * Takes the same LoginRequest body as the password check but replies with a
     * ValidateUserResponse.
     */
    @POST("LoginModule2/validateUser")
    fun validateUser(@Body login: LoginRequest): Observable<ValidateUserResponse>

    @POST("LoginModule2/addDeviceIdByUser")
    fun addDeviceIdByUser(@Body tokenData: Token): Observable<ResponseBody>

    /**
     * The username fills the path segment, and Retrofit URL-encodes it.
     */
    @GET("ConnectServiceAppUpdate/ForgotPassword/{username}")
    fun forgotPassword(@Path("username") username: String): Observable<ResponseBody>

    /**
     * This path keeps a trailing slash after the email segment.
     */
    @GET("ConnectServiceAppUpdate/ForgotUserName/{emailID}/")
    fun forgotUserName(@Path("emailID") emailId: String): Observable<ResponseBody>

    class UserApiFactory : LazyRetrofitService<UserApi>("http://backend.example:8080/", UserApi::class.java) {
        companion object {
            val instance = UserApiFactory()
        }
    }

    companion object {
        val instance = UserApiFactory.instance
    }
}
