/*
 * Converts a StatusStudentResponse into a map from record name to StudentRecord, as a function
 * reference bound to InstituteRepository; loadMockTestsByClass applies invoke in its map step.
 */
package app.institute.transform

import app.student.response.StatusStudentResponse
import app.student.response.StudentRecord
import kotlin.jvm.internal.FunctionReference
import kotlin.reflect.KDeclarationContainer

// Bound reference to the repository's transformInstitutestdent: keys the student records by name
class InstituteStudentTransform(repoInstitutesRepository: InstituteRepository) :
    FunctionReference(1, repoInstitutesRepository), Function1<StatusStudentResponse, Any?> {

    /**
     * These members only describe the reference for reflection, and invoke never reads them.
     */
    override fun getOwner(): KDeclarationContainer {
        return InstituteRepository::class
    }

    override fun getSignature(): String {
        return "transformInstitutestdent(Lcom/brasaren/vpsjangipur/base/entities/Institutes\$AllInstituteStudent\$Response;)Ljava/util/Map;"
    }

    override val name: String
        get() = "transformInstitutestdent"


    override fun invoke(p1: StatusStudentResponse): MutableMap<String, StudentRecord> {
        val studentGroupMap  = HashMap<String,StudentRecord>()
        // Any other status returns an empty map. A null attributes, responseList or name throws
        // inside the map step and becomes an error result on the subject.
        if(p1.attributes!!.status == "success"){
            for(value in p1.responseList!!)
                // Records named A, B and A again give two keys, with the second A replacing the
                // first.
                studentGroupMap[value.name!!] = value
        }

        return studentGroupMap
    }
}
