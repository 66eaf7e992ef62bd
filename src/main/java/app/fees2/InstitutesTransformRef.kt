/*
 * A function object that turns a ClassResponse into a map from student name to StudentInfo. It is
 * bound to a FeesPresenter, but invoke does not use the presenter.
 */
package app.fees2

import app.student.response.ClassResponse
import app.student.response.StudentInfo
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

class InstitutesTransformRef(it: FeesPresenter) : FunctionReference(1, it),
    Function1<ClassResponse, Any?> {
    
    override fun getOwner(): KDeclarationContainer =
        Reflection.getOrCreateKotlinClass(FeesPresenter::class.java)
    
    override val name: String
        get() = "transform"
    
    override fun getSignature(): String =
        "transform(Lcom/brasaren/vpsjangipur/base/entities/Institutes\$All\$Response;)Ljava/util/Map;"
    
    override fun invoke(p1: ClassResponse): Map<String, StudentInfo> {
        val map = HashMap<String, StudentInfo>()
        // A non-success status yields an empty map. A missing attributes, classData or studentName
        // throws NullPointerException. Two entries with the same name keep only the later one.
        if (p1.attributes!!.status == "success") {
            p1.attributes.classData!!.forEach { map[it.studentName!!] = it }
        }
        return map
    }
    
}
