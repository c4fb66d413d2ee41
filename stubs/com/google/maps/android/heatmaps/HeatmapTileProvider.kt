// Stand-in for android-maps-utils' HeatmapTileProvider and Gradient (the library draws on Google's
// Maps SDK, which needs Google Play services): it keeps the points, radius and gradient it is
// given; the MapView stand-in draws the points.
package com.google.maps.android.heatmaps

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.TileProvider

class Gradient(val colors: IntArray, val startPoints: FloatArray, val colorMapSize: Int)

class HeatmapTileProvider private constructor(val points: List<LatLng>) : TileProvider {
    var radius: Int = 20
        private set
    var gradient: Gradient? = null
        private set

    fun setRadius(radius: Int) {
        this.radius = radius
    }

    fun setGradient(gradient: Gradient) {
        this.gradient = gradient
    }

    class Builder {
        private var points: List<LatLng> = emptyList()

        fun data(points: Collection<LatLng>): Builder = apply { this.points = points.toList() }

        fun build(): HeatmapTileProvider {
            check(points.isNotEmpty()) { "No input points." }
            return HeatmapTileProvider(points)
        }
    }
}
