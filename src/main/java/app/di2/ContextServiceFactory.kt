package app.di2

import app.journey4.JourneyBroadcastNotifier
import app.journey4.JourneyBroadcaster
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

internal val ContextServiceFactory = module {
    // Exposed only as JourneyBroadcaster. It holds the application context, never an activity's.
    single<JourneyBroadcaster> { JourneyBroadcastNotifier(context = androidContext()) }
}
