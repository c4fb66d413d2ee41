/*
 * Counts the driver alerts shown for a given list of drivers.
 */
package com.quaravik.sensor.basedata

import com.quaravik.sensor.basedata.model.Driver

class DriverUtils(private val drivers:List<Driver>) {
    /**
     * Counts drivers whose type is exactly "DifferentRegularDriver" and whose status is exactly
     * "UNINVITED". An empty list gives 0.
     */
    fun getUninvitedDriverAlertCount():Int{
        return  drivers
            .filter { it.type == DriverTypes.DifferentRegularDriver.name }
            .filter { it.status == DriverStatus.UNINVITED.name }
            .count { true }
    }
}
