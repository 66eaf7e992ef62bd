package app.register.flow

import app.auth.AttributesResponse
import app.institution.dto.ApiResponse
import app.institution.dto.ExistingOtp
import app.institution.dto.NewOneTimePassword
import app.institution.dto.OneTimePassword
import app.institution.dto.OtpResponse
import app.ui.LazyRetrofitService
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Retrofit Service to invoke API's for SignUp
 *
 */
interface SignUpApi {

    /**
     * Api to call web service and validate the provided mobile number is valid or not
     *
     * @param mobile Mobile number to be validated
     */
    @GET("LoginDBServices/mobileNumberValidation/{mobile}")
    fun validateMobileNumber(
        @Path(value = "mobile") mobile: String
    ): Observable<AttributesResponse?>

    /**
     * Api to call web service and validate the provided otp is valid or not
     *
     * @param otp Otp number to be validated
     * @param phoneNo Mobile number to which the otp is sent to
     */
    @GET("NewSignUpService/validateOtpByPhone/{otp}/{phoneNo}")
    fun validateOtp(@Path("otp") otp: String, @Path("phoneNo") phoneNo: String): Observable<OtpResponse?>

    /**
     * Api to call web service and get OTP from server.
     *
     * @param request Registration request object
     */
    @POST("NewSignUpService/postInstitutionUserOtp")
    fun postInstitutionOtp(@Body request: OneTimePassword): Observable<NewOneTimePassword.Response?>


    /**
     * Api to call web service and validate the provided one time password.
     *
     * @param oneTimePassword One time password to be validated
     * @param phoneNumber Mobile number to which the one time password is sent to
     */
    @GET("NewSignUpService/validateOtpByPhone/{oneTimePassword}/{phoneNumber}")
    fun validateOneTimePassword(
        @Path(value = "oneTimePassword") oneTimePassword: String,
        @Path(value = "phoneNumber") phoneNumber: String
    ): Observable<ExistingOtp.ExistingOtpResponse?>


    /**
     * Api to call web service and register the user.
     *
     * @param request Registration request object
     */
    @POST("NewSignUpService/RegistrationService")
    fun addStudentDetails(@Body request: RegistrationRequest): Observable<RegistrationResponse?>

    /**
     * Api to call web service and add student details with institution credentials.
     *
     * @param request Institution details object
     */
    @POST("NewSignUpService/addStudentDetailsAndInstitutionCreadentialmaster")
    fun addStudentDetailsAndInstitutionCredentials(@Body request: app.institution.dto.Request): Observable<ApiResponse?>

    /**
     * All endpoints resolve against this base URL; it is created on first use.
     */
    companion object : LazyRetrofitService<SignUpApi>("https://signup-api.example:8080/", SignUpApi::class.java)
}
