/*
 * Wraps a Kotlin function as an RxJava Consumer, ignoring its return value.
 */
package ui.manage.group

import io.reactivex.functions.Consumer

internal class FunctionConsumer(private val function: (t: Any?) -> Any) : Consumer<Any?> {
    override fun accept(t: Any?) {
        function(t)
    }

}
