/*
 * Retrofit interface with one POST that sends a RegistrationRequest as the request body and emits
 * a RegistrationResponse. The companion supplies the service instance through LazyRetrofitService
 * with its base URL.
 */
package app.register.flow

import app.ui.LazyRetrofitService
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

interface SignUpApi2 {

    @POST("NewSignUpService/RegistrationService")
    fun register(
        @Body request: RegistrationRequest
    ): Observable<RegistrationResponse>

    companion object SignUpApiFactory :
        LazyRetrofitService<SignUpApi2>("http://backend.example:8080/", SignUpApi2::class.java)
}
