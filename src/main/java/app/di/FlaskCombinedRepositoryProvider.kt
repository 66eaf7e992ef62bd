/*
 * Builds an AssistantViewModel from the AssistantSource and BenchmarkRepository2 resolved in the
 * calling scope, so both definitions must be registered.
 */
package app.di

import app.assistant.data.AssistantSource
import app.assistant.data.AssistantViewModel
import app.benchmark.BenchmarkRepository2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object FlaskCombinedRepositoryProvider : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, params: ParametersHolder) =
        AssistantViewModel(scope.get<AssistantSource>(), scope.get<BenchmarkRepository2>())

}
