package app.di2

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.daldevo.abstractionsutils.utils.AnalyticsService
import com.daldevo.abstractionsutils.utils.FirebaseAnalyticsAdaptor
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.bind
import org.koin.dsl.module

internal val AnalyticsFactory = module {
    // The same instance resolves as FirebaseAnalyticsAdaptor or AnalyticsService. Crashlytics
    // needs no context, unlike Analytics.
    single {
        FirebaseAnalyticsAdaptor(
            analytics = FirebaseAnalytics.getInstance(androidContext()),
            crashlytics = FirebaseCrashlytics.getInstance()
        )
    }.bind<AnalyticsService>()
}
