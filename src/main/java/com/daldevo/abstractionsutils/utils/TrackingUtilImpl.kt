/*
 * Fans analytics calls out to Firebase and Mixpanel and tags some events with whether the app is
 * in the foreground. A lifecycle observer keeps the inBackground flag current, and events that
 * need the app state read that flag at the moment they are tracked. Most calls go only to
 * Firebase, while TrackedEvent calls, user identification and sign-out also reach Mixpanel.
 * Sign-in and sign-out build their own props and then send them through trackEvent.
 */
package com.daldevo.abstractionsutils.utils

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.daldevo.abstractionsutils.models.AppUser
import org.json.JSONObject

class TrackingUtilImpl(
    private val firebaseAnalyticsAdaptor: FirebaseAnalyticsAdaptor,
    private val mixpanelAnalyticsAdaptor: MixpanelEventTracker,
    private val lifecycle: Lifecycle,
    private val handler: Handler = Handler(Looper.getMainLooper())
) : AnalyticsService {

    /**
     * Starts false, so events sent before the first lifecycle callback report "Active".
     */
    private var inBackground = false

    /**
     * The observer is added through a Handler on the main looper because androidx Lifecycle only
     * accepts observers on the main thread; this also keeps the constructor itself free to run on
     * any thread.
     */
    init {
        handler.post {
            lifecycle.addObserver(this)
        }
    }

    /**
     * Mutates the caller's object in place; a null props stays null and gets no AppState.
     */
    private fun JSONObject?.addAppState() {
        this?.put("AppState", getAppStateName())
    }

    //region Lifecycle implementation

    protected fun finalize() {
        // Runs only when the garbage collector finalizes this object, so the observer stays
        // registered until then.
        lifecycle.removeObserver(this)
    }

    /**
     * ON_CREATE counts as background until ON_START arrives; ON_PAUSE switches to background even
     * before ON_STOP.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_CREATE -> inBackground = true
            Lifecycle.Event.ON_START -> inBackground = false
            Lifecycle.Event.ON_RESUME -> inBackground = false
            Lifecycle.Event.ON_PAUSE -> inBackground = true
            Lifecycle.Event.ON_STOP -> inBackground = true
            Lifecycle.Event.ON_DESTROY -> inBackground = true
            else -> {
            }
        }
    }

    private fun getAppStateName(): String {
        return if (inBackground) {
            "Background"
        } else "Active"

    }

    private fun getLoginStateName(previouslyLoggedIn: Boolean): String {
        return if (previouslyLoggedIn) {
            "loggedIn"
        } else "loggedOut"
    }

    //endregion

    override fun setUserProperty(name: String, value: Any?) {
        firebaseAnalyticsAdaptor.setUserProperty(name, value)
    }

    override fun setDefaultParams(bundle: Bundle?) {
        firebaseAnalyticsAdaptor.setDefaultParameters(bundle)
    }

    /**
     * AppState is added before either backend sees the props, so Firebase and Mixpanel get the
     * same object.
     */
    override fun trackEvent(eventType: AnalyticsService.TrackedEvent, props: JSONObject?) {
        props.addAppState()
        firebaseAnalyticsAdaptor.trackEvent(eventType, props)
        mixpanelAnalyticsAdaptor.trackEvent(eventType, props)
    }

    override fun trackLink(eventType: AnalyticsService.LinkEvent, props: JSONObject?) {
        firebaseAnalyticsAdaptor.trackLink(eventType, props)
    }

    override fun trackScreen(screen: AnalyticsService.Screen, props: JSONObject?) {
        firebaseAnalyticsAdaptor.trackScreen(screen, props)
    }

    override fun trackBeacon(eventType: AnalyticsService.BeaconEvent, props: JSONObject?) {
        firebaseAnalyticsAdaptor.trackBeacon(eventType, props)
    }

    /**
     * Mixpanel identity and profile are set and the Firebase user is updated before the SignIn
     * event is sent, so the event is attributed to the new user.
     */
    override fun identifyUser(user: AppUser, previouslyLoggedIn: Boolean) {
        mixpanelAnalyticsAdaptor.identifyUser(user)
        mixpanelAnalyticsAdaptor.updateUserProfile(user)
        firebaseAnalyticsAdaptor.setUser(user)
        firebaseAnalyticsAdaptor.setUserProperties(user)

        firebaseAnalyticsAdaptor.setDefaultParameters()


        val props = JSONObject()
        props.put("AppState", getAppStateName())
        props.put("PreviousLoginState", getLoginStateName(previouslyLoggedIn))

        // The AppState already put here is overwritten with the same value by trackEvent.
        trackEvent(AnalyticsService.TrackedEvent.SignIn, props)
    }

    override fun trackActivation(eventType: AnalyticsService.ActivationEvent, props: JSONObject?) {
        firebaseAnalyticsAdaptor.trackActivation(eventType, props)
    }

    override fun trackAccount(eventType: AnalyticsService.AccountEvent, props: JSONObject?) {
        firebaseAnalyticsAdaptor.trackAccount(eventType, props)
    }

    override fun trackPhoneCall(eventType: AnalyticsService.PhoneCallEvent, props: JSONObject?) {
        firebaseAnalyticsAdaptor.trackPhoneCall(eventType, props)
    }

    override fun track(event: String, props: JSONObject?) {
        firebaseAnalyticsAdaptor.track(event, props)
    }


    /**
     * The SignOut event is sent before both backends reset, so it is still attributed to the user
     * who is signing out. For TooManyRequests, the props get LogoutResponseCode 429 and its
     * describe text; for entries with a null code, org.json drops the LogoutResponseCode key.
     */
    override fun trackSignOut(user: AppUser, loggedOutByUser: Boolean, response: ApiReturnCode?) {
        val props = JSONObject()
        props.put("AppState", getAppStateName())
        props.put("LoggedOutByUser", loggedOutByUser)
        if (response != null) {
            props.put("LogoutResponseCode", response.code)
            props.put("LogoutReason", ApiReturnCode.describe(response))
        }

        trackEvent(AnalyticsService.TrackedEvent.SignOut, props)
        mixpanelAnalyticsAdaptor.resetTracking()
        firebaseAnalyticsAdaptor.resetAnalytics()
    }

    override fun trackJourney(eventType: AnalyticsService.JourneyEvent, props: JSONObject?) {
        firebaseAnalyticsAdaptor.trackJourney(eventType, props)
    }

    /**
     * Unlike the other Firebase-only calls, scroll events also carry AppState.
     */
    override fun trackScroll(eventType: AnalyticsService.ScrollEvent, props: JSONObject?) {
        props.addAppState()
        firebaseAnalyticsAdaptor.trackScroll(eventType, props)
    }

    override fun trackObd(eventType: AnalyticsService.ObdEvent, props: JSONObject?) {
        firebaseAnalyticsAdaptor.trackObd(eventType, props)
    }
}
