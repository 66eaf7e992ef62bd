/*
 * Declares Retrofit endpoints for validating an assignment's groups and for updating an assignment
 * by id, and each returns an RxJava Observable that performs the request when subscribed. The
 * companion object extends LazyRetrofitService, so callers reach an implementation bound to the
 * assignments base URL through AssignmentApi itself.
 */
package app.assignment.model

import app.assignment.presenter.model.AssignmentResponse as AssignmentResponse2
import app.assignment.student.StudentListResponse
import app.ui.LazyRetrofitService
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface AssignmentApi {
    @POST("teacher_portal/assignmentController/validateAssignment")
    fun validateAssignment(@Body assignmentGroups: AssignmentGroups): Observable<StudentListResponse>

    /**
     * The assignment_id segment of the URL is filled from assignmentId, and the ContentItem is
     * sent as the request body.
     */
    @PUT("teacher_portal/assignmentController/updateAssignmentByAssignmentId/{assignment_id}")
    fun updateAssignmentById(
        @Path(value = "assignment_id") assignmentId: String,
        @Body assignmentRequest: ContentItem
    ) : Observable<AssignmentResponse2>


    companion object : LazyRetrofitService<AssignmentApi>("http://assignments.example/flaskapp/",
            AssignmentApi::class.java)

}
