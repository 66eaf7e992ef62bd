/*
 * Declares the Retrofit endpoints for loading assessments and posting student answers, each
 * returning an RxJava Observable. The outer and the nested interface are bound to different base
 * URLs through their own factory objects. Calls made through AssessmentApi.factory and through
 * ModuleAssessmentApi.factory therefore reach different servers.
 */
package app.assessment.result

import app.assessment.model.AssessmentResult
import app.assessment3.Assessment
import app.ui.LazyRetrofitService
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import okhttp3.ResponseBody

interface AssessmentApi{

    /**
     * Each GET fills one path segment from its argument. getAssessments returns a list of
     * assessment types, while getAssessment returns a single communication response.
     */
    @GET("AssessmentModuleB2C/assessments/{masterId}")
    fun getAssessments(@Path("masterId") masterId: String): Observable<Assessment.AssessmentType.Response>

    @GET("AssessmentModuleB2C/assessment/{assessmentId}")
    fun getAssessment(@Path("assessmentId") assessmentId: String): Observable<Assessment.ResponseCommunication>

    companion object {
        val factory = AssessmentApiFactory
    }
    interface ModuleAssessmentApi{

        @POST("mycommunication/moduleAssessmentController/postStudentAssessmentAnswer")
        fun postAnswer(@Body answer:AssessmentResult): Observable<ResponseBody>

        /**
         * The activityId argument fills the {module} placeholder, so callers pass an activity id
         * here.
         */
        @GET("mycommunication/moduleAssessmentController/getAssessmentsAfterModuleCompletion/{module}")
        fun getAssessmentsAfterCompletion(@Path("module") activityId:String): Observable<Assessment.ResponseCommunication>
      /**
       * Binds ModuleAssessmentApi to a base URL of its own, separate from AssessmentApiFactory.
       */
      object ModuleAssessmentApiFactory:LazyRetrofitService<ModuleAssessmentApi>("http://assessment.example/flaskapp/",ModuleAssessmentApi::class.java)
        companion object {
            val factory = ModuleAssessmentApiFactory
        }
    }
    /**
     * Factory for the outer interface, reached through AssessmentApi.factory.
     */
    object AssessmentApiFactory:LazyRetrofitService<AssessmentApi>("http://assessment.example:8080/", AssessmentApi::class.java)
}
