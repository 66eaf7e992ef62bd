/*
 * Creates a BenchmarkViewModel from the BenchmarkRepository2 resolved in the calling scope, which
 * fails if no definition for that type is registered.
 */
package app.di

import app.benchmark.BenchmarkRepository2
import app.benchmark.BenchmarkViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object BenchmarkViewModelProvider : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, params: ParametersHolder) = BenchmarkViewModel(scope.get<BenchmarkRepository2>())


}
