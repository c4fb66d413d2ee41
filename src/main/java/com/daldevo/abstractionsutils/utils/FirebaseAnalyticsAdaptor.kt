/*
 * Sends analytics events, screen views and user data to Firebase Analytics, and sets the
 * Crashlytics user id. Every typed track call reduces to track, which uses the enum entry's name
 * as the event name and flattens the JSON props into a Bundle of strings. User identity comes from
 * AppUser: setUser sets the ids, and setUserProperties writes the policy, device, beacon and
 * partner fields as user properties.
 */
package com.daldevo.abstractionsutils.utils

import android.os.Bundle
import app.device.EventTracker
import app.device.FirebaseAnalyticsParams
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.daldevo.abstractionsutils.models.AppUser
import org.json.JSONObject

class FirebaseAnalyticsAdaptor(
    private val firebaseAnalytics: FirebaseAnalytics,
    private val firebaseCrashlytics: FirebaseCrashlytics
) : EventTracker,
    AnalyticsAdaptor {

    /**
     * A missing policy number is stored as the text "none"; the other fields are put as given, and
     * org.json drops a key whose value is null.
     */
    private fun AppUser.buildUserJson(): JSONObject {
        val json = JSONObject()
        val policyNumber = policyNumber ?: "none"
        json.run {
            put("Policy", policyNumber)
            put("DeviceId", deviceId)
            put("BeaconId", beaconId)
            put("PartnerName", partnerName)
        }

        return json
    }

    /**
     * Copies each top-level key into the Bundle, with every value stored as a string through
     * getString, so a number 5 arrives as "5".
     */
    private fun JSONObject.toBundle(): Bundle {
        val jsonObject: JSONObject = this
        val bundle = Bundle()
        val iter = jsonObject.keys()

        while (iter.hasNext()) {
            val key: String = iter.next()
            val value: String = jsonObject.getString(key)
            bundle.putString(key, value)
        }
        return bundle
    }

    private fun logFirebaseEvent(event: String, bundle: Bundle?) {
        firebaseAnalytics.logEvent(event, bundle)
    }

    /**
     * A null value clears the user property, and any other value is stored as its toString text.
     */
    fun setUserProperty(name: String, value: Any?) {
        if (value != null) {
            firebaseAnalytics.setUserProperty(name, value.toString())
        } else {
            firebaseAnalytics.setUserProperty(name, null)
        }
    }

    override fun trackEvent(eventType: AnalyticsService.TrackedEvent, props: JSONObject?) {
        track(eventType.name, props)
    }

    /**
     * With no bundle, the defaults come from a fresh FirebaseAnalyticsParams converted to a
     * Bundle.
     */
    override fun setDefaultParameters(bundle: Bundle?) {
        if (bundle != null) {
            firebaseAnalytics.setDefaultEventParameters(bundle)
        } else {
            firebaseAnalytics.setDefaultEventParameters(FirebaseAnalyticsParams().toBundle())
        }
    }


    /**
     * Analytics receives the policy number even when it is null, while Crashlytics is updated only
     * when it is present.
     */
    fun setUser(user: AppUser) {
        firebaseAnalytics.setUserId(user.policyNumber)
        user.policyNumber?.let { firebaseCrashlytics.setUserId(it) }
    }

    override fun trackLink(eventType: AnalyticsService.LinkEvent, props: JSONObject?) {
        track(eventType.name, props)
    }

    /**
     * Props are ignored; only the screen enum name is sent, under screen_name in a screen_view
     * event.
     */
    override fun trackScreen(screen: AnalyticsService.Screen, props: JSONObject?) {
        val bundle = Bundle()
        bundle.putString("screen_name", screen.name)
        logFirebaseEvent("screen_view", bundle)
    }

    /**
     * Each key from buildUserJson becomes one user property with its string value, so a user with
     * no policy gets Policy = "none".
     */
    fun setUserProperties(user: AppUser) {
        val props = user.buildUserJson()

        props.keys().forEach { key ->
            val value = props.getString(key)
            firebaseAnalytics.setUserProperty(key, value)
        }
    }

    fun resetAnalytics() {
        firebaseAnalytics.resetAnalyticsData()
    }

    override fun trackBeacon(eventType: AnalyticsService.BeaconEvent, props: JSONObject?) {
        track(eventType.name, props)
    }

    override fun trackActivation(eventType: AnalyticsService.ActivationEvent, props: JSONObject?) {
        track(eventType.name, props)
    }

    override fun trackAccount(eventType: AnalyticsService.AccountEvent, props: JSONObject?) {
        track(eventType.name, props)
    }

    override fun trackPhoneCall(eventType: AnalyticsService.PhoneCallEvent, props: JSONObject?) {
        track(eventType.name, props)
    }

    /**
     * Null props give a null bundle, so the event is logged with no parameters.
     */
    override fun track(event: String, props: JSONObject?) {
        val bundle = props?.toBundle()
        logFirebaseEvent(event, bundle)
    }

    override fun trackJourney(eventType: AnalyticsService.JourneyEvent, props: JSONObject?) {
        track(eventType.name, props)
    }

    override fun trackScroll(eventType: AnalyticsService.ScrollEvent, props: JSONObject?) {
        track(eventType.name, props)
    }

    override fun trackObd(eventType: AnalyticsService.ObdEvent, props: JSONObject?) {
        track(eventType.name, props)
    }
}
