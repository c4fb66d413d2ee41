package theme

import android.content.Context
import com.quaravik.sensor.basedata.model.MileageStatus

/** The colours (ARGB ints) a mileage status is drawn in: its bar, icon, tint and label. */
interface MileageStatusColors {
    fun barColor(mileageStatus: MileageStatus, context: Context): Int
    fun iconColor(mileageStatus: MileageStatus, context: Context): Int
    fun tintColor(mileageStatus: MileageStatus, context: Context): Int
    fun labelColor(mileageStatus: MileageStatus, context: Context): Int
}
