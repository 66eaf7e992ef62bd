package app.group.model

import app.contacts.model.ContactsEnvelope
import app.model.institution.InstitutionResponse
import app.student.response.Activity2
import app.student.response.ClassResponse
import app.ui.LazyRetrofitService
import r.c.j
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Path
import u.l0
import z.o0.m

interface InstituteService {

	@m("GroupsAndMarksServicesUpdate/createGroup")
	fun createGroup(@Body request: Request?): j<GroupResult?>?

	@HTTP(method = "DELETE", hasBody = true, path = "GroupsAndMarksServicesUpdate/DeleteStudentFromGroup")
	fun deleteStudentFromGroup(@Body body: d.n.d.g): j<l0>

	@GET("GroupsAndMarksServicesUpdate/GetgroupbyId/{id}")
	fun getGroupById(@Path("id") id: String?): j<ClassStudent.Response?>?

	@GET("GroupsAndMarksServicesUpdate/AddStudentBygroupbyIdAndInstitutionId/{groupId}/{institutionId}")
	fun addStudentToGroup(@Path("institutionId") institutionId: String?, @Path("groupId") groupId: String?): j<StudentRow.Response?>

	@m("GroupsAndMarksServicesUpdate/MapStudentGroup")
	fun mapStudentsToGroup(@Body mappings: List<StudentAssignment?>?): j<l0?>?

	@GET("GroupsAndMarksServicesUpdate/allgroup/{id}")
	fun getGroups(@Path("id") id: String?): j<List<Group?>>

    @GET("SchoolLinkServices/lab-activities/Activity/{institutionId}")
    fun getActivities(@Path("institutionId") instituteId: String?): j<Activity2.ActivityResponse?>?

	@GET("LoginDBServices/teacherDetails/{instituteId}")
	fun getTeacherDetails(@Path("instituteId") instituteId: String?): j<InstitutionResponse?>?

    @GET("SchoolLinkServices/lab-activities/getStudentListByInstitutionID/{instituteId}")
    fun getStudentList(@Path("instituteId") instituteId: String?): j<ClassResponse?>?

	@GET("SchoolLinkServices/lab-activities/getStudentListByInstitutionID/{id}")
	fun getStudentListById(@Path("id") id: String?): j<ContactsEnvelope?>?

	 companion object : LazyRetrofitService<InstituteService?>("http://school-services.example:8080/", InstituteService::class.java)
}
