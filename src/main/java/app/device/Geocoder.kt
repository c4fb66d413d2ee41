/*
 * Reverse-geocodes a single result into a "feature, postcode" label with spaces turned into
 * underscores; no result or an IOException yields null.
 */
package app.device

import android.location.Geocoder
import logging.AppLogger
import java.io.IOException

fun Geocoder.getAddressLabel(lat: Double, long: Double): String? {
    try {
        val addressList = getFromLocation(lat, long, 1)
        val address = if (addressList?.isNotEmpty() == true) addressList[0] else null

        if (address != null) {
            val poiName = address.featureName.let {
                it ?: address.featureName
            } ?: ""
            // For example, "Main Street" and "AB1 2CD" give "Main_Street,_AB1_2CD"; a null part
            // becomes empty text.
            val hashLabelValue = poiName.let { "$poiName, ${address.postalCode.orEmpty()}" }

            return hashLabelValue.replace(" ", "_")
        }
    } catch (e: IOException) {
        AppLogger.logError("Geocoder Service not available to get address: $e with Lat: $lat long: $long")
    }
    return null
}
