/*
 * Preference key under which AppDataSourceImp reads the auth token.
 */
package com.daldevo.abstractionsutils.models

const val PREFS_KEY_AUTH_TOKEN = "com.quaravik.sensor.login.AUTH_TOKEN"
