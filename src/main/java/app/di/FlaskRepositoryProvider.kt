/*
 * Wraps the scope's ActivityService in a new AssistantRepository, for example the implementation
 * that FlaskApiProvider builds.
 */
package app.di

import app.assistant.data.ActivityService
import app.assistant.data.AssistantRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object FlaskRepositoryProvider : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, params: ParametersHolder): AssistantRepository =
        AssistantRepository(scope.get<ActivityService>())

}
