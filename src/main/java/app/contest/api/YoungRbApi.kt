/*
 * Declares the contest endpoints: fetching the contest, validating a coupon, reading and starting
 * a time discount, and reading or writing submission details. Every call returns an RxJava
 * Observable, so no request goes out until something subscribes. Request bodies are Gson data
 * classes such as Coupon, payload and FileDetails. Path arguments are Strings, so ContestViewModel
 * converts numeric ids before calling.
 */
package app.contest.api

import app.contest.response.ContestResponse
import app.discount.DiscountResponse
import app.submission.FileDetails
import app.submission.SubmissionResponse
import app.ui.LazyRetrofitService
import app.user.response.UserResponse
import io.reactivex.Observable
import okhttp3.ResponseBody

interface YoungRbApi {

    @retrofit2.http.GET("getJoinContest")
    fun fetchContest(): Observable<ContestResponse>

    /**
     * The reply is left as a raw ResponseBody, so the caller has to read the validation outcome
     * itself.
     */
    @retrofit2.http.POST("coupon_validation/ValidateCoupon/validateCoupon")
    fun validateCoupon(@retrofit2.http.Body request: Coupon): Observable<ResponseBody>

    @retrofit2.http.POST("time_discount/YRBProductDiscount/postTime")
    fun postTimeDiscount(@retrofit2.http.Body request: payload): Observable<UserResponse>

    /**
     * Three endpoints take the same FileDetails body and differ only in verb and path: PUT here
     * and at updateActiveSubmission, POST at postYoungRBDetails.
     */
    @retrofit2.http.PUT("updateYoungRBDetails")
    fun updateYoungRbDetails(@retrofit2.http.Body details: FileDetails): Observable<ResponseBody>

    @retrofit2.http.GET("getYoungRBDetails/{userID}")
    fun fetchYoungRbDetails(@retrofit2.http.Path("userID") userId: String): Observable<SubmissionResponse>

    /**
     * Both segments are substituted in order, so user 7 and product code "X" request
     * getTimeAndDiscount/7/X.
     */
    @retrofit2.http.GET("time_discount/YRBProductDiscount/getTimeAndDiscount/{userID}/{product_code}")
    fun fetchTimeAndDiscount(
        @retrofit2.http.Path("userID") userId: String,
        @retrofit2.http.Path("product_code") productCode: String
    ): Observable<DiscountResponse>

    @retrofit2.http.PUT("updateActiveSubmission")
    fun updateActiveSubmission(@retrofit2.http.Body details: FileDetails): Observable<ResponseBody>

    @retrofit2.http.POST("postYoungRBDetails")
    fun postYoungRbDetails(@retrofit2.http.Body details: FileDetails): Observable<ResponseBody>

    /**
     * The companion is the factory, built from the base URL and this interface's class, and gives
     * ContestViewModel its service.
     */
    companion object Factory : LazyRetrofitService<YoungRbApi>(
        "http://api.example/flaskapp/",
        YoungRbApi::class.java
    )
}
