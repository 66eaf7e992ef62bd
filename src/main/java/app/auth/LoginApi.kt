/*
 * Retrofit declaration of the password check, which posts a LoginRequest and emits the parsed
 * LoginResponse.
 */
package app.auth

import app.ui.LazyRetrofitService
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

interface LoginApi {
    @POST("LoginModule2/validateUserPassword")
    fun validateUserPassword(@Body loginRequest: LoginRequest): Observable<LoginResponse>

    /**
     * One factory per process, reached through both companion objects, so both instance fields
     * refer to the same object.
     */
    class LoginApiFactory : LazyRetrofitService<LoginApi>("http://auth-host.example:8080/", LoginApi::class.java) {
        companion object {
            val instance = LoginApiFactory()
        }
    }

    companion object {
        val instance = LoginApiFactory.instance
    }
}
