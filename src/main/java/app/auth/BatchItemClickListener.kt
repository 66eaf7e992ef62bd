/*
 * Adapts a Kotlin lambda to an RxJava Consumer, passing each accepted item to it unchanged.
 */
package app.auth

import io.reactivex.functions.Consumer

class BatchItemClickListener(val function: (Any?) -> Unit) : Consumer<Any?> {
    override fun accept(t: Any?) {
        function(t)
    }
}
