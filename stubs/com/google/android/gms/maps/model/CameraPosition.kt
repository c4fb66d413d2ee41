// Stand-in for Google Maps SDK's CameraPosition (play-services-maps needs Google Play services):
// where the camera looks, its zoom, tilt and bearing.
package com.google.android.gms.maps.model

data class CameraPosition(val target: LatLng, val zoom: Float, val tilt: Float, val bearing: Float)
