// Stand-in for the Google Maps SDK's GoogleMap (play-services-maps needs Google Play services on a
// device): it keeps what the app hands it (zoom limit, gestures, camera bounds, padding, tile
// overlays), reports itself loaded at once and finishes camera animations at once.
package com.google.android.gms.maps

import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.TileOverlay
import com.google.android.gms.maps.model.TileOverlayOptions

class GoogleMap internal constructor(private val onChange: () -> Unit) {

    interface CancelableCallback {
        fun onFinish()
        fun onCancel()
    }

    fun interface OnMapLoadedCallback {
        fun onMapLoaded()
    }

    private val uiSettings = UiSettings()
    var maxZoomPreference: Float = 21f
        private set
    var cameraBounds: LatLngBounds? = null
        private set
    val tileOverlays = mutableListOf<TileOverlay>()

    fun getUiSettings(): UiSettings = uiSettings

    fun setMaxZoomPreference(maxZoom: Float) {
        maxZoomPreference = maxZoom
    }

    fun moveCamera(update: CameraUpdate) {
        cameraBounds = update.bounds
        onChange()
    }

    fun animateCamera(update: CameraUpdate, callback: CancelableCallback?) {
        moveCamera(update)
        callback?.onFinish()
    }

    fun setPadding(left: Int, top: Int, right: Int, bottom: Int) = Unit

    fun setOnMapLoadedCallback(callback: OnMapLoadedCallback) = callback.onMapLoaded()

    fun addTileOverlay(options: TileOverlayOptions): TileOverlay =
        TileOverlay(options.tileProvider).also {
            tileOverlays.add(it)
            onChange()
        }
}

class UiSettings {
    var allGesturesEnabled: Boolean = true
        private set

    fun setAllGesturesEnabled(enabled: Boolean) {
        allGesturesEnabled = enabled
    }
}
