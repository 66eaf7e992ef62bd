package app.fees2

import com.brasaren.vpsjangipur.base.entities.Institutes
import app.student.response.StudentInfo
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * Keys students by name; it does its own work rather than calling the presenter.
 */
class InstitutesTransformRef(it: FeesPresenter) : FunctionReference(1, it),
    Function1<Institutes.All.Response, Map<String, StudentInfo>> {
    
    override fun getOwner(): KDeclarationContainer =
        Reflection.getOrCreateKotlinClass(FeesPresenter::class.java)
    
    override val name: String
        get() = "transform"
    
    override fun getSignature(): String =
        "transform(Lcom/brasaren/vpsjangipur/base/entities/Institutes\$All\$Response;)Ljava/util/Map;"
    
    override fun invoke(p1: Institutes.All.Response): Map<String, StudentInfo> {
        val map = HashMap<String, StudentInfo>()
        // Any status other than "success" yields an empty map rather than an error.
        if (p1.result.status == "success") {
            // Students sharing a name collapse to one entry, and the later student wins.
            p1.result.students.forEach { map[it.studentName] = it }
        }
        return map
    }
    
}
