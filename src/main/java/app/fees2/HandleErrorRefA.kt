/*
 * Wraps a FeesPresenter as a one-argument function that forwards a Throwable to handleError. It
 * also reports the owner class, name and signature that Kotlin reflection reads.
 */
package app.fees2

import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

class HandleErrorRefA(receiver: FeesPresenter) : FunctionReference(1, receiver),
    Function1<Throwable, Any?> {

    override fun getOwner(): KDeclarationContainer =
        Reflection.getOrCreateKotlinClass(FeesPresenter::class.java)

    override val name: String
        get() = "handleError"

    override fun getSignature(): String =
        "handleError(Ljava/lang/Throwable;)V"

    override fun invoke(p1: Throwable) {
        // The cast holds because the constructor binds a FeesPresenter as the receiver.
        return (receiver as FeesPresenter).handleError(p1)
    }

}
