/*
 * Koin modules for the assessment screen: the view model is built from the application and the
 * repository, and the repository from the two singleton API services.
 */
package app.core.client.di

import api.FileUploadApi
import app.garrilor.assessment.AssessmentApi
import app.garrilor.assessment.AssessmentQRepository
import app.garrilor.assessment.AssessmentQViewModel
import app.garrilor.assessment.AssessmentRepository
import app.ui.LazyRetrofitService
import org.koin.android.ext.koin.androidApplication
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * The assessment workspace's view model, loaded by AssessmentQActivity.
 */
val assessmentViewModelModule = module {
    viewModel { AssessmentQViewModel(androidApplication(), get()) }
}

/**
 * The assessment API, the file upload API and the assessment repository.
 */
val assessmentRepositoryModule = module {
    single { LazyRetrofitService("http://api.example/flaskapp/", AssessmentApi::class.java).getService() }
    single { FileUploadApi.getService() }
    // Registered under the AssessmentRepository interface; Koin fills its two get() calls by their
    // parameter types from the services declared above.
    single<AssessmentRepository> { AssessmentQRepository(get(), get()) }
}
