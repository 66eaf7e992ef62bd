/*
 * Two Retrofit interfaces, each with its own base address. Each companion builds its service
 * lazily on the first read of instance and reuses it afterwards.
 */
package app.classroom.activity

import app.activity.model3.Activity
import app.ui.LazyRetrofitService
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Reports of a student's progress through a communication activity (listening, speaking...).
 */
interface ActivityApi {
    /**
     * Returns a Call, so the caller chooses execute() or enqueue(); the repository runs it with
     * execute() inside an Observable.
     */
    @POST("ExampleCourseServices/insertStudentActivityDetails")
    fun postActivityDetails(@Body status: Activity.Status?): Call<ResponseBody>

    /**
     * The status updates of the background worker, under the progress path prefix.
     */
    interface StatusApi {
        @POST("mycommunication/CCEController/updateActivityStatus")
        fun updateActivityStatus(@Body status: Activity.Status): Call<ResponseBody>

        companion object {
            val instance: StatusApi by lazy {
                LazyRetrofitService("https://api.school.example/flaskapp/", StatusApi::class.java).getService()
            }
        }
    }

    companion object {
        val instance: ActivityApi by lazy {
            LazyRetrofitService("http://backend.example:8080/", ActivityApi::class.java).getService()
        }
    }
}
