package app.notification

import io.reactivex.functions.Function

class FunctionAdapter<T, R>(val fn: (T) -> R) : Function<T, R> {

  override fun apply(item: T): R {
    return fn(item)
  }
}
