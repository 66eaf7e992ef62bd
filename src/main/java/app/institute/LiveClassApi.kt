/*
 * Retrofit interface whose companion extends LazyRetrofitService with the base URL and this
 * interface's class. scheduleLiveClass posts a MeetingId and emits a MeetingResponse, and
 * trackStudentLiveClass posts LiveClassContent and returns a Call with a raw body.
 */
package app.institute

import app.content.model.LiveClassContent
import app.model.meeting.MeetingId
import app.model.meeting.MeetingResponse
import app.ui.LazyRetrofitService
import okhttp3.ResponseBody
import io.reactivex.Observable
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface LiveClassApi {

    companion object : LazyRetrofitService<LiveClassApi>(
        "http://api.example/flaskapp/", LiveClassApi::class.java
    )

    @POST("live_classes/liveClassesController/scheduleLiveClass")
    fun scheduleLiveClass(@Body meetingId: MeetingId): Observable<MeetingResponse>

    @POST("my_Library/myLibrary/studentLiveclassTarcking")
    fun trackStudentLiveClass(@Body content: LiveClassContent): Call<ResponseBody>
}
