/*
 * Turns a class-list response into a map from student name to StudentInfo, as a one-argument
 * function reference bound to an InstituteRepository; loadStudents calls invoke inside its map
 * step.
 */
package app.institute.transform

import app.student.response.ClassResponse
import app.student.response.StudentInfo
import kotlin.jvm.internal.FunctionReference
import kotlin.reflect.KDeclarationContainer

// Bound reference to the repository's transform: keys the listed students by name
class AllInstitutesTransform(repository: InstituteRepository) :
    FunctionReference(1, repository), Function1<ClassResponse, Any?> {

    /**
     * Owner, signature and name only describe the reference for reflection, and invoke never reads
     * them.
     */
    override fun getOwner(): KDeclarationContainer {
        return InstituteRepository::class
    }

    override fun getSignature(): String {
        return "transform(Lcom/brasaren/vpsjangipur/base/entities/Institutes\$All\$Response;)Ljava/util/Map;"
    }

    override val name: String
        get() = "transform"


    override fun invoke(p1: ClassResponse): MutableMap<String, StudentInfo> {
        val studentGroupMap  = HashMap<String,StudentInfo>()
        if(p1.attributes!!.status == "success"){
            for(value in p1.attributes.classData!!)
                // A repeated student name overwrites the earlier entry, so the last one wins. A
                // null classData or studentName throws inside the map step and reaches the error
                // consumer.
                studentGroupMap[value.studentName!!] = value
        }

        return studentGroupMap
    }
}
