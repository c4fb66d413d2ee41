package com.daldevo.abstractionsutils.utils

import org.json.JSONObject

/**
 * Each track method takes one event enum and a JSON payload that may be null; an omitted payload
 * is sent as null.
 */
interface AnalyticsTracker {
    fun trackEvent(event: AnalyticsService.TrackedEvent, params: JSONObject? = null)

    fun trackLink(event: AnalyticsService.LinkEvent, params: JSONObject? = null)

    fun trackScreen(screen: AnalyticsService.Screen, params: JSONObject? = null)

    fun trackBeacon(event: AnalyticsService.BeaconEvent, params: JSONObject? = null)

    fun trackActivation(event: AnalyticsService.ActivationEvent, params: JSONObject? = null)

    fun trackAccount(event: AnalyticsService.AccountEvent, params: JSONObject? = null)

    fun trackPhoneCall(event: AnalyticsService.PhoneCallEvent, params: JSONObject? = null)

    fun trackJourney(event: AnalyticsService.JourneyEvent, params: JSONObject? = null)

    fun trackScroll(event: AnalyticsService.ScrollEvent, params: JSONObject? = null)

    fun trackObd(event: AnalyticsService.ObdEvent, params: JSONObject? = null)
}
