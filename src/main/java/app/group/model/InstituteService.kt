/*
 * Retrofit declarations for the group, student, activity and teacher endpoints. Each returns an
 * RxJava Observable that emits the parsed body. Paths are relative to the base URL given to
 * LazyRetrofitService in the companion object, which is built from that URL and this interface.
 * deleteStudentFromGroup uses the generic HTTP annotation with hasBody set, because that DELETE
 * must carry a JSON array body.
 */
package app.group.model

import app.contacts.model.ContactsEnvelope
import app.model.institution.InstitutionResponse
import app.student.response.ActivityResponse
import app.student.response.ClassResponse
import app.ui.LazyRetrofitService
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Path
import okhttp3.ResponseBody
import retrofit2.http.POST

interface InstituteService {

	/**
	 * Sends a Request body; the reply's GROUP_ID carries the new group's id.
	 */
	@POST("GroupsAndMarksServicesUpdate/createGroup")
	fun createGroup(@Body request: Request?): Observable<GroupResult?>?

	@HTTP(method = "DELETE", hasBody = true, path = "GroupsAndMarksServicesUpdate/DeleteStudentFromGroup")
	fun deleteStudentFromGroup(@Body body: com.google.gson.JsonArray): Observable<ResponseBody>

	@GET("GroupsAndMarksServicesUpdate/GetgroupbyId/{id}")
	fun getGroupById(@Path("id") id: String?): Observable<ClassStudent.Response?>?

	@GET("GroupsAndMarksServicesUpdate/AddStudentBygroupbyIdAndInstitutionId/{groupId}/{institutionId}")
	fun addStudentToGroup(@Path("institutionId") institutionId: String?, @Path("groupId") groupId: String?): Observable<StudentRow.Response?>

	/**
	 * Posts a list of StudentAssignment, one for each student placed in a group.
	 */
	@POST("GroupsAndMarksServicesUpdate/MapStudentGroup")
	fun mapStudentsToGroup(@Body mappings: List<StudentAssignment?>?): Observable<ResponseBody?>?

	@GET("GroupsAndMarksServicesUpdate/allgroup/{id}")
	fun getGroups(@Path("id") id: String?): Observable<List<Group>>

    /**
     * This call and the calls below use a different service prefix. getStudentList and
     * getStudentListById hit the same path and differ only in the type Gson parses the body into.
     */
    @GET("SchoolLinkServices/lab-activities/Activity/{institutionId}")
    fun getActivities(@Path("institutionId") instituteId: String?): Observable<ActivityResponse?>?

	@GET("LoginDBServices/teacherDetails/{instituteId}")
	fun getTeacherDetails(@Path("instituteId") instituteId: String?): Observable<InstitutionResponse?>?

    @GET("SchoolLinkServices/lab-activities/getStudentListByInstitutionID/{instituteId}")
    fun getStudentList(@Path("instituteId") instituteId: String?): Observable<ClassResponse?>?

	@GET("SchoolLinkServices/lab-activities/getStudentListByInstitutionID/{id}")
	fun getStudentListById(@Path("id") id: String?): Observable<ContactsEnvelope?>?

	 companion object : LazyRetrofitService<InstituteService>("http://school-services.example:8080/", InstituteService::class.java)
}
