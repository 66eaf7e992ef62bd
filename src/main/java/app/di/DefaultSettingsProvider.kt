/*
 * Resolves to ColorPalette.DEFAULT and ignores both the scope and any parameters passed.
 */
package app.di

import app.ui.ColorPalette
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object DefaultSettingsProvider : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, params: ParametersHolder) = ColorPalette.DEFAULT

}
