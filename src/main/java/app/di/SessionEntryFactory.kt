/*
 * Builds a ModuleViewModel from three caller-supplied parameters plus the CommunicationRepository
 * resolved from the scope.
 */
package app.di

import app.communication.module.ModuleViewModel
import app.assistant.data.Level
import app.communication.data.CommunicationRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object SessionEntryFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, params: ParametersHolder): ModuleViewModel {
        // Parameters are read by position, so callers must pass the session id, the sprint id and
        // the Level.Module in that order. A missing or mistyped entry fails here.
        val sessionId: String = params.get(0)
        val sprintId: String = params.get(1)
        val module: Level.Module = params.get(2)
        return ModuleViewModel(sessionId, sprintId, module, scope.get<CommunicationRepository>())
    }

}
