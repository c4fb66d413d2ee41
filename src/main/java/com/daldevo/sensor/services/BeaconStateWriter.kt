/*
 * Declares how beacon state rows are written and cleared and how the state receiver is registered
 * on QuaravikLocationService; each time string defaults to DateUtils.nowDefault() at call time.
 */
package com.daldevo.sensor.services

import app.device.DateUtils

interface BeaconStateWriter {
    fun updateBeaconState(state: String = DateUtils.nowDefault())

    fun updateBeaconStateNow(nowIso: String = DateUtils.nowDefault())

    fun writeFakeBeaconRow(enabled: Boolean, nowIso: String = DateUtils.nowDefault())

    fun unregisterStateReceiver(service: QuaravikLocationService)

    fun registerStateReceiver(service: QuaravikLocationService)

    fun clearBeaconRows()
}
