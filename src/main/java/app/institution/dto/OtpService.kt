/*
 * Retrofit API that posts a OneTimePassword and returns the reply as an RxJava Observable.
 */
package app.institution.dto

import app.ui.LazyRetrofitService
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

interface OtpService {

    @POST("NewSignUpServiceCheck/postInstitutionUserOtpWithUserId")
    fun postOtp(@Body otp: OneTimePassword): Observable<NewOneTimePassword.Response>

    /**
     * The companion supplies the service instance, created lazily from the given base address.
     */
    companion object : LazyRetrofitService<OtpService>(
            "http://otp-api.example:8080/",
            OtpService::class.java
    )
}
