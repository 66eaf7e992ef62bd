/*
 * Converts a StatusDetailStudentResponse into a map from record name to StudentDetailRecord, as a
 * function reference bound to InstituteRepository; loadClassStudents applies invoke in its map
 * step.
 */
package app.institute.transform

import app.student.response.StatusDetailStudentResponse
import app.student.response.StudentDetailRecord
import kotlin.jvm.internal.FunctionReference
import kotlin.reflect.KDeclarationContainer

// Bound reference to the repository's transformstydent: keys the student records by name
class StudentTransform( repository: InstituteRepository) :
    FunctionReference(1, repository), Function1<StatusDetailStudentResponse, Any?> {

    /**
     * These members only describe the reference for reflection, and invoke never reads them.
     */
    override fun getOwner(): KDeclarationContainer {
        return InstituteRepository::class
    }

    override fun getSignature(): String {
        return "transformstydent(Lcom/brasaren/vpsjangipur/base/entities/Institutes\$AllStudent\$Response;)Ljava/util/Map;"
    }

    override val name: String
        get() = "transformstydent"


    override fun invoke(p1: StatusDetailStudentResponse): MutableMap<String, StudentDetailRecord> {
        val studentGroupMap  = HashMap<String,StudentDetailRecord>()
        // Any other status yields an empty map. A null attributes, responseList or name throws,
        // which RxJava turns into an error result.
        if(p1.attributes!!.status == "success"){
            for(value in p1.responseList!!)
                // Two records both named A leave one entry, holding the later record.
                studentGroupMap[value.name!!] = value
        }

        return studentGroupMap
    }
}
