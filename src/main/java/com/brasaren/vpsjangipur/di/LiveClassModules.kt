package com.brasaren.vpsjangipur.di

import api.FileUploadApi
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
 * The live-class view models, loaded by GarriLorActivity for its screens.
 */
val liveClassViewModelModule = module {
    viewModel { GarriLorViewModel(get()) }
    viewModel { LiveRoomsViewModel(androidApplication(), get()) }
}

/**
 * The live-class API on the live_classes server, its repository, and the file upload API that
 * the content worker started from these screens uses.
 */
val liveClassDataModule = module {
    single { LazyRetrofitService("http://api.example/flaskapp/", LiveClassApi::class.java).getService() }
    single<LiveClassRepository> { GarriLorRepository(get()) }
    single { FileUploadApi.getService() }
}
