/*
 * Restores every map gesture when the camera animation it is passed to finishes or is cancelled.
 */
package app.dashboard

import com.google.android.gms.maps.GoogleMap

class JourneyZoomCallback(private val map: GoogleMap) : GoogleMap.CancelableCallback {
    override fun onFinish() {
        map.getUiSettings().setAllGesturesEnabled(true)
    }

    override fun onCancel() {
        map.getUiSettings().setAllGesturesEnabled(true)
    }

}
