package app.assessment2

import io.reactivex.functions.Function

/**
 * Lets a Kotlin function be used where an Rx [Function] is expected.
 */
class KotlinFunctionWrapper(private val function: (Any?) -> Any?): Function<Any?, Any?> {

	/**
	 * Types are erased to Any?, so callers must cast both input and result themselves.
	 */
	override fun apply(t: Any): Any? {
		return function(t)
	}
}
