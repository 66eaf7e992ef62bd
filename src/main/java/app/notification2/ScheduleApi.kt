/*
 * Declares the Retrofit endpoints for meeting schedules. They are reached through the ApiFactory
 * companion, whose getService the repository calls.
 */
package app.notification2

import app.ui.LazyRetrofitService
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

interface ScheduleApi {
    companion object ApiFactory : LazyRetrofitService<ScheduleApi>("https://eduportal-api.example:8080/", ScheduleApi::class.java)

    @Headers("Content-Type: application/json", "Request-User: eduportal", "Request-Application: android")
    @POST("EduportalHub_PTM/meetingschedule/createSchedule")
    fun createSchedule(
        @Body payload: MeetingPayload
    ): Observable<MessageResponse>

    /**
     * Unlike the other create calls, this one sends no Request-Application header and returns a
     * list response instead of a message.
     */
    @POST("EduportalHub_PTM/meetingschedule/createRepeatableSchedule")
    @Headers("Content-Type: application/json", "Request-User: eduportal")
    fun createRepeatableSchedule(
        @Body payload: MeetingPayload
    ): Observable<ListPayloadResponse>

    /**
     * Uses the same path and body as createSchedule; only the Request-User header value differs.
     */
    @POST("EduportalHub_PTM/meetingschedule/createSchedule")
    @Headers("Content-Type: application/json", "Request-User: zoom", "Request-Application: android")
    fun createScheduleForZoom(
        @Body payload: MeetingPayload
    ): Observable<MessageResponse>

    /**
     * Each argument fills one path segment in order, and the repository passes All as the type.
     */
    @GET("EduportalHub_PTM/meetingschedule/getMeetingsOrSchedulesByDate/{startDate}/{endDate}/{type}/{teacherId}/{institutionId}")
    fun getAppointments(
        @Path("startDate") startDate: String,
        @Path("endDate") endDate: String,
        @Path("type") scheduleType: String,
        @Path("teacherId") teacherId: String,
        @Path("institutionId") institutionId: String
    ): Observable<ListPayloadResponse>
}
