/*
 * Implements AppDataSource by reading each value from the PreferenceStore on every property
 * access, so nothing is cached here and the latest stored value is returned.
 */
package com.daldevo.abstractionsutils.models

import app.device.AppConfig
import app.device.PreferenceStore

class AppDataSourceImp(val preferenceUtil: PreferenceStore) : AppDataSource {
    override val environment: String
        get() {
            return preferenceUtil.getPreference(AppConfig.currentEnvKey, "", false)
        }
    override val authToken: String
        get() {
            // Unlike the other two values, this key comes from this package rather than from
            // AppConfig.
            return preferenceUtil.getPreference(PREFS_KEY_AUTH_TOKEN, "", false)
        }
    override val host: String
        get() {
            return preferenceUtil.getPreference(AppConfig.currentHostUrlKey, "", false)
        }
}
