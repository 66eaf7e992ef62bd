/*
 * Creates a fresh BenchmarkNextSetFragment on every call and consults neither the scope nor the
 * parameters.
 */
package app.di

import app.benchmark.BenchmarkNextSetFragment
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object NoOpSourceProvider : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, params: ParametersHolder) = BenchmarkNextSetFragment()

}
