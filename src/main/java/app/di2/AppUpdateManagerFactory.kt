/*
 * Builds Koin's AppUpdateManager from the Android context. The Play Core factory is fully
 * qualified because this val has the same name.
 */
package app.di2

import org.koin.android.ext.koin.androidContext
import com.google.android.play.core.appupdate.AppUpdateManager
import org.koin.core.definition.Definition

internal val AppUpdateManagerFactory: Definition<AppUpdateManager> = {
    com.google.android.play.core.appupdate.AppUpdateManagerFactory.create(androidContext())
}
