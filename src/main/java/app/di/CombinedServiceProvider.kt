/*
 * Assembles a CommunicationRepositoryImpl from CommunicationApi and its nested ProgressApi, both
 * resolved from the scope. Each of these types needs its own registered definition.
 */
package app.di

import app.communication.data.CommunicationApi
import app.communication.data.CommunicationRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object CombinedServiceProvider : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, params: ParametersHolder): CommunicationRepositoryImpl =
        CommunicationRepositoryImpl(scope.get<CommunicationApi>(), scope.get<CommunicationApi.ProgressApi>())


}
