/*
 * Supplies Koin's JourneyBroadcaster as a JourneyBroadcastNotifier built from the Android context
 * that Koin was started with.
 */
package app.di2

import app.journey4.JourneyBroadcastNotifier
import app.journey4.JourneyBroadcaster
import org.koin.android.ext.koin.androidContext
import org.koin.core.definition.Definition

internal val ContextServiceFactory: Definition<JourneyBroadcaster> = {
    JourneyBroadcastNotifier(context = androidContext())
}
