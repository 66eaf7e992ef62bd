/*
 * Declares Retrofit endpoints for renaming a group, removing a student from an institution and
 * recording student content, plus a creator tied to one base URL.
 */
package app.content.model

import app.group.model2.Group
import app.model.assessment.ContentSubmission
import app.ui.LazyRetrofitService
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.Path
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.POST
import retrofit2.http.PUT

interface LibraryApi {
    @PUT("my_Library/myLibrary/updateGroupNameByGroupID")
    fun updateGroupName(@Body group: Group): Observable<ResponseBody>

    /**
     * Both path values are placed into the URL; the removal is sent as PUT.
     */
    @PUT("logindb_section/logindbController/deleteStudentfromInstitution/{institution_id}/{student_id}")
    fun deleteStudentFromInstitution(
        @Path("institution_id") institutionId: String,
        @Path("student_id") studentId: String
    ): Observable<ResponseBody>

    object ApiCreator :
        LazyRetrofitService<LibraryApi>("https://api.example/flaskapp/", LibraryApi::class.java)

    /**
     * Returns a Call, not an Observable, so callers execute or enqueue it.
     */
    @POST("my_Library/myLibrary/student_content_tarcking")
    fun trackStudentContent(
        @Body content: ContentSubmission
    ): Call<ResponseBody>

    companion object {
        val INSTANCE = ApiCreator
    }
}
