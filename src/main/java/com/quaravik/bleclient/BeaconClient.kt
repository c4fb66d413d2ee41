/*
 * Turns Eddystone-UID advertisements from a paired beacon into listener events, and decodes the
 * sensor records it sends. startBeaconScanning registers this object with the AltBeacon manager,
 * whose ranging callbacks reach didRangeBeaconsInRegion. That method unpacks the six-byte instance
 * id into a reference id, a connect flag and a 23-bit journey start. It then reports discovery,
 * journey start or end and connect changes to the injected BleClientListener, and may open a GATT
 * connection through BlePeripheral. Byte buffers passed to onDataReceived are checksum-checked and
 * split into fixed-size records. The paired reference id and the timestamp correction live in the
 * "quaravik-prefs" shared preferences, and the correction is applied only while correctionEnabled
 * is true.
 */
package com.quaravik.bleclient

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Icon
import android.util.Log
import app.sensor.AccelerometerSample
import app.sensor.BarometerSample
import sensor.BleClientListener
import app.sensor.Checksum16Calculator
import app.sensor.GyroscopeSample
import app.sensor.MagnetometerSample
import app.sensor.SensorRecord
import org.altbeacon.beacon.Beacon
import org.altbeacon.beacon.BeaconManager
import org.altbeacon.beacon.BeaconParser
import org.altbeacon.beacon.Identifier
import org.altbeacon.beacon.MonitorNotifier
import org.altbeacon.beacon.RangeNotifier
import org.altbeacon.beacon.Region
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.util.ArrayList
import java.util.Date
import kotlin.math.abs
import kotlin.math.pow

/**
 * Detection state is kept across ranging callbacks, so one instance must receive all of them;
 * getInstance shares one per process.
 */
class BeaconClient(
    private val context: Context
) : RangeNotifier, MonitorNotifier, KoinComponent {

    /**
     * finishConfiguration reports this name once and then clears it, and does nothing while it is
     * null.
     */
    var pendingConfig: String? = null
    /**
     * Cycle detection time of the last beacon that passed the newer-detection check; it gates
     * acceptance of a new Bluetooth address and decides whether a journey start may recalibrate
     * the timestamp correction.
     */
    var lastDetectionTimestamp: Long = 0L
    /**
     * When true, decoded journey starts and record timestamps get the stored correction added, and
     * a freshly calibrated journey start uses the current time instead.
     */
    var correctionEnabled: Boolean = false
    /**
     * Last start passed to onJourneyStart, or null after onJourneyEnd or before any journey was
     * seen; each decoded start is compared with it.
     */
    var lastJourneyDate: Date? = null

    /**
     * Last connect flag reported through onShouldConnectUpdate, so the listener hears only
     * changes.
     */
    private var shouldConnect: Boolean = false
    /**
     * Re-read from the peripheral on every access; it holds off reconnecting for 10 seconds after
     * a disconnect.
     */
    private val lastDisconnectTime: Date get() = peripheral.getLastDisconnectDate()
    /**
     * Starts at the epoch, so the first ranged detection always counts as newer.
     */
    private var lastBeaconTime: Date = Date(0)
    /**
     * Namespace of the Eddystone monitoring and ranging region; it is read only when
     * startBeaconScanning builds the regions.
     */
    var eddystoneNamespace: String = "0x75d9d09f4f3f47e9adfe"
    /**
     * Proximity UUID of the iBeacon monitoring region, read at the same point as the namespace.
     */
    var beaconUuid: String = "75d9d09f-4f3f-47e9-adfe-95e4bcfd525a"
    private val peripheral: BlePeripheral = BlePeripheral(context)

    /**
     * Address of the last accepted advertiser; a change is recorded on the peripheral as a
     * "rotation" event and is only taken up by a strictly newer detection.
     */
    var lastBluetoothAddress: String = ""
    /**
     * Width in bytes of each sensor value in a record; with the default 8, a record is 1 + 4 + 3 *
     * 8 = 29 bytes.
     */
    var valueByteLength: Int= 8

    private val hexDigits = "0123456789ABCDEF".toCharArray()

    private var statusText: String = ""

    private var pendingDetections = ArrayList<Any>()


    companion object {
        private var instance: BeaconClient? = null

        // The instance is created with the first context passed in; later calls return it and
        // ignore their own context.
        fun getInstance(context: Context): BeaconClient {
            if (instance == null) {
                instance = BeaconClient(context)
            }
            return instance!!
        }
    }


    /**
     * Resolved by Koin on first access through getListener.
     */
    private val serviceLazy: Lazy<BleClientListener> = inject()

    /**
     * Returns null when no id is stored; the -1 default is never returned because the key is
     * checked first.
     */
    fun getPairedBeaconReferenceId(): Int? {
        val sharedPref = context.getSharedPreferences("quaravik-prefs", Context.MODE_PRIVATE)
        return if (sharedPref.contains("pairedBeaconReferenceId")){
            sharedPref.getInt("pairedBeaconReferenceId", -1)
        } else {
            null
        }
    }

    /**
     * A null id removes the key, so getPairedBeaconReferenceId returns null again and ranging
     * accepts every reference id.
     */
    fun storePairedBeaconReferenceId(id: Int?) {
        val sharedPref = context.getSharedPreferences("quaravik-prefs", Context.MODE_PRIVATE)
        if (id != null) {
            sharedPref.edit().putInt("pairedBeaconReferenceId", id).apply()
        } else {
            sharedPref.edit().remove("pairedBeaconReferenceId").apply()
        }
    }

    /**
     * Stored under "timestampCorrectionSecs", but wherever it is used the value is added as
     * milliseconds; it is 0 until a calibration runs.
     */
    fun getTimestampCorrectionMillis(): Long {
        val sharedPref = context.getSharedPreferences("quaravik-prefs", Context.MODE_PRIVATE)
        return sharedPref.getLong("timestampCorrectionSecs", 0)
    }

    fun setTimestampCorrectionMillis(value: Long) {
        val sharedPref = context.getSharedPreferences("quaravik-prefs", Context.MODE_PRIVATE)
        sharedPref.edit().putLong("timestampCorrectionSecs", value).apply()
    }

    fun reset() {
    }


    fun setPairedBeaconReferenceId(value : Int) {
        storePairedBeaconReferenceId(value)

    }

    /**
     * When alreadyScanning is true, only hardware equality is set, so a repeat call does not
     * register the notifiers, channel or regions again.
     */
    fun startBeaconScanning(alreadyScanning: Boolean, icon: Icon? = null, intent: Intent? = null) {

        // With hardware equality on, AltBeacon keeps the same identifiers seen from different
        // Bluetooth addresses apart as separate beacons.
        if (!Beacon.getHardwareEqualityEnforced()) {
            Beacon.setHardwareEqualityEnforced(true)
        }

        if (!alreadyScanning) {
            val beaconManager = BeaconManager.getInstanceForApplication(context)
            beaconManager.addRangeNotifier(this)
            beaconManager.addMonitorNotifier(this)

            // The channel id given here is replaced by the id of the channel created below before
            // the notification is built.
            val builder: Notification.Builder = Notification.Builder(context, "QuaravikNotifications")
                .setSmallIcon(icon)
                .setContentTitle("Northwind App Active")
                .setContentIntent(
                    PendingIntent
                        .getActivity(
                            context, 0, intent, PendingIntent.FLAG_IMMUTABLE + PendingIntent.FLAG_UPDATE_CURRENT
                        )
                )


            val channel = NotificationChannel("quaravik_channel", "Northwind Notifications", NotificationManager.IMPORTANCE_DEFAULT)
            channel.description = "Northwind Notifications"

            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
            builder.setChannelId(channel.id)

            // AltBeacon accepts foreground-service scanning only while no consumer is bound, so
            // this runs only before scanning first binds; 456 is the notification id.
            if (!BeaconManager.getInstanceForApplication(context).isAnyConsumerBound) {
                BeaconManager.getInstanceForApplication(context)
                    .enableForegroundServiceScanning(builder.build(), 456)
            }

            // Scheduled scan jobs are turned off because scanning runs in the foreground service.
            beaconManager.setEnableScheduledScanJobs(false)
            // Clearing first leaves only the two layouts below; in the Eddystone layout, bytes
            // 4-13 become id1 (the namespace) and bytes 14-19 the six-byte id2 read during
            // ranging.
            beaconManager.beaconParsers.clear()
            // Add iBeacon parser layout string for iBeacon
            beaconManager.beaconParsers.add(BeaconParser("ibeacon").setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24"))
            // Add Eddystone UID parser layout string
            beaconManager.beaconParsers.add(BeaconParser("eddystone-uid").setBeaconLayout("s:0-1=feaa,m:2-2=00,p:3-3:-41,i:4-13,i:14-19"))
            // Both regions are monitored, but only the Eddystone region is ranged, so only it
            // produces the detections handled in didRangeBeaconsInRegion.
            beaconManager.startMonitoring(Region("my-ibeacons", Identifier.parse(beaconUuid), null, null))
            beaconManager.startMonitoring(Region("my-eddystones", Identifier.parse(eddystoneNamespace), null, null))
            beaconManager.startRangingBeacons(Region("my-eddystones", Identifier.parse(eddystoneNamespace), null, null))
        }


    }

    /**
     * The monitoring callbacks only log; entering or leaving a region changes no state.
     */
    override fun didDetermineStateForRegion(state: Int, region: Region?) {
        Log.d("BleClient", "didDetermineStateForRegion: ${state}, ${region?.uniqueId}")

    }

    override fun didEnterRegion(region: Region?) {
        Log.d("BleClient", "didEnterRegion: ${region?.uniqueId}")

    }

    override fun didExitRegion(region: Region?) {
        Log.d("BleClient", "didExitRegion: ${region?.uniqueId}")
    }


    /**
     * Each Eddystone beacon passes filters (paired reference id, address change, newer cycle time)
     * before it can change journey state or start a connection; return@forEach skips only the
     * current beacon.
     */
    override fun didRangeBeaconsInRegion(beacons: MutableCollection<Beacon>?, region: Region?) {

        Log.d("BleClient", "didRangeBeaconsInRegion: ${beacons?.size}, ${region?.uniqueId}")

        if (region?.uniqueId == "my-eddystones" && beacons != null) {

            beacons.forEach {
                val dataFields = it.getDataFields()

                if (dataFields.isNotEmpty()) {
                    Log.i("BleClient", "data not empty provided")
                }
                val bytes = it.getId2().toByteArray()

                // The six bytes form an unsigned big-endian 48-bit value. For example, 80 00 01 00
                // 00 2A gives 0x80000100002A: the low 24 bits give reference id 42, bit 47 is the
                // connect flag, and bits 24-46 hold 1.
                val lon: Long =
                    ((bytes[0].toLong() and 0xFF) shl 40) +
                            ((bytes[1].toLong() and 0xFF) shl 32) +
                            ((bytes[2].toLong() and 0xFF) shl 24) +
                            ((bytes[3].toLong() and 0xFF) shl 16) +
                            ((bytes[4].toLong() and 0xFF) shl 8) +
                            ((bytes[5].toLong() and 0xFF) and 255)

                // Keeping the low 24 bits puts the reference id in 0 to 16777215, so it fits an
                // Int.
                val rawRefId =  lon and  0xFFFFFF
                val rawRefIdInt = (rawRefId and 0xffffffff).toInt()

                // With no paired id stored, every reference id is accepted.
                if (getPairedBeaconReferenceId() != null) {
                    if (rawRefIdInt != getPairedBeaconReferenceId()!!) {
                        Log.d("BleClient", "Ignoring eddystone detection from a non-matching reference id: $rawRefIdInt")
                        return@forEach
                    }
                }

                // A beacon under a different address is taken only if its cycle time is after the
                // last processed detection, so a late report from the previous address cannot
                // switch back to it.
                if (it.bluetoothAddress != lastBluetoothAddress) {
                    // A new address is only accepted when seen after the last detection
                    if (it.lastCycleDetectionTimestamp <= lastDetectionTimestamp) {
                        Log.d("BleClient", "Ignoring beacon detection from before rotation.")
                        return@forEach
                    }
                    lastBluetoothAddress = it.bluetoothAddress
                    Log.d("BleClient", "MAC address changed to ${it.bluetoothAddress}")
                    peripheral.recordConnectionEvent("rotation")
                }

                // Discovery is reported for every beacon that passes the filters above, even when
                // its cycle time is not newer.
                getListener()?.onDeviceDiscover(rawRefIdInt, it.getRssi())
                Log.i("BleClient", "calling onDeviceDiscover with reference id: $rawRefIdInt and mac: ${it.bluetoothAddress}")

                // Only a detection newer than the last processed one drives the journey and
                // connection logic; repeated reports of the same cycle stop after discovery.
                if (lastBeaconTime.time < it.lastCycleDetectionTimestamp) {
                    lastBeaconTime = Date(it.lastCycleDetectionTimestamp)
                    // The mask is bit 47, and 140737488355328 is 2^47, so the flag is true exactly
                    // when the top bit of the 48-bit id is set.
                    val shouldConnectIn = lon and 0x800000000000L
                    val shouldConnectFlag = shouldConnectIn == 140737488355328L

                    // Bits 24-46: journey start time in seconds, truncated to 23 bits
                    val timestampIn = lon shr 24
                    // The 23-bit mask drops the connect flag in bit 47; the all-ones value
                    // 0x7FFFFF decodes to null.
                    val timestampMSB = (timestampIn and ((1 shl 23) - 1).toLong()).toInt()
                    var newJourneyDate: Date? = decodeTimestamp(timestampMSB)
                    if (lastJourneyDate != newJourneyDate) {
                        val lastJourneyTime: Long = (lastJourneyDate?.time ?: 0L)
                        val newJourneyTime: Long = (newJourneyDate?.time ?: 0L)
                        // A null date counts as time 0, so any change to or from null exceeds the
                        // one-second threshold; starts a second or less apart count as the same,
                        // since decodeTimestamp reads the clock on each call.
                        val journeyTimeDelta = abs(lastJourneyTime - newJourneyTime)
                        // Check if we've got a new journey time, and consider updating app state
                        if (journeyTimeDelta > 1000) {
                            if (newJourneyDate == null) {
                                getListener()?.onJourneyEnd()
                            } else {
                                // This is a start
                                val now = Date()

                                // lastDetectionTimestamp still holds the previous processed
                                // detection here, so calibration runs only when that detection
                                // came less than 5 seconds before now.
                                if (now.time - lastDetectionTimestamp < 5000) {
                                    // We see the beacon within 5 seconds. The detection time may therefore be assumed to be very close to actual time;
                                    // set the correction to be the drift on the app side

                                    val discrepancy = decodeTimestamp(timestampMSB, true)
                                    if (discrepancy != null) {
                                        // The stored correction is now minus the uncorrected
                                        // decoded start; ranging and onDataReceived add it while
                                        // correction is enabled.
                                        setTimestampCorrectionMillis((now.time - discrepancy.time))
                                        Log.w("BleClient", "New timestamp correction millis is ${getTimestampCorrectionMillis()}")
                                    }

                                    // If the correction is enabled, use the current date as the journey start
                                    if (correctionEnabled) {
                                        newJourneyDate = now
                                    }
                                }
                                // Otherwise newJourneyDate stays: decodeTimestamp has already added
                                // the correction when it is enabled.
                                getListener()?.onJourneyStart(newJourneyDate)
                            }
                            lastJourneyDate = newJourneyDate
                        }
                    }
                    // Set before the connection checks below, which may skip the rest of this
                    // beacon.
                    lastDetectionTimestamp = it.lastCycleDetectionTimestamp

                    if (shouldConnect != shouldConnectFlag) {
                        getListener()?.onShouldConnectUpdate(shouldConnectFlag)
                        shouldConnect = shouldConnectFlag
                    }

                    // Queued configuration changes on the peripheral still allow a connection when
                    // the flag says not to connect.
                    if (!shouldConnect && ((peripheral == null) || ((peripheral.getConfigQueue()?.size ?: 0) <= 0))) {
                        Log.d("BleClient", "Not connecting because shouldConnect says no, and I have no config changes")
                        return@forEach
                    }

                    // A connection starts only from the "none" status; any other status is just
                    // logged.
                    if (peripheral.getStatus() == "none") {
                        // Before we connect, ensure that our last disconnect was more than 10 seconds ago:
                        val secsSinceLastDisconnect = (Date().time - lastDisconnectTime.time)
                        // The difference is in milliseconds, so the hold-off is 10,000 ms.
                        if (secsSinceLastDisconnect < 1000 * 10) {
                            Log.d("BleClient", "GATT: Refusing to reconnect when we just disconnected within 10 secs")
                            return@forEach
                        }
                        Log.d("BleClient", "GATT: Triggering a connection from an advertisement when the last disconnect was completed many seconds ago: ${secsSinceLastDisconnect / 1000}")
                        // connect here
                        val bluetoothManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager
                        val bluetoothAdapter = bluetoothManager?.adapter

                        if (bluetoothAdapter == null) {
                            Log.w("BleClient", "Cannot get BluetoothAdapter.  Cannot connect")
                        }


                        // The device is looked up by the address just accepted, and is null when
                        // no adapter is available.
                        val device: BluetoothDevice? = bluetoothAdapter?.getRemoteDevice(it.bluetoothAddress)


                        if (device != null) {
                            peripheral.connect(device)
                        } else {
                            Log.d("BleClient", "GATT: Cannot connect because blePeripheral is null")
                        }
                    } else {
                        Log.d("BleClient", "GATT: Not connecting because current state of ${peripheral.getGatt()?.device?.address} is ${peripheral.getStatus()}")
                    }
                }
            }

        }
    }
    
    /**
     * Each byte becomes two uppercase hex digits, high nibble first; masking with 0xFF maps byte
     * -1 to 255, giving "FF", while 0x3C gives "3C".
     */
    fun bytesToHex(bytes: ByteArray): String {
        val hexChars = CharArray(bytes.size * 2)
        for (i in bytes.indices) {
            val v: Int = bytes[i].toInt() and 0xFF
            hexChars[i * 2] = hexDigits[v / 16]
            hexChars[i * 2 + 1] = hexDigits[v % 16]
        }
        return String(hexChars)
    }
    
    /**
     * The 23-bit value is a time in seconds modulo 2^23; it is placed against the clock's own
     * seconds modulo 2^23, and the difference is taken as seconds elapsed since the start.
     */
    fun decodeTimestamp(timestampMSB: Int, forCorrection:Boolean = false): Date? {
        if (timestampMSB == 0x7fffff) {
            // All bits set: no journey in progress
            return null
        }
        // For our purposes here, we'll have enough precision if we use
        // whole seconds.
        val now = Date().time
        // Current time in whole seconds, reduced to the same 23-bit range as the advertised value.
        val timestampLSB = (now/1000) and 0x7fffff
        // timestampLSB and timestampMSB should be within 2^22 of each
        // other.  If not, handle the rollover.
        
        var delta = timestampLSB - timestampMSB
        // A gap above 2^22 either way is folded by 2^23. For example, now23 = 100 and
        // timestampMSB = 90 give delta 10, so the start is placed 10 seconds ago.
        if (delta > (1 shl 22)) {
            delta -= 1 shl 23
        } else if (delta < -(1 shl 22)) {
            // Rollover example: now23 = 5 and timestampMSB = 8388600 give delta -8388595, which is
            // below -2^22, so adding 2^23 yields 13 and the start is placed 13 seconds ago.
            delta += 1 shl 23
        }
        // After folding, the result lies within 2^22 seconds (about 48 days) of now, before or
        // after.
        var newJourneyTime: Long = Date().time - (delta * 1000)
        
        // Include the timestamp drift estimate if it's enabled.
        // "forCorrection" indicates that we're using the value to calculate a time offset,
        // so we should not correct the value by the offset itself.
        if (correctionEnabled && !forCorrection) {
            newJourneyTime += getTimestampCorrectionMillis()
        }

        val newJourneyDate: Date = Date(newJourneyTime)
        return newJourneyDate
    }
    
    fun getListener(): BleClientListener?{
        return serviceLazy.value
    }

    /**
     * Does nothing while pendingConfig is null; otherwise it clears the name and the peripheral's
     * config queue before notifying, so a second call reports nothing.
     */
    fun finishConfiguration(error: Exception?) {
        var name: String?
        if (pendingConfig != null) {
            name = pendingConfig
        } else {
            return
        }
        pendingConfig = null

        // An empty queue also lets ranging skip connecting while the connect flag is off.
        peripheral.setConfigQueue(ArrayList())

        getListener()?.onConfigurationApplied(name!!, error)
        
        
    }

    /**
     * Reads valueByteLength bytes big-endian as an unsigned integer, divides by
     * 256^valueByteLength and multiplies by 3, giving a value in [0, 3). For example, two bytes 80
     * 00 give 32768 / 65536 * 3 = 1.5. Requires offset + valueByteLength <= data.size.
     */
    fun readSensorValue( data: ByteArray,  offset: Int): Double {
        var intValue: ULong = 0u

        for (index in 0 until valueByteLength) {

            intValue += (256.0.pow((valueByteLength - index - 1).toDouble()).toULong() * data[offset + index].toUByte().toULong())
        }
        
        return intValue.toDouble() / 256.0.pow(valueByteLength.toDouble()) *3.0
    }
    
    /**
     * Every path ends in one onDataTransferEnd call, which carries an error only on a checksum
     * mismatch.
     */
    fun onDataReceived(data: ByteArray, expectedCrc: Int, expectedLength: Int) {
        // An empty message ends the transfer without records
        var records = ArrayList<SensorRecord>()

        if(data.isEmpty()){
            getListener()?.onDataTransferEnd(records.toTypedArray(), null)
            return
        }


        // The checksum covers the first expectedLength bytes, while parsing below walks all
        // data.size bytes.
        val calculatedCrc = Checksum16Calculator().checksum(buffer = data, length = expectedLength)

        if (expectedCrc != calculatedCrc) {
            Log.d("BleClient", "Bytes for CRC calc: ${bytesToHex(data)}")

            Log.d("BleClient", "Paged data of length ${expectedLength} has bad CRC: 0x${expectedCrc.toString(16)}.  I calculated: 0x${calculatedCrc.toString(16)}")
            
            
            // On a mismatch no records are parsed; the listener gets an empty array and the error.
            getListener()?.onDataTransferEnd(
                records.toTypedArray(),
                 Exception("Invalid CRC in message: 0x${expectedCrc.toString(16)} should be 0x${calculatedCrc.toString(16)}"))

            
            return
        }
        
        Log.d("BleClient", "Paged data of length ${data.size} has good CRC 0x${expectedCrc.toString(16)}")
        
        // Read once, so every record in the buffer gets the same correction.
        var timestampCorrectionMillis: Long = 0
        if (correctionEnabled) {
            timestampCorrectionMillis = getTimestampCorrectionMillis()
        }
        var currentIndex = 0
        while (currentIndex < data.size) {
            // 32 bit timestamp, 8 bit event type, then three values of valueByteLength bytes each
            // These values are big-endian encoded.
            val pageLength = 1 + 4 + 3 * valueByteLength
            // With the default 8-byte values a page is 29 bytes, so a 60-byte buffer yields two
            // records and 2 leftover bytes.
            var remainingBytes = data.size - currentIndex
            // Trailing bytes shorter than a page are dropped without an error.
            if (remainingBytes < pageLength) {
                Log.d("BleClient", "Not enough bytes remaining for another record: $remainingBytes")
                break
            }
            var sensorSeconds = 0
            // `and` and `shl` are infix calls of equal precedence, evaluated left to right, so
            // each byte is masked before it is shifted.
            sensorSeconds += data[currentIndex].toInt() and 0xFF shl  24
            sensorSeconds += data[currentIndex + 1].toInt() and 0xFF shl  16
            sensorSeconds += data[currentIndex + 2].toInt() and 0xFF shl  8
            sensorSeconds += data[currentIndex + 3].toInt() and 0xFF

            // The four bytes are seconds since the epoch, converted to milliseconds before the
            // correction is added.
            val sensorTimestamp: Long = sensorSeconds.toLong() * 1000 + timestampCorrectionMillis

            val receivedDate = Date(sensorTimestamp)

            Log.d("BleClient", "Received record timestamp is $receivedDate")

            
            val sensorType = data[currentIndex + 4]
            val xValue: Double = readSensorValue(data,  currentIndex + 5 )
            
            val yValue: Double = readSensorValue(data, currentIndex + 5 + valueByteLength)
            
            val zValue: Double = readSensorValue(data, currentIndex + 5 + valueByteLength *2)


            // Type codes: 1 barometer, 2 magnetometer, 3 accelerometer, 4 gyroscope; each record
            // keeps x, y and z in page order.
            if (sensorType.toInt() == 1) {
                records.add(BarometerSample(receivedDate, xValue, yValue, zValue))
            }
            else if (sensorType.toInt() == 2) {
                records.add(MagnetometerSample(receivedDate, xValue, yValue, zValue))
            }
            else if (sensorType.toInt() == 4) {
                records.add(GyroscopeSample(receivedDate, xValue, yValue, zValue))
            }
            else if (sensorType.toInt() == 3) {
                records.add(AccelerometerSample(receivedDate, xValue, yValue, zValue))
            }
            else {
                Log.d("BleClient", "GATT: Ignoring illegal event type: ${sensorType.toInt()}")
                // Ignore the record
            }
            
            // An unknown type is skipped, but the index still advances a full page, so the
            // following records stay aligned.
            currentIndex += pageLength
        }
        getListener()?.onDataTransferEnd(records.toTypedArray(), null)

    }



}
