/*
 * Creates a new BenchmarkIntroFragment on every call and takes nothing from the scope or the
 * parameters.
 */
package app.di

import app.benchmark.BenchmarkIntroFragment
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object DummyRepositoryProvider : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, params: ParametersHolder) = BenchmarkIntroFragment()

}
