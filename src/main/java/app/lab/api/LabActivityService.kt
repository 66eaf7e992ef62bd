package app.lab.api

import app.activity.model2.Activity2
import app.activity.model2.Media
import app.activity.model2.StudentProgress
import app.activity.model2.Timeline
import app.ui.LazyRetrofitService
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface LabActivityService {


    companion object {
        val factory: LabServiceFactory = LabServiceFactory
    }


    @POST("ExampleLanguagelabservices-0.0.11-SNAPSHOT/lab-activities/getAllActivityByStudentId")
    fun getAllActivityByStudentId(@Body body: Activity2.Request): Observable<Activity2.ActivityResponse>


    @GET("ExampleLanguagelabservices-0.0.1-SNAPSHOT/lab-activities/getIndividualProgressStatusList/{studentId}")
    fun getIndividualProgressStatusList(
        @Path("studentId") studentId: String
    ): Observable<Activity2.ActivityProgress.ProgressResponse>


    @GET("ExampleLanguagelabservices-0.0.1-SNAPSHOT/lab-activities/getActivitiesCompletedByStudentType/{studentId}")
    fun getActivitiesCompletedByStudentType(
        @Path("studentId") studentId: String
    ): Observable<Timeline.TimelineResponse>

    @GET("ExampleLanguagelabservices-0.0.1-SNAPSHOT/lab-activities/getOverallProgressStatus/{studentId}")
    fun getOverallProgressStatus(
        @Path("studentId") studentId: String
    ): Observable<StudentProgress.OverallProgressResponse>

    @GET("ExampleLanguagelabservices-0.0.2-SNAPSHOT/lab-activities/{activityId}/{activityCategoryId}/{activityCategoryTypeId}/{activityCategorySubTypeId}/{studentId}")
    fun getActivityByCategories(
        @Path("activityId") activityId: String,
        @Path("activityCategoryId") activityCategoryId: String,
        @Path("activityCategoryTypeId") activityCategoryTypeId: String,
        @Path("activityCategorySubTypeId") activityCategorySubTypeId: String,
        @Path("studentId") studentId: String
    ): Observable<Activity2.ProductContent.ContentResponse>


    @GET("AssessmentModule2/lab-activities/GetAllContentByActivityIdAndStudentId/{activityId}/{userId}")
    fun getAllContentByActivityIdAndStudentId(
        @Path("activityId") activityId: String,
        @Path("userId") userId: String
    ): Observable<Activity2.Level.LevelResponse>


    @POST("ExampleLanguagelabB2BServices/postCurriculumActivityDetails")
    fun postCurriculumActivityDetails(
        @Body status: Media.Status2
    ): Call<ResponseBody>



    object LabServiceFactory : LazyRetrofitService<LabActivityService>(
        url = "http://services.example:8080/",
        serviceClass = LabActivityService::class.java
    )


    interface ContentProgressService {

        companion object {
            val factory: ContentProgressServiceFactory = ContentProgressServiceFactory
        }

        @GET("usercontentprogress/ContentProgress/getContentWiseProgress/{activityId}/{userId}")
        fun getContentWiseProgress(
            @Path("activityId") activityId: String,
            @Path("userId") userId: String
        ): Observable<Activity2.ProductContent.ContentProgress.ContentProgressResponse>


        object ContentProgressServiceFactory : LazyRetrofitService<ContentProgressService>(
            url = "http://api.example/flaskapp/",
            serviceClass = ContentProgressService::class.java
        )

    }

}
