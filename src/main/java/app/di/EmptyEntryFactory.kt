/*
 * Returns a newly constructed ModuleDetailFragment on every call and ignores both the scope and
 * the passed parameters.
 */
package app.di

import app.communication.module.ModuleDetailFragment
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object EmptyEntryFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, params: ParametersHolder) = ModuleDetailFragment()


}
