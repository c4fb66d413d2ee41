/*
 * Custom view that draws a mileage gauge from three properties (fill color, background arrow color
 * and fill percentage), which the GaugeView interface lets other code set. Each onDraw hands them
 * to a GaugeRenderer.
 */
package com.quaravik.sensor.mileage

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import gauge.GaugeView
import app.mileage.GaugeRenderer

class MileageGaugeView(context: Context, attrs: AttributeSet)
    : View(context, attrs), GaugeView {

    // region variables
    override var fillColor = 0
    override var backgroundArrowColor = 0
    override var percentage = 0f
    // endregion

    // region overriding section
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // A new renderer is made for every frame; the properties are plain fields with no setter
        // logic, so changing them does not redraw the view until something invalidates it.
        GaugeRenderer().draw(canvas, fillColor, backgroundArrowColor, percentage)
    }
    // endregion
}
