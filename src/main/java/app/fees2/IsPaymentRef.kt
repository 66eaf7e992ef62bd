/*
 * A function bound to a FeesPresenter that answers isPayment for one Transaction: true when its
 * type is "P" in either case. The owner, name and signature overrides serve Kotlin reflection.
 */
package app.fees2

import app.expenses.Transaction
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

class IsPaymentRef(receiver: FeesPresenter) : FunctionReference(1, receiver),
    Function1<Transaction, Any?> {

    override fun getOwner(): KDeclarationContainer =
        Reflection.getOrCreateKotlinClass(FeesPresenter::class.java)

    override val name: String
        get() = "isPayment"
    
    override fun getSignature(): String =
        "isPayment(Lcom/brasaren/vpsjangipur/ui/fees/Fee\$Transaction;)Z"

    override fun invoke(p1: Transaction): Boolean {
        return (receiver as FeesPresenter).isPayment(p1)
    }

}
