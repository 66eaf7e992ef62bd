/*
 * Declares the assessment server's HTTP endpoints for Retrofit: posting assessment status and
 * student answers, and fetching assessments, content, random questions and per-student activity
 * progress. Each call returns an RxJava Observable; with Retrofit's Rx adapter the request is sent
 * when the Observable is subscribed to, not when the method is called.
 */
package app.assessment.dialog

import app.activity.model2.Media
import app.assessment3.Assessment
import app.model.assessment2.AssessmentAnswer
import app.model.syllabus.SyllabusDetail
import app.ui.LazyRetrofitService
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface AssessmentApi {

    /**
     * Endpoints typed ResponseBody hand back the raw body unparsed, so any reading of it is left
     * to the subscriber.
     */
    @POST("AssessmentModule/lab-activities/InsertAssessment")
    fun insertAssessment(@Body status : Assessment.Status) : Observable<ResponseBody>

    @GET("AssessmentModule/lab-activities/content/assessments/{contentId}")
    fun getAssessmentsByContentId(@Path("contentId") contentId : String) : Observable<Assessment.AssessmentType.Response>

    @POST("AssessmentModule/lab-activities/InsertStudentAnswer")
    fun insertStudentAnswers(@Body answers : ArrayList<AssessmentAnswer>) : Observable<ResponseBody>

    @GET("AssessmentModule/lab-activities/assessment/{id}")
    fun getAssessmentById(@Path("id") id : String) : Observable<Assessment.Response>

    @POST("ExampleIntelliLanguagelabB2BServicesUpdateTwo/GetRandomQuestion")
    fun getRandomQuestion(@Body syllabusDetail : SyllabusDetail) : Observable<Assessment.ResponseQuestion>


    @GET("ExampleIntelliLanguagelabservices-0.0.2-SNAPSHOT/lab-activities/getContent/{id}")
    fun getContentById(@Path("id") id : String)
            : Observable<Media.Response>


    @GET("AssessmentModule/lab-activities/GetAllActivityByStudentId/{studentId}")
    fun getActivitiesByStudentId(@Path("studentId") studentId: String)
            : Observable<Assessment.Progress.Response>

    /**
     * The companion object builds on LazyRetrofitService with the server root and this interface's
     * class, so whatever LazyRetrofitService offers is reached through AssessmentApi itself.
     */
    companion object AssessmentApiFactory
            : LazyRetrofitService<AssessmentApi>(
                "http://backend.example:8080/",
                AssessmentApi::class.java
    )
}
