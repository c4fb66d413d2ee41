package app.di2

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.daldevo.abstractionsutils.utils.FirebaseAnalyticsAdaptor
import org.koin.android.ext.koin.androidContext
import org.koin.core.definition.Definition

internal val AnalyticsFactory: Definition<FirebaseAnalyticsAdaptor> = {
    // Resolves as FirebaseAnalyticsAdaptor (AnalyticsService has its own definition). Crashlytics
    // needs no context, unlike Analytics.
    FirebaseAnalyticsAdaptor(
        firebaseAnalytics = FirebaseAnalytics.getInstance(androidContext()),
        firebaseCrashlytics = FirebaseCrashlytics.getInstance()
    )
}
