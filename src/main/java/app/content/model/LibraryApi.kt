package app.content.model

import app.group.model2.Group
import app.model.assessment.ContentSubmission
import app.ui.LazyRetrofitService
import r.c.j
import retrofit2.http.Body
import retrofit2.http.Path
import u.l0
import z.d_2
import z.o0.m
import z.o0.n_2

interface LibraryApi {
    @n_2("my_Library/myLibrary/updateGroupNameByGroupID")
    fun updateGroupName(@Body group: Group): j<l0>

    /**
     * Both path segments are filled from the arguments and sent in the same order as the template.
     */
    @n_2("logindb_section/logindbController/deleteStudentfromInstitution/{institution_id}/{student_id}")
    fun deleteStudentFromInstitution(
        @Path("institution_id") institutionId: String,
        @Path("student_id") studentId: String
    ): j<l0>

    /**
     * Calls are resolved against this base URL, so each relative path above is appended after
     * "flaskapp/".
     */
    object ApiCreator :
        LazyRetrofitService<LibraryApi>("https://api.example/flaskapp/", LibraryApi::class.java)

    @m("my_Library/myLibrary/student_content_tarcking")
    fun trackStudentContent(
        @Body content: ContentSubmission
    ): d_2<l0>

    companion object {
        // Exposes ApiCreator under INSTANCE; both names refer to the same object.
        val INSTANCE = ApiCreator
    }
}
