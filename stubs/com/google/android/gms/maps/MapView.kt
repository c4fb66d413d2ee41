// Stand-in for the Google Maps SDK's MapView (play-services-maps needs Google Play services): a
// plain view holding one GoogleMap stand-in. It hands the map to getMapAsync callbacks on the main
// thread and draws the heatmap points of the map's tile overlays, scaled to the camera's bounds.
package com.google.android.gms.maps

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import com.google.maps.android.heatmaps.HeatmapTileProvider

class MapView(context: Context) : View(context) {

    val map = GoogleMap { postInvalidate() }
    private val paint = Paint().apply { color = android.graphics.Color.RED; alpha = 100 }

    fun getMapAsync(callback: (GoogleMap) -> Unit) {
        Handler(Looper.getMainLooper()).post { callback(map) }
    }

    fun onCreate(savedInstanceState: Bundle?) = Unit
    fun onStart() = Unit
    fun onResume() = Unit
    fun onPause() = Unit
    fun onStop() = Unit
    fun onDestroy() = Unit

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val bounds = map.cameraBounds ?: return
        val latSpan = (bounds.northeast.latitude - bounds.southwest.latitude).coerceAtLeast(1e-9)
        val lngSpan = (bounds.northeast.longitude - bounds.southwest.longitude).coerceAtLeast(1e-9)
        map.tileOverlays.mapNotNull { it.tileProvider as? HeatmapTileProvider }.forEach { provider ->
            provider.points.forEach { point ->
                val x = ((point.longitude - bounds.southwest.longitude) / lngSpan * width).toFloat()
                val y = ((bounds.northeast.latitude - point.latitude) / latSpan * height).toFloat()
                canvas.drawCircle(x, y, provider.radius / 4f, paint)
            }
        }
    }
}
