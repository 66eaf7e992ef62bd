/*
 * Supplies a NewBenchmarkRepository built on the BenchmarkService resolved from the same scope, so
 * that service must be registered there or resolution fails.
 */
package app.di

import app.benchmark.BenchmarkService
import app.benchmark.NewBenchmarkRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object BenchmarkRepositoryProvider : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, params: ParametersHolder): NewBenchmarkRepository = NewBenchmarkRepository(scope.get<BenchmarkService>())

}
