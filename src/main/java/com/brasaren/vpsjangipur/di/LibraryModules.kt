/*
 * Declares two Koin modules. The first builds the library and assessment view models per owner and
 * resolves their constructor arguments with get(). The second holds single instances of the
 * Retrofit services and of the repositories built on them. Each single is created on first request
 * and then shared by every consumer that asks for its type.
 */
package com.brasaren.vpsjangipur.di

import api.FileUploadApi
import app.content.model.ContentViewModel
import app.content.model.LibraryApi2
import app.content.model.LibraryRepository
import app.content.model.LibraryRepository2
import app.content.model.StudentLibraryViewModel
import app.garrilor.assessment.AssessmentApi
import app.garrilor.assessment.AssessmentQRepository
import app.garrilor.assessment.AssessmentQViewModel
import app.garrilor.assessment.AssessmentRepository
import app.ui.LazyRetrofitService
import org.koin.android.ext.koin.androidApplication
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * The library view models, loaded by the library screens while they are open; the assessment
 * view model serves the evaluation and report screens the library opens.
 */
val libraryViewModelModule = module {
    viewModel { StudentLibraryViewModel(get(), get()) }
    viewModel { ContentViewModel(get(), get()) }
    viewModel { AssessmentQViewModel(androidApplication(), get()) }
}

/**
 * The library API and its repository, the file upload API the library workers send
 * attachments to, and the assessment API and repository of the evaluation screens.
 */
val libraryRepositoryModule = module {
    single { LazyRetrofitService("https://api.example/flaskapp/", LibraryApi2::class.java).getService() }
    // Bound to the LibraryRepository interface, so consumers asking for that type receive this
    // LibraryRepository2.
    single<LibraryRepository> { LibraryRepository2(get()) }
    single { FileUploadApi.getService() }
    single { LazyRetrofitService("http://api.example/flaskapp/", AssessmentApi::class.java).getService() }
    single<AssessmentRepository> { AssessmentQRepository(get(), get()) }
}
