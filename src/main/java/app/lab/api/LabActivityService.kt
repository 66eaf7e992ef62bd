package app.lab.api

import app.activity.model2.Activity2
import app.activity.model2.Media
import app.activity.model2.StudentProgress
import app.activity.model2.Timeline
import app.ui.LazyRetrofitService
import r.c.j
import u.l0
import z.d_2
import z.o0.a
import z.o0.e
import z.o0.m
import z.o0.q_2

interface LabActivityService {


    companion object {
        val factory: LabServiceFactory = LabServiceFactory
    }


    @m("ExampleLanguagelabservices-0.0.11-SNAPSHOT/lab-activities/getAllActivityByStudentId")
    fun getAllActivityByStudentId(@a body: Activity2.Request): j<Activity2.ActivityResponse>


    @e("ExampleLanguagelabservices-0.0.1-SNAPSHOT/lab-activities/getIndividualProgressStatusList/{studentId}")
    fun getIndividualProgressStatusList(
        @q_2("studentId") studentId: String
    ): j<Activity2.ActivityProgress.ProgressResponse>


    @e("ExampleLanguagelabservices-0.0.1-SNAPSHOT/lab-activities/getActivitiesCompletedByStudentType/{studentId}")
    fun getActivitiesCompletedByStudentType(
        @q_2("studentId") studentId: String
    ): j<Timeline.TimelineResponse>

    @e("ExampleLanguagelabservices-0.0.1-SNAPSHOT/lab-activities/getOverallProgressStatus/{studentId}")
    fun getOverallProgressStatus(
        @q_2("studentId") studentId: String
    ): j<StudentProgress.OverallProgressResponse>

    @e("ExampleLanguagelabservices-0.0.2-SNAPSHOT/lab-activities/{activityId}/{activityCategoryId}/{activityCategoryTypeId}/{activityCategorySubTypeId}/{studentId}")
    fun getActivityByCategories(
        @q_2("activityId") activityId: String,
        @q_2("activityCategoryId") activityCategoryId: String,
        @q_2("activityCategoryTypeId") activityCategoryTypeId: String,
        @q_2("activityCategorySubTypeId") activityCategorySubTypeId: String,
        @q_2("studentId") studentId: String
    ): j<Activity2.ProductContent.ContentResponse>


    @e("AssessmentModule2/lab-activities/GetAllContentByActivityIdAndStudentId/{activityId}/{userId}")
    fun getAllContentByActivityIdAndStudentId(
        @q_2("activityId") activityId: String,
        @q_2("userId") userId: String
    ): j<Activity2.Level.LevelResponse>


    @m("ExampleLanguagelabB2BServices/postCurriculumActivityDetails")
    fun postCurriculumActivityDetails(
        @a status: Media.Status2
    ): d_2<l0>



    object LabServiceFactory : LazyRetrofitService<LabActivityService>(
        url = "http://services.example:8080/",
        serviceClass = LabActivityService::class.java
    )


    interface ContentProgressService {

        companion object {
            val factory: ContentProgressServiceFactory = ContentProgressServiceFactory
        }

        @e("usercontentprogress/ContentProgress/getContentWiseProgress/{activityId}/{userId}")
        fun getContentWiseProgress(
            @q_2("activityId") activityId: String,
            @q_2("userId") userId: String
        ): j<Activity2.ProductContent.ContentProgress.ContentProgressResponse>


        object ContentProgressServiceFactory : LazyRetrofitService<ContentProgressService>(
            url = "http://api.example/flaskapp/",
            serviceClass = ContentProgressService::class.java
        )

    }

}
