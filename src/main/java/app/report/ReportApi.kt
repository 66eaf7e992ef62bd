package app.report

import app.quiz.metric.response.SubmitResult
import app.teacher.assignment.model.AssignmentResponse
import app.teacher.assignment.score.ScoreResponse
import app.teacher.result.model.ResultResponse
import app.ui.LazyRetrofitService
import retrofit2.http.GET
import retrofit2.http.Path

interface ReportApi {

    // route to get attendance percentage for a batch, with params groupId
    @GET("report_analysis/ReportAnalysisForBatch/getAttendancePercentageForBatch/{groupId}/{month}/{year}")
    fun getAttendancePercentageForBatch(
        @Path("groupId") groupId: Int,
        @Path("month") month: String,
        @Path("year") year: String
    ): io.reactivex.Observable<SubmitResult>


    // route to get assignment percentage for a batch, with params groupId
    @GET("report_analysis/ReportAnalysisForBatch/getAssignmentPercentageForBatch/{groupId}/{month}/{year}")
    fun getAssignmentPercentageForBatch(
        @Path("groupId") groupId: Int,
        @Path("month") month: String,
        @Path("year") year: String
    ): io.reactivex.Observable<SubmitResult>


    // route to get assessment percentage for a batch, with params groupId
    @GET("report_analysis/ReportAnalysisForBatch/getAssessmentPercentageForBatch/{groupId}/{month}/{year}")
    fun getAssessmentPercentageForBatch(
        @Path("groupId") groupId: Int,
        @Path("month") month: String,
        @Path("year") year: String
    ): io.reactivex.Observable<SubmitResult>


    // route to get attendance report for particular child, with params userId
    @GET("report_analysis/ReportAnalysisForIndividuals/getAttendanceReportByChildId/{userID}/{month}/{date}/{year}")
    fun getAttendanceReportByChildId(
        @Path("userID") userId: Int,
        @Path("month") month: String,
        @Path("date") date: String,
        @Path("year") year: String
    ): io.reactivex.Observable<ScoreResponse>



    // route to get assignment report for a particular child, with params userId
    @GET("report_analysis/ReportAnalysisForIndividuals/getAssignmentPercentageByChildId/{userID}/{month}/{date}/{year}")
    fun getAssignmentPercentageByChildId(
        @Path("userID") userId: Int,
        @Path("month") month: String,
        @Path("date") date: String,
        @Path("year") year: String
    ): io.reactivex.Observable<AssignmentResponse>

    /**
     * userId is a String here, while the routes above take Int ids. date is inserted into the path
     * as given.
     */
    @GET("fee_management/feeManagementClasstestReportAnalysis/InstitutionUserId/{userId}/{date}")
    fun getFeeManagementReport(
        @Path("userId") userId: String,
        @Path("date") date: String
    ): io.reactivex.Observable<ResultResponse>

    /**
     * The companion provides the service through LazyRetrofitService with this base URL. The
     * relative routes above are resolved against it, which relies on its trailing slash.
     */
    companion object : LazyRetrofitService<ReportApi>("https://report-server.example/flaskapp/", ReportApi::class.java)
}
