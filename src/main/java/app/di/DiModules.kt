package app.di

import app.common.ui.home.FirstFragmentViewModel
import app.assistant.ui.AssistantFragment
import app.core.ui.assistant.AssistantLuckViewModel
import app.core.ui.assistant.ShowAssistantFragment
import app.core.ui.assistant.feature.AngrezFeatureViewModel
import app.core.ui.assistant.feature.AngrezViewModel
import app.assistant.data.AssistantViewModel
import app.core.ui.assistant.home.BenchmarkRepo
import app.core.ui.assistant.home.BenchmarkRepoImpl
import app.core.ui.assistant.home.SecondFragmentViewModel
import app.benchmark.BenchmarkViewModel
import app.core.ui.benchmark.IntroScreenViewModel
import app.core.ui.benchmark.NextSetRepo
import app.core.ui.benchmark.NextSetRepoImpl
import app.core.ui.benchmark.NextSetViewModel
import app.core.ui.benchmark.ThirdFragmentViewModel
import app.communication.data.CommunicationRepository
import app.communication.data.CommunicationRepositoryImpl
import app.communication.data.CommunicationViewModel
import app.core.ui.communication.data.LinkDownloadViewModel
import app.core.ui.communication.data.LinkDownloadViewModel.OptionViewModel
import app.core.ui.communication.ui.CommunicationTimelineViewModel
import app.core.ui.communication.ui.module.ModuleDetailActivityViewModel
import app.communication.module.ModuleViewModel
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
     * One declaration body shared by both modules; the index picks the set, zero for core and any
     * other value for screen.
     */
    private class ModuleInitializer private constructor(private val moduleIndex: Int) : (Module) -> Unit {

        override fun invoke(target: Module) {
            if (moduleIndex != 0) {
                target.apply {
                    // Screen set: declared here so it can be loaded separately from the core set.
                    viewModel {
                        BenchmarkViewModel(Any())
                    }

                    // Benchmark Activity Scope
                    scope(named<BenchmarkActivity>()) {
                        scoped {
                            IntroScreenViewModel()
                        }
                        scoped {
                            NextSetViewModel()
                        }
                    }
                }
            } else {
                target.apply {
                    // Singles are created once per Koin start and shared everywhere, so these view
                    // models keep state across screens.
                    single {
                        FirstFragmentViewModel()
                    }
                    single {
                        SecondFragmentViewModel()
                    }
                    single {
                        ThirdFragmentViewModel()
                    }
                    single {
                        LinkDownloadViewModel()
                    }
                    single {
                        OptionViewModel()
                    }

                    // Bound so callers asking for the interface get this same single instance.
                    single {
                        BenchmarkRepoImpl()
                    } bind BenchmarkRepo::class
                    single {
                        NextSetRepoImpl()
                    } bind NextSetRepo::class
                    single {
                        CommunicationRepositoryImpl()
                    } bind CommunicationRepository::class

                    viewModel {
                        AssistantViewModel()
                    }
                    viewModel {
                        // Gets its dependency from the graph, so a matching definition must be
                        // loaded, the repository single below being one candidate.
                        CommunicationViewModel(get())
                    }

                    // Assistant App Scope
                    scope(named<AssistantActivity>()) {
                        scoped {
                            ShowAssistantFragment()
                        }
                        scoped {
                            AssistantFragment()
                        }
                        scoped {
                            AssistantLuckViewModel()
                        }
                    }

                    // Communication App Scope
                    scope(named<CommunicationActivity>()) {
                        scoped {
                            CommunicationTimelineViewModel()
                        }
                        scoped {
                            DashboardFragment()
                        }
                    }

                    // Angrez Feature Scope
                    scope(named<AngrezFeatureActivity>()) {
                        scoped {
                            AngrezViewModel()
                        }
                        scoped {
                            AngrezFeatureViewModel()
                        }
                    }
                    viewModel {
                        ModuleViewModel()
                    }

                    // Module Detail Feature Scope
                    scope(named<ModuleDetailActivity>()) {
                        scoped {
                            ModuleDetailActivityViewModel()
                        }
                    }
                }
            }
        }

        /**
         * Only these two instances exist, since the constructor is private.
         */
        companion object {
            val coreInstance = ModuleInitializer(0)
            val screenInstance = ModuleInitializer(1)
        }
    }

    /**
     * The cast only retypes the same object as the declaration lambda.
     */
    val coreModule = module(moduleDeclaration = ModuleInitializer.coreInstance as (Module) -> Unit)
    val screenModule = module(moduleDeclaration = ModuleInitializer.screenInstance as (Module) -> Unit)
}
