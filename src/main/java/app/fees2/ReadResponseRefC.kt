/*
 * Binds a FeesPresenter and, on invoke, extracts the transactions from a Response through
 * readResponse. A non-success status yields an empty list; the overrides identify the target for
 * Kotlin reflection.
 */
package app.fees2

import app.expenses.Response
import app.expenses.Transaction
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

class ReadResponseRefC(receiver: FeesPresenter) : FunctionReference(1, receiver),
    Function1<Response, Any?> {

    override fun getOwner(): KDeclarationContainer =
        Reflection.getOrCreateKotlinClass(FeesPresenter::class.java)

    override val name: String
        get() = "readResponse"

    override fun getSignature(): String =
        "readResponse(Lcom/brasaren/vpsjangipur/ui/fees/Fee\$Response;)Ljava/util/List;"

    override fun invoke(p1: Response): List<Transaction> {
        return (receiver as FeesPresenter).readResponse(p1)
    }

}
