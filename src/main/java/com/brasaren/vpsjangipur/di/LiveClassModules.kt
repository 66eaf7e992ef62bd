/*
 * Declares the Koin modules of the live-class screens. View models are built per owner, while the
 * live-class, file upload and library services and the repositories over them are single
 * instances. Every get() in a view model or repository is resolved by type from the loaded
 * definitions, so each constructor argument type must be declared in some loaded module.
 */
package com.brasaren.vpsjangipur.di

import api.FileUploadApi
import app.content.model.ContentViewModel
import app.content.model.LibraryApi2
import app.content.model.LibraryRepository
import app.content.model.LibraryRepository2
import app.liveclass.model.GarriLorRepository
import app.liveclass.model.GarriLorViewModel
import app.liveclass.model.LiveClassApi
import app.liveclass.model.LiveClassRepository
import app.liveclass.model.LiveRoomsViewModel
import app.ui.LazyRetrofitService
import org.koin.android.ext.koin.androidApplication
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * The live-class view models, loaded by GarriLorActivity for its screens; the content view model
 * serves the content reports opened from a live room.
 */
val liveClassViewModelModule = module {
    viewModel { GarriLorViewModel(get()) }
    // androidApplication() passes the Application context the Koin app was started with.
    viewModel { LiveRoomsViewModel(androidApplication(), get()) }
    viewModel { ContentViewModel(get(), get()) }
}

/**
 * The live-class API on the live_classes server, its repository, the file upload API that the
 * content worker started from these screens uses, and the library API and repository of the
 * content reports.
 */
val liveClassDataModule = module {
    single { LazyRetrofitService("http://api.example/flaskapp/", LiveClassApi::class.java).getService() }
    single<LiveClassRepository> { GarriLorRepository(get()) }
    single { FileUploadApi.getService() }
    single { LazyRetrofitService("http://api.example/flaskapp/", LibraryApi2::class.java).getService() }
    single<LibraryRepository> { LibraryRepository2(get()) }
}
