/*
 * Rx Consumer that passes each item to the given function and discards the function's result.
 */
package app.fees2

import io.reactivex.functions.Consumer

class FunctionConsumer(private val function: (Any) -> Any) : Consumer<Any> {
    override fun accept(item: Any) {
        function(item)
    }
}
