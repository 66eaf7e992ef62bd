/*
 * Builds two Koin modules from one declaration class whose integer index decides which definitions
 * it writes into the Module it is given. Index 0 registers lazily created singletons, several
 * bound to an extra interface type, plus view models and per-activity scopes holding fragments or
 * a factory. Any other index registers a benchmark view model and a BenchmarkActivity scope. Most
 * definitions pass the Koin scope and the definition parameters to the class they construct.
 */
package app.di

import app.assistant.ui.AssistantControlFragment
import app.assistant.ui.AssistantFragment
import app.assistant.ui.AssistantTextInputFragment
import app.assistant.ui2.DictionaryFragment
import app.assistant.ui2.PronunciationFragment
import app.assistant.data.AssistantSource
import app.benchmark.BenchmarkRepository2
import app.communication.data.CommunicationRepository
import app.communication.data.NewCommunicationViewModel
import app.communication.timeline2.ModuleFragment
import com.brasaren.communicationlib.ui.assistant.AssistantActivity
import com.brasaren.communicationlib.ui.assistant.feature.AngrezFeatureActivity
import com.brasaren.communicationlib.ui.benchmark.BenchmarkActivity
import com.brasaren.communicationlib.ui.communication.ui.CommunicationActivity
import com.brasaren.communicationlib.ui.communication.ui.DashboardFragment
import com.brasaren.communicationlib.ui.communication.ui.module.ModuleDetailActivity
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.bind
import org.koin.dsl.module

object DiModules {
    /**
     * The constructor is private, so only the two companion instances exist; implementing (Module)
     * -> Unit lets each one serve directly as a Koin module declaration.
     */
    private class ModuleInitializer private constructor(private val moduleIndex: Int) : (Module) -> Unit {

        override fun invoke(target: Module) {
            // Any index other than 0 takes this branch; since only instances 0 and 1 exist, index
            // 1 selects the screen definitions.
            if (moduleIndex != 0) {
                target.apply {
                    viewModel {
                        BenchmarkViewModelProvider(this, it)
                    }

                    // Benchmark Activity Scope
                    scope(named<BenchmarkActivity>()) {
                        // Scoped definitions are created once per BenchmarkActivity scope instance
                        // and reused until that scope closes.
                        scoped {
                            DummyRepositoryProvider(this, it)
                        }
                        scoped {
                            NoOpSourceProvider(this, it)
                        }
                    }
                }
            } else {
                target.apply {
                    // Each single is built at most once per Koin application, on first resolution,
                    // and is then shared.
                    single {
                        BenchmarkApiProvider(this, it)
                    }
                    single {
                        CommunicationApiProvider(this, it)
                    }
                    single {
                        FlaskApiProvider(this, it)
                    }
                    single {
                        FlaskServiceApiProvider(this, it)
                    }
                    single {
                        DefaultSettingsProvider(this, it)
                    }

                    // bind also registers this same instance under BenchmarkRepository2, so asking
                    // for either type returns one object.
                    single {
                        BenchmarkRepositoryProvider(this, it)
                    } bind BenchmarkRepository2::class
                    single {
                        FlaskRepositoryProvider(this, it)
                    } bind AssistantSource::class
                    single {
                        CombinedServiceProvider(this, it)
                    } bind CommunicationRepository::class

                    viewModel {
                        FlaskCombinedRepositoryProvider(this, it)
                    }
                    viewModel {
                        // get() resolves the constructor argument by its inferred type; Koin
                        // throws when the view model is created if no definition matches.
                        NewCommunicationViewModel(get())
                    }

                    // Assistant App Scope
                    scope(named<AssistantActivity>()) {
                        // Each fragment is made once per AssistantActivity scope, so repeated
                        // lookups within that scope return the same fragment object.
                        scoped {
                            AssistantControlFragment()
                        }
                        scoped {
                            AssistantFragment()
                        }
                        scoped {
                            AssistantTextInputFragment()
                        }
                    }

                    // Communication App Scope
                    scope(named<CommunicationActivity>()) {
                        scoped {
                            ModuleFragment()
                        }
                        scoped {
                            DashboardFragment()
                        }
                    }

                    // Angrez Feature Scope
                    scope(named<AngrezFeatureActivity>()) {
                        scoped {
                            PronunciationFragment()
                        }
                        scoped {
                            DictionaryFragment()
                        }
                    }
                    // This view model sits at module level, outside the scope above, so it can be
                    // resolved without an AngrezFeatureActivity scope.
                    viewModel {
                        SessionEntryFactory(this, it)
                    }

                    // Module Detail Feature Scope
                    scope(named<ModuleDetailActivity>()) {
                        scoped {
                            EmptyEntryFactory(this, it)
                        }
                    }
                }
            }
        }

        companion object {
            val coreInstance = ModuleInitializer(0)
            val screenInstance = ModuleInitializer(1)
        }
    }

    /**
     * The cast targets the function type the class already implements, so it only restates the
     * static type passed as moduleDeclaration.
     */
    val coreModule = module(moduleDeclaration = ModuleInitializer.coreInstance as (Module) -> Unit)
    val screenModule = module(moduleDeclaration = ModuleInitializer.screenInstance as (Module) -> Unit)
}
