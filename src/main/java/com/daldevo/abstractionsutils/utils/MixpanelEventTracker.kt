/*
 * Sends part of the app's analytics to Mixpanel, and only when `enabled` was true at construction.
 * General events pass unless they are in `untrackedEvents`. Screens pass only if they are in
 * `trackedScreens`. User identity works in three steps: `identifyUser` sets the Mixpanel identity
 * from the email, `updateUserProfile` builds the user properties and hands them to both
 * `setPeopleProperties` and super-property registration, and `resetTracking` clears that state.
 * When disabled, every method returns without calling `mixpanelAPI`, and `buildUserProperties`
 * returns an empty object.
 */
package com.daldevo.abstractionsutils.utils

import android.os.Bundle
import app.device.setPeopleProperties
import com.daldevo.abstractionsutils.models.AppUser
import com.mixpanel.android.mpmetrics.MixpanelAPI
import org.json.JSONObject

class MixpanelEventTracker (
    private val mixpanelAPI: MixpanelAPI,
    private val enabled: Boolean
    ): AnalyticsTracker, AnalyticsAdaptor  {

    /**
     * A deny-list: `trackEvent` drops any `TrackedEvent` listed here even when tracking is
     * enabled.
     */
    private val untrackedEvents = setOf(
        AnalyticsService.TrackedEvent.EventNotTracked)

    /**
     * An allow-list, the reverse of `untrackedEvents`: `trackScreen` forwards only these four
     * screens and drops every other `Screen` value.
     */
    private val trackedScreens = setOf(
        AnalyticsService.Screen.MissingPermissions,
        AnalyticsService.Screen.InfoHelpBeacon,
        AnalyticsService.Screen.InfoHelpBeaconSelected,
        AnalyticsService.Screen.UpdateApp)

    /**
     * This method and the other category-specific track methods below have empty bodies, as does
     * `restoreState`, so those calls never reach Mixpanel whatever `enabled` is.
     */
    override fun trackActivation(eventType: AnalyticsService.ActivationEvent, json: JSONObject?) {}

    override fun trackLink(eventType: AnalyticsService.LinkEvent, json: JSONObject?) {}

    override fun trackAccount(eventType: AnalyticsService.AccountEvent, json: JSONObject?) {}

    override fun trackBeacon(eventType: AnalyticsService.BeaconEvent, json: JSONObject?) {}

    override fun trackPhoneCall(eventType: AnalyticsService.PhoneCallEvent, json: JSONObject?) {}

    override fun trackJourney(eventType: AnalyticsService.JourneyEvent, json: JSONObject?) {}

    override fun trackObd(eventType: AnalyticsService.ObdEvent, json: JSONObject?) {}

    override fun trackScroll(eventType: AnalyticsService.ScrollEvent, json: JSONObject?) {}

    override fun trackEvent(eventType: AnalyticsService.TrackedEvent, json: JSONObject?) {
        if (!enabled || eventType in untrackedEvents){
            return
        }
        // The enum constant's name is the Mixpanel event name, so renaming a `TrackedEvent`
        // constant changes the name that is recorded.
        mixpanelAPI.track(eventType.name, json)
    }

    override fun restoreState(bundle: Bundle?) {}

    fun buildUserProperties(user: AppUser): JSONObject {
        return if (enabled) {
            // A missing policy number becomes the string "none" instead of being left out, while
            // email, name and the ids are put as given.
            val policyNumber = user.policyNumber ?: "none"
            val appPolicy = user.sensorPolicyNumber ?: "none"
            JSONObject().apply {
                put("Policy", policyNumber)
                // The escaped dollar gives the literal keys "$email" and "$name", which are
                // Mixpanel's reserved profile property names.
                put("\$email", user.email)
                put("\$name", user.name)
                put("AppPolicy", appPolicy)
                put("DeviceId", user.deviceId)
                put("BeaconId", user.beaconId)
                put("PartnerName", user.partnerName)
            }
        } else {
            JSONObject(); }
    }

    override fun identifyUser(user: AppUser) {
        if (!enabled) {
            return
        }
        mixpanelAPI.identify(user.email)
    }

    override fun trackScreen(screen: AnalyticsService.Screen, json: JSONObject?) {
        if (!enabled || screen !in trackedScreens) {
            return
        }
        // The screen name gets the suffix "Screen", so `Screen.UpdateApp` is recorded as
        // "UpdateAppScreen".
        mixpanelAPI.track(screen.name + "Screen" , json)
    }

    override fun updateUserProfile(user: AppUser) {
        if (!enabled) {
            return
        }
        val profile = buildUserProperties(user)
        setPeopleProperties(mixpanelAPI, profile)
        // The same profile is also registered as super properties, so Mixpanel attaches it to
        // events tracked afterwards through this instance.
        mixpanelAPI.registerSuperProperties(profile)
    }

    override fun resetTracking() {
        if (!enabled) {
            return
        }
        // Mixpanel's `reset` clears the identity and super properties set by `identifyUser` and
        // `updateUserProfile`.
        mixpanelAPI.reset()
    }
}
