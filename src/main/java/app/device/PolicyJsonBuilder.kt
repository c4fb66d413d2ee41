/*
 * Implements DeviceStore from constructor data and one preference. getSetting builds a JSON string
 * of the policy number plus device and app fields, and adds the stored device id once that id is
 * positive. The id lives under the "DEVICE_ID" preference with -1 as its default. setStatus writes
 * that same key, so calling it changes what getDeviceId, isLoggedIn and getSetting return.
 */
package app.device

import org.json.JSONObject
import java.util.Locale

class PolicyJsonBuilder(
    private val preferenceUtil: Preferences,
    private val manufacturer: String,
    private val model: String,
    private val osVersion: Int,
    private val appUniqueId: String,
    private val appVersion: String
) : DeviceStore {


    override fun getSetting(policyNumber: String): String {
        val o = JSONObject()
        o.put("policy", policyNumber)
        o.put("make", manufacturer)
        o.put("model", model)
        o.put("operatingSystem", "Android")
        o.put("operatingSystemVersion", osVersion)
        o.put("appVersion", appVersion)
        o.put("appUniqueId", appUniqueId)
        // Omitted while the stored id is the default -1 or any value up to 0.
        if (isLoggedIn()) {
            o.put("deviceId", getDeviceId())
        }

        return o.toString()
    }

    /**
     * Lowercased with Locale.ENGLISH so the match does not depend on the device locale; "OnePlus"
     * matches.
     */
    override fun isReady() = when (manufacturer.lowercase(Locale.ENGLISH)) {
        "oneplus" -> true
        "huawei" -> true
        "realme" -> true
        "oppo" -> true
        "vivo" -> true
        else -> false
    }

    /**
     * The same names as isReady, plus "xiaomi" and "redmi".
     */
    override fun isRegistered() = when (manufacturer.lowercase(Locale.ENGLISH)) {
        "oneplus" -> true
        "huawei" -> true
        "realme" -> true
        "xiaomi" -> true
        "oppo" -> true
        "vivo" -> true
        "redmi" -> true
        else -> false
    }

    override fun isLoggedIn(): Boolean {
        return getDeviceId() > 0
    }

    override fun setStatus(status: Int) {
        preferenceUtil.setPreference("DEVICE_ID", status, false)
    }

    /**
     * Cast to Number, so a stored non-numeric value throws ClassCastException; a Long is narrowed
     * with toInt.
     */
    override fun getDeviceId() = (preferenceUtil.getPreference("DEVICE_ID", -1, false) as Number).toInt()

}
