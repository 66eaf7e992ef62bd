/*
 * Declares the Retrofit endpoints for fee management. They list an institution's activities and
 * months, look up fees by institution, activity and class, list a student's transactions, fetch a
 * group and post a fee transaction. Each call returns an RxJava Single that emits one value or
 * fails, and each path argument fills the URL segment named in its annotation. The nested factory
 * object supplies the service instance through LazyRetrofitService, and the companion exposes it
 * as factory.
 */
package app.fees.data

import app.api.model.ResponseEnvelope
import app.student.response.ActivityResponse
import app.group.model.GroupResponse
import app.model.attendance.MonthlyAttendance
import app.model.transaction.TransactionData
import app.model.transaction.TransactionHistory
import app.model.transaction.summary.TransactionResponse
import app.ui.LazyRetrofitService
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface FeesService {
    @GET("fee_management/feeManagement/getInstitutionActivity/{institutionId}")
    fun getActivities(@Path("institutionId") instituteId: String): Single<ActivityResponse>

    @GET("fee_management/feeManagement/getMonth")
    fun getMonths(): Single<MonthlyAttendance>

    /**
     * The class name fills the u_class segment, the last in the path, after the institution and
     * activity ids.
     */
    @GET("fee_management/feeManagement/getInstitutionFeeByActivityAndClass/{institutionId}/{activityId}/{u_class}")
    fun getFees(@Path("institutionId") instituteId: String,
                @Path("activityId") activityId: String,
                @Path("u_class") className: String): Single<TransactionData>

    @GET("fee_management/feeManagement/transactionListForStudents/{studentId}/{institutionId}")
    fun getTransactionList(@Path("studentId") studentId: String,
                           @Path("institutionId") instituteId: String): Single<ResponseEnvelope>

    @GET("logindb_section/logindbController/getGroupById/{id}")
    fun getGroupById(@Path("id") groupId: String): Single<GroupResponse>

    /**
     * The TransactionHistory is serialized as the request body.
     */
    @POST("fee_management/feeManagement/feeTransaction")
    fun submitFees(@Body feeDetails: TransactionHistory): Single<TransactionResponse>

    companion object {
        val factory = FeesServiceFactory
    }

    /**
     * This factory and StudentListService's factory use the same base URL.
     */
    object FeesServiceFactory : LazyRetrofitService<FeesService>("https://fees-api.example/flaskapp/", FeesService::class.java)
}
