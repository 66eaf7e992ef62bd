/*
 * Declares Retrofit endpoints as RxJava Flowables for three calls: fetching the content catalogue
 * for a class and board, fetching one content item by id, and posting a new assignment. A single
 * shared instance is reached through SERVICE, whose service property yields this interface.
 */
package app.assignment.data

import app.assignment.model.AssignmentResponse
import app.ui.LazyRetrofitService
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface BrasarenService {

	/**
	 * Class and board are placed into the path exactly as given, and the presenter passes "0" for
	 * both when the user searches everything.
	 */
	@GET("SampleTeachersParentServicesbyservice2/getAllContentMasterTable/{class}/{board}")
	fun getBrasarenContent(
			@Path("class") className: String,
			@Path("board") boardName: String
	): Flowable<ContentItem.Response>

	@GET("SampleLanguagelabservices-0.0.2-SNAPSHOT/lab-activities/getContent/{contentId}")
	fun getContent(
			@Path("contentId") contentId: String
	): Flowable<AssignmentResponse>

	@POST("StudentAssignmentServices_base64/createAssignment")
	fun createAssignment(@Body request: CreateRequest): Flowable<AssignmentStatusResponse>

	companion object {
		val SERVICE = BrasarenServiceFactory
	}

	object BrasarenServiceFactory :
			LazyRetrofitService<BrasarenService>("http://api.example:8080/", BrasarenService::class.java)
}
