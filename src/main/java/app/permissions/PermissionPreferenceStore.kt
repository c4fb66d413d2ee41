/*
 * Records, per permission string used directly as the preference key, whether it was granted; a
 * key never stored reads back as false.
 */
package app.permissions

import app.device.PreferenceStore

internal class PermissionPreferenceStore(private val preferenceUtil: PreferenceStore) : AskedPermissionsStore {
    override fun setPermissionGranted(permission: String, granted: Boolean) {
        preferenceUtil.setPreference(permission, granted, false)
    }

    override fun get(permission: String): Boolean {
        return preferenceUtil.getPreference(permission, false, false)
    }
}
