/*
 * Declares the string keys for stored login, onboarding and what's-new state.
 */
package com.quaravik.sensor.logindata

private const val PREFS_KEY_LAST_KNOWN_MINOR_VERSION_CHECK_PUP = "com.quaravik.sensor.whatsnew.last_known_version_check"
private const val PREFS_KEY_WHATS_NEW_SHOULD_SHOW_NOTI = "com.quaravik.sensor.whatsnew.whats_new_should_show_noti"
private const val PREFS_KEY_ONBOARDING_COMPLETE = "com.quaravik.sensor.onboarding.onboarding_complete"

private const val PREFS_KEY_SHOULD_LOAD_JOURNEYS = "com.quaravik.sensor.login.should_load_journeys"
/**
 * These five keys are public so code outside this file can use the same entries, while the four
 * above are private to this file.
 */
const val PREFS_KEY_IS_LOGGED_IN = "com.quaravik.sensor.login.IS_LOGGED_IN"
const val PREFS_KEY_EMAIL = "com.quaravik.sensor.login.EMAIL_ADDRESS"
const val PREFS_KEY_PASSWORD = "com.quaravik.sensor.login.PASSWORD"
const val PREFS_KEY_AUTH_TOKEN = "com.quaravik.sensor.login.AUTH_TOKEN"
const val PREFS_LAST_LOGGED_IN_RECORD = "com.quaravik.sensor.login.LAST_LOGGED_IN"
