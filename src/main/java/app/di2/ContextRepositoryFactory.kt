/*
 * Binds Preferences to a PreferenceStore built on Koin's Android context, so callers resolve only
 * the Preferences type.
 */
package app.di2

import app.device.Preferences
import app.device.PreferenceStore
import org.koin.android.ext.koin.androidContext
import org.koin.core.definition.Definition

internal val ContextRepositoryFactory: Definition<Preferences> = {
    PreferenceStore(application = androidContext())
}
