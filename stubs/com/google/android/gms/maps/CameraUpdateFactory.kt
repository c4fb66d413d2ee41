// Stand-in for the Google Maps SDK's CameraUpdateFactory and CameraUpdate (play-services-maps needs
// Google Play services): a camera update that fits the given bounds with a padding in pixels.
package com.google.android.gms.maps

import com.google.android.gms.maps.model.LatLngBounds

class CameraUpdate internal constructor(val bounds: LatLngBounds, val padding: Int)

object CameraUpdateFactory {
    @JvmStatic
    fun newLatLngBounds(bounds: LatLngBounds, padding: Int): CameraUpdate = CameraUpdate(bounds, padding)
}
