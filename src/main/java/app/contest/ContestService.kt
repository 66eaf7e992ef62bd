/*
 * Retrofit description of the contest, reward, address and assessment endpoints. Each method maps
 * to one HTTP call, with Path parameters filled into the braces of the URL template and Body
 * parameters serialized as the request body. Most calls return an RxJava Observable, which runs
 * the request when subscribed. The two that return Call send nothing until the caller executes or
 * enqueues them. The nested Creator, reached through the companion's creator property, is a single
 * shared instance built from the base URL and this interface.
 */
package app.contest

import app.contest.response2.ApiResponse
import app.model.assessment2.AssessmentAnswer
import app.model.assessment2.ContestResult
import app.assessment3.Assessment.ResponseContest as AssessmentContestResponse
import app.model.question.AssessmentResponse
import app.model.response.Address2
import app.model.response.RedeemRequest
import app.model.response.ResponseEnvelope
import app.model.response.detail.ResponseDetail
import app.reward.response.StarResponse
import app.ui.LazyRetrofitService
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface ContestService {

    /**
     * Both path segments are required, so an empty id or role changes the URL's shape.
     */
    @GET("BrasarenContestService/getLeaderBoard/{userId}/{userRole}")
    fun getLeaderBoard(
        @Path("userId") studentId: String,
        @Path("userRole") userRole: String
    ): io.reactivex.Observable<Contest.Leaderboard.Response>

    @GET("BrasarenContestService/getUserRewardProfile/{institutionUserId}/{InstitutionUserRole}")
    fun getUserRewardProfile(
        @Path("institutionUserId") studentId: String,
        @Path("InstitutionUserRole") userRole: String): io.reactivex.Observable<StarResponse>

    /**
     * start_Date is sent as the caller's string, so its format must match what the server expects.
     */
    @GET("ProductAndOfferServices/GetAllContestDetailsByUserIdAndUserRole/{institutionUserId}/{start_Date}/{InstitutionUserRole}")
    fun getAllContestDetailsByUserIdAndUserRole(
            @Path("institutionUserId") studentId: String,
            @Path("start_Date") strDate: String,
            @Path("InstitutionUserRole") userRole: String
    ): io.reactivex.Observable<ApiResponse>

    /**
     * The history screen calls this with the student id and role from ProfilePrefs, converting the
     * id to a string first.
     */
    @GET("BrasarenContestService/getUserSContestHistory/{userId}/{userRole}")
    fun getUserContestHistory(
            @Path("userId") studentId: String,
            @Path("userRole") userRole: String
    ): io.reactivex.Observable<Contest.History.Response>

    @GET("BrasarenContestService/getBondContestDetails/{userId}/{date}")
    fun getBondContestDetails(
            @Path("userId") studentId: String,
            @Path("date") strDate: String
    ): io.reactivex.Observable<Contest.Level.Response>

    /**
     * This and getAssessmentByContestId use the same path and differ only in the type the response
     * is decoded into.
     */
    @GET("AssessmentModule/lab-activities/GetassessmentByContestId/{id}")
    fun getAssessment(
            @Path("id") assessmentId: String
        ): io.reactivex.Observable<AssessmentContestResponse>

    @GET("AssessmentModule/lab-activities/GetassessmentByContestId/{id}")
    fun getAssessmentByContestId(
        @Path("id") contestId: String
    ): io.reactivex.Observable<AssessmentResponse>

    @GET("BrasarenContestService/getAllRedeemBy/{institutionUserId}/{InstitutionUserRole}")
    fun getRedeemList(
        @Path("institutionUserId") studentId: String,
        @Path("InstitutionUserRole") userRole: String
    ): io.reactivex.Observable<ResponseEnvelope>

    @GET("BrasarenContestService/getUsersDeliveryAddress/{institutionUserId}")
    fun getDeliveryAddresses(
        @Path("institutionUserId") studentId: String
    ): io.reactivex.Observable<ResponseDetail>

    /**
     * Stops Kotlin from writing wildcard generic types into the method signature that Retrofit
     * reads through reflection.
     */
    @JvmSuppressWildcards
    @POST("BrasarenContestService/InsertUsersDeliveryAddress")
    fun insertAddress(@Body address: Address2): io.reactivex.Observable<okhttp3.ResponseBody>

    @PUT("BrasarenContestService/UpdateAddress")
    fun updateAddress(@Body address: Address2): io.reactivex.Observable<okhttp3.ResponseBody>

    /**
     * Argument order matters: the contest id fills the first segment and the assessment id the
     * second.
     */
    @GET("AssessmentModule/lab-activities/GetContestResultHistoryBy/{contestid}/{id}")
    fun getContestResultHistory(
        @Path("contestid") contestId: String,
        @Path("id") assessmentId: String): io.reactivex.Observable<AssessmentResponse>

    @JvmSuppressWildcards
    @POST("AssessmentModule/lab-activities/InsertStudentAnswer")
    fun insertStudentAnswer(@Body answers: ArrayList<AssessmentAnswer>): io.reactivex.Observable<okhttp3.ResponseBody>

    @JvmSuppressWildcards
    @POST("BrasarenContestService/UpdateRewardProfileAndTransaction")
    fun redeem(@Body profile: RedeemRequest): io.reactivex.Observable<okhttp3.ResponseBody>

    /**
     * Returns a Call, not an Observable, so it runs only through execute or enqueue.
     */
    @POST("BrasarenContestService/InsertBondContest")
    fun insertBondContest(@Body assessment: Contest.Result): Call<Contest.Result.Response>

    @POST("BrasarenContestService/InsertStudentContestAssessmentTracking")
    fun insertStudentContestAssessmentTracking(@Body result: ContestResult): io.reactivex.Observable<okhttp3.ResponseBody>

    /**
     * Same endpoint as insertStudentAnswer, but with a different body type and a Call return.
     */
    @POST("AssessmentModule/lab-activities/InsertStudentAnswer")
    fun insertStudentAnswerList(@Body answers: List<Contest.Attempt>): Call<okhttp3.ResponseBody>

    companion object {
        // All callers share the one Creator held in Creator.instance.
        val creator: Creator = Creator.instance
    }

    class Creator : LazyRetrofitService<ContestService>(
            "http://api.example:8080/", ContestService::class.java) {

        companion object {
            val instance = Creator()
        }
    }
}
