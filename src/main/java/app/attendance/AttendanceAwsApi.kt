/*
 * Retrofit interface for the portal backend. One POST sends a MeetingAttendance body with start
 * and end times in the path. Two GETs fetch a teacher's batches for a date and the serial details
 * of one batch, identified by its start and end times. The companion object binds the interface to
 * its base URL, and AttendanceViewModel gets the implementation through getService().
 */
package app.attendance

import app.meeting.data.MeetingAttendance
import app.model.batch.BatchResult
import app.model.batch.serial.SerialResult
import app.ui.LazyRetrofitService
import okhttp3.ResponseBody
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface AttendanceAwsApi {

    /**
     * The reply is kept as an unparsed ResponseBody, so callers must read and interpret the body
     * themselves.
     */
    @POST("teacher_portal/teacher_portal/submitAttendance/{startTime}/{endTime}")
    fun submitAttendance(@Body sendAttendance: MeetingAttendance
                         , @Path("startTime") startTime: String
                         , @Path("endTime") endTime: String): Observable<ResponseBody>


    @GET("teacher_portal/teacher_portal/getAttendanceBatch/{userId}/{date}")
    fun getAttendanceBatch(@Path("userId") userId: String, @Path("date") date: String): Observable<BatchResult>

    @GET("teacher_portal/teacher_portal/getAttendanceBatchDetails/{teacher_id}/{batch_start_time}/{batch_end_time}")
    fun getAttendanceBatchDetails(@Path("teacher_id") userId: String
                                  , @Path("batch_start_time") batchStart: String
                                  , @Path("batch_end_time") batchEnd: String): Observable<SerialResult>

    companion object:LazyRetrofitService<AttendanceAwsApi>("http://portal-backend.example/flaskapp/", AttendanceAwsApi::class.java)
}
