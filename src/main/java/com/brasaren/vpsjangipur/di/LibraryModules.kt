package com.brasaren.vpsjangipur.di

import api.FileUploadApi
import app.content.model.ContentViewModel
import app.content.model.LibraryApi2
import app.content.model.LibraryRepository
import app.content.model.LibraryRepository2
import app.content.model.StudentLibraryViewModel
import app.ui.LazyRetrofitService
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * The library view models, loaded by the library screens while they are open.
 */
val libraryViewModelModule = module {
    viewModel { StudentLibraryViewModel(get(), get()) }
    viewModel { ContentViewModel(get(), get()) }
}

/**
 * The library API and its repository, and the file upload API the library workers send
 * attachments to.
 */
val libraryRepositoryModule = module {
    single { LazyRetrofitService("https://api.example/flaskapp/", LibraryApi2::class.java).getService() }
    single<LibraryRepository> { LibraryRepository2(get()) }
    single { FileUploadApi.getService() }
}
