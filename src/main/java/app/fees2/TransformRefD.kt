/*
 * Binds a FeesPresenter and, on invoke, formats the dates of every transaction in the list via
 * transform, returning the same list. Owner, name and signature identify that method to
 * reflection.
 */
package app.fees2

import app.expenses.Transaction
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

class TransformRefD(receiver: FeesPresenter) : FunctionReference(1, receiver),
    Function1<List<Transaction>, Any?> {

    override fun getOwner(): KDeclarationContainer =
        Reflection.getOrCreateKotlinClass(FeesPresenter::class.java)

    override val name: String
        get() = "transform"

    override fun getSignature(): String =
        "transform(Ljava/util/List;)Ljava/util/List;"

    override fun invoke(p1: List<Transaction>): List<Transaction> {
        return (receiver as FeesPresenter).transform(p1)
    }

}
