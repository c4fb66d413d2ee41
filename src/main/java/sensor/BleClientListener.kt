package sensor

import app.sensor.SensorRecord
import java.util.Date

/**
 * What BeaconClient reports about the BLE sensor beacon: its advertisement flags (journey start and
 * end, should-connect), configuration and battery updates, and the data transfer over GATT
 * (implemented by BleDataReceiverImpl).
 */
interface BleClientListener {

    fun onDeviceDiscover(index: Int, count: Int)

    fun onJourneyStart(timestamp: Date)

    fun onJourneyEnd()

    fun onConfigurationApplied(configId: String, e: Exception?)

    fun onBatteryUpdate(level: Int)

    fun onShouldConnectUpdate(shouldConnect: Boolean)

    fun onDataTransferStart()

    fun onDataTransferEnd(records: Array<out SensorRecord>, error: Exception?)
}
