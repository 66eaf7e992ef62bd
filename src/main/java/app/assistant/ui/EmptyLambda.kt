/*
 * A shared no-op callback: invoking it does nothing and returns Unit.
 */
package app.assistant.ui

internal object EmptyLambda : Function0<Unit> {
    override fun invoke() {

    }
}
