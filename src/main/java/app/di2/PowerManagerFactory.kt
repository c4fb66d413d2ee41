/*
 * Fetches the system PowerManager from the Android context. The cast throws if the service lookup
 * returns null.
 */
package app.di2

import android.content.Context
import android.os.PowerManager
import org.koin.android.ext.koin.androidContext
import org.koin.core.definition.Definition

internal val PowerManagerFactory: Definition<PowerManager> = {
    androidContext().getSystemService(Context.POWER_SERVICE) as PowerManager
}
