// Stand-in for Google Maps SDK's LatLng (play-services-maps needs Google Play services): a plain
// latitude/longitude pair.
package com.google.android.gms.maps.model

data class LatLng(val latitude: Double, val longitude: Double)
