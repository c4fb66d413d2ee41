/*
 * Pushes one MileageDisplay onto a gauge view as soon as it is constructed: it sets the gauge
 * percentage from percentageDriven, colours the bar and arrow for the status through the colour
 * provider, and then invalidates the view to redraw.
 */
package app.mileage

import android.content.Context
import com.quaravik.sensor.basedata.model.MileageDisplay
import com.quaravik.sensor.basedata.model.MileageStatus
import com.quaravik.sensor.mileage.MileageGaugeView

class MileageGaugeUpdater(private val context: Context,
                          private val mileageGaugeView: MileageGaugeView,
                          private val mileage: MileageDisplay,
                          private val mileageColor: MileageColorProvider) {

    fun applyColors(mileageStatus: MileageStatus) {

        mileageGaugeView.fillColor = mileageColor.barColor(mileageStatus, context)
        mileageGaugeView.backgroundArrowColor = mileageColor.tintColor(mileageStatus, context)
    }

    /**
     * invalidate comes last so one redraw picks up both the percentage and the colours; later
     * calls to applyColors or updatePercentage do not invalidate by themselves.
     */
    init {

        val mileageStatus = mileage.mileageStatus
        updatePercentage()
        applyColors(mileageStatus)
        mileageGaugeView.invalidate()
    }

    fun updatePercentage() {

        mileageGaugeView.percentage = mileage.percentageDriven
    }
}
