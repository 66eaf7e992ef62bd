package app.institute

import io.reactivex.functions.Function

class InstituteFunctionAdapter<T, R>(val fn: (T) -> R) : Function<T, R> {

  override fun apply(item: T): R {
    return fn(item)
  }
}
