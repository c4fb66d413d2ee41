// Stand-in for the Google Maps SDK's tile overlay types (play-services-maps needs Google Play
// services): the options name a tile provider, the overlay added to the map keeps it.
package com.google.android.gms.maps.model

interface TileProvider

class TileOverlayOptions {
    var tileProvider: TileProvider? = null
        private set

    fun tileProvider(provider: TileProvider): TileOverlayOptions = apply { tileProvider = provider }
}

class TileOverlay(val tileProvider: TileProvider?)
