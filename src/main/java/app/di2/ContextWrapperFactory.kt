package app.di2

import app.device.RestartIntentFactory
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

internal val ContextWrapperFactory = module {
    // Shared factory holding the application context, not an activity's.
    single { RestartIntentFactory(context = androidContext()) }
}
