/*
 * Creates a RestartIntentFactory for Koin from the Android context registered when Koin started.
 */
package app.di2

import app.device.RestartIntentFactory
import org.koin.android.ext.koin.androidContext
import org.koin.core.definition.Definition

internal val ContextWrapperFactory: Definition<RestartIntentFactory> = {
    RestartIntentFactory(context = androidContext())
}
