/*
 * Declares the Retrofit endpoints for lab activities and student progress, plus a nested interface
 * for per-content progress that is served from a different host. Each interface has a companion
 * factory that gives LazyRetrofitService a base URL and the interface class, and Retrofit resolves
 * every relative path against that base URL. Path placeholders are filled from the matching @Path
 * arguments. Most calls return RxJava Observables, while the curriculum post returns a plain Call.
 */
package app.lab.api

import app.activity.model2.Activity2
import app.activity.model2.Media
import app.activity.model2.OverallProgress
import app.activity.model2.Timeline
import app.ui.LazyRetrofitService
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Each endpoint path starts with its own service prefix, so changing one prefix affects only that
 * method.
 */
interface LabActivityService {


    companion object {
        val factory: LabServiceFactory = LabServiceFactory
    }


    /**
     * The request object is sent as the body, so its fields must match what the endpoint expects.
     */
    @POST("ExampleLanguagelabservices-0.0.11-SNAPSHOT/lab-activities/getAllActivityByStudentId")
    fun getAllActivityByStudentId(@Body body: Activity2.Request): Observable<Activity2.Response>


    @GET("ExampleLanguagelabservices-0.0.1-SNAPSHOT/lab-activities/getIndividualProgressStatusList/{studentId}")
    fun getIndividualProgressStatusList(
        @Path("studentId") studentId: String
    ): Observable<Activity2.Progress.Response>


    @GET("ExampleLanguagelabservices-0.0.1-SNAPSHOT/lab-activities/getActivitiesCompletedByStudentType/{studentId}")
    fun getActivitiesCompletedByStudentType(
        @Path("studentId") studentId: String
    ): Observable<Timeline.TimelineResponse>

    @GET("ExampleLanguagelabservices-0.0.1-SNAPSHOT/lab-activities/getOverallProgressStatus/{studentId}")
    fun getOverallProgressStatus(
        @Path("studentId") studentId: String
    ): Observable<OverallProgress.Response>

    /**
     * The five ids fill the path in the order written, so swapping two String arguments still
     * compiles but requests a different resource.
     */
    @GET("ExampleLanguagelabservices-0.0.2-SNAPSHOT/lab-activities/{activityId}/{activityCategoryId}/{activityCategoryTypeId}/{activityCategorySubTypeId}/{studentId}")
    fun getActivityByCategories(
        @Path("activityId") activityId: String,
        @Path("activityCategoryId") activityCategoryId: String,
        @Path("activityCategoryTypeId") activityCategoryTypeId: String,
        @Path("activityCategorySubTypeId") activityCategorySubTypeId: String,
        @Path("studentId") studentId: String
    ): Observable<Activity2.Content.Response>


    @GET("AssessmentModule2/lab-activities/GetAllContentByActivityIdAndStudentId/{activityId}/{userId}")
    fun getAllContentByActivityIdAndStudentId(
        @Path("activityId") activityId: String,
        @Path("userId") userId: String
    ): Observable<Activity2.Level.Response>


    /**
     * Returns a Call rather than an Observable, so nothing is sent until the caller runs execute
     * or enqueue, and the reply stays an unparsed ResponseBody.
     */
    @POST("ExampleLanguagelabB2BServices/postCurriculumActivityDetails")
    fun postCurriculumActivityDetails(
        @Body status: Media.Status
    ): Call<ResponseBody>



    object LabServiceFactory : LazyRetrofitService<LabActivityService>(
        baseUrl = "http://services.example:8080/",
        serviceClass = LabActivityService::class.java
    )


    /**
     * Has its own factory and base URL, so its paths resolve against a different host from the
     * outer interface.
     */
    interface ContentProgressService {

        companion object {
            val factory: ContentProgressServiceFactory = ContentProgressServiceFactory
        }

        @GET("usercontentprogress/ContentProgress/getContentWiseProgress/{activityId}/{userId}")
        fun getContentWiseProgress(
            @Path("activityId") activityId: String,
            @Path("userId") userId: String
        ): Observable<Activity2.Content.Progress.Response>


        object ContentProgressServiceFactory : LazyRetrofitService<ContentProgressService>(
            baseUrl = "http://api.example/flaskapp/",
            serviceClass = ContentProgressService::class.java
        )

    }

}
