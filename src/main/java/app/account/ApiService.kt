/*
 * Declares the Retrofit endpoints for account actions: coupon checks, profile photo upload,
 * password change and referral redemption. The paths are relative, so each one resolves against
 * the base URL given to the companion object, and all calls share one host.
 */
package app.account

import app.account.Coupon
import app.auth.Password
import app.ui.LazyRetrofitService
import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiService
{
    @POST("StudentDashBoardServices/vaildateCoupon")
    fun validateCoupon(@Body coupon: Coupon): Observable<Coupon.Response>

    // The image is a MultipartBody.Part, which carries its own form name, so Retrofit requires
    // this @Part to have no name. This method returns a Call, unlike the Observable methods.
    @retrofit2.http.Multipart
    @POST("ConnectServiceApp/ProfileImageUploder")
    fun uploadProfileImage(@Query("InstitutionUserId") instituteUserId: String, @Query("InstitutionId") institutionId: String, @Query("InstitutionUserName") institutionUserName: String, @Part image: MultipartBody.Part): Call<ResponseBody>

    @PUT("ConnectServiceApp2/UpdatePassword/{userId}")
    fun updatePassword(@Path("userId") userId: String, @Body password: Password): Observable<ResponseBody>

    /** Redeems a referral code for the user: the coins it brings are credited by the server. */
    @POST("StudentDashBoardServices/redeemReferralCode/{userId}/{referralCode}")
    fun redeemReferralCode(@Path("userId") userId: Int, @Path("referralCode") referralCode: String): Observable<app.auth.AttributesResponse>

    companion object : LazyRetrofitService<ApiService>("http://backend.example:8080/", ApiService::class.java)
}
