package di.context

import org.koin.core.context.loadKoinModules
import org.koin.core.context.unloadKoinModules
import org.koin.core.module.Module

/**
 * Loads and unloads Koin modules on the Koin that the application started.
 */

/** Adds [module]'s definitions. */
fun loadModules(module: Module) = loadKoinModules(module)

/** Removes [module]'s definitions. */
fun unloadModules(module: Module) = unloadKoinModules(module)
