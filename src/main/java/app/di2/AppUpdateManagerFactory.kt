package app.di2

import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

internal val AppUpdateManagerFactory = module {
    // Created lazily on first request, then shared app-wide.
    single { app.di2.AppUpdateManagerFactory.create(androidContext()) }
}
