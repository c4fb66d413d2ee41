/*
 * Wraps a MileageManager and declares no methods of its own.
 */
package app.policy

import com.quaravik.sensor.basedata.MileageManager

class GetMileageUseCase(
    private val mileageManager: MileageManager,
)
