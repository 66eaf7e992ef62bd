/*
 * Binds a FeesPresenter and, on invoke, passes the transaction list to handleResponse to be shown
 * on the view. The owner, name and signature identify handleResponse for Kotlin reflection.
 */
package app.fees2

import app.expenses.Transaction
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

class HandleResponseRefC(receiver: FeesPresenter) : FunctionReference(1, receiver),
    Function1<List<Transaction>, Any?> {

    override fun getOwner(): KDeclarationContainer =
        Reflection.getOrCreateKotlinClass(FeesPresenter::class.java)

    override val name: String
        get() = "handleResponse"

    override fun getSignature(): String =
        "handleResponse(Ljava/util/List;)V"

    override fun invoke(p1: List<Transaction>) {
        return (receiver as FeesPresenter).handleResponse(p1)
    }

}
