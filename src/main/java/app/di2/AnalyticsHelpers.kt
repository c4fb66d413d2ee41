package app.di2

import android.content.Context
import com.daldevo.abstractionsutils.utils.FirebaseAnalyticsAdaptor
import com.daldevo.abstractionsutils.utils.MixpanelEventTracker
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.mixpanel.android.mpmetrics.MixpanelAPI

/** The Firebase side of the app's analytics, for TrackingUtilImpl. */
fun Context.analyticsTracker(): FirebaseAnalyticsAdaptor =
    FirebaseAnalyticsAdaptor(FirebaseAnalytics.getInstance(this), FirebaseCrashlytics.getInstance())

/**
 * The Mixpanel side of the app's analytics, for TrackingUtilImpl. The app carries no Mixpanel
 * project token, so the tracker is built disabled and sends nothing.
 */
fun Context.sdkConfig(): MixpanelEventTracker =
    MixpanelEventTracker(MixpanelAPI.getInstance(this, "", false), enabled = false)
