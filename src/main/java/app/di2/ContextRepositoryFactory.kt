package app.di2

import app.device.Preferences
import app.device.PreferenceStore
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

internal val ContextRepositoryFactory = module {
    // Exposed only as Preferences. Built from the application context and shared app-wide.
    single<Preferences> { PreferenceStore(context = androidContext()) }
}
