package app.koin

import android.content.Context
import org.koin.android.ext.koin.androidContext
import org.koin.core.scope.Scope

/** The Android context the Koin scope was started with. */
fun scopeContext(scope: Scope): Context = scope.androidContext()
