/*
 * Runs one BLE session with a peripheral in a fixed order: connect, bond if unbonded, request a
 * larger MTU, discover the service, subscribe to paged-data notifications, reassemble the pages
 * into a buffer, hand the buffer on with its CRC and length, then write the clear-data
 * characteristic and disconnect. Public calls and every GATT callback post their work onto one
 * HandlerThread, so callback handling runs on that thread in posting order. Steps are string
 * events run by runEvent. Each run bumps a generation counter, and steps that wait for a callback
 * schedule a timeout that disconnects only if the same event and generation are still current. A
 * pairing receiver registered on connect answers PIN pairing requests and is unregistered when the
 * client closes or the connect fails.
 */
package com.quaravik.bleclient

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import java.util.Date
import java.util.UUID

/**
 * The instance is its own BluetoothGattCallback. connectGatt passes this instance, so framework
 * callbacks arrive at the overrides below, which log and post their handling onto gattHandler.
 */
class BlePeripheral(context: android.content.Context) : android.bluetooth.BluetoothGattCallback() {


    /**
     * Used to register the pairing receiver, to open the GATT client and to look up the
     * BeaconClient instance.
     */
    private val context: android.content.Context
    /**
     * Session state as a string. connect sets it to "connecting", the connected callback to
     * "connected", the subscribe and unsubscribe helpers to "subscribing" and "unsubscribing", and
     * disconnect paths to "disconnecting" or "none". Notifications are dropped while it is "none".
     */
    private var status = "none"
    /**
     * Date(0) until the first disconnect. It is set again on each disconnected callback and when
     * disconnectGatt closes a client that was not connected.
     */
    private var lastDisconnectDate = Date(0)
    /**
     * Non-null from a successful connectGatt until closeGatt, or until the close in
     * disconnectGatt.
     */
    private var gatt: android.bluetooth.BluetoothGatt? = null
    /**
     * handleCharacteristicWritten replaces this list with a copy that lacks the head. It does not
     * remove in place, so a list handed to setConfigQueue is not changed there.
     */
    private var configQueue: ArrayList<Any?> = ArrayList()
    /**
     * Declared payload length from bytes 4-5 of a termination page. It is only updated when that
     * value is non-zero.
     */
    private var totalLength = 0
    /**
     * CRC from bytes 6-7 of a termination page. It is reset to 0 once the clear-data write
     * succeeds.
     */
    private var crc = 0
    /**
     * -1 until the first paged notification arrives, then the total taken from bytes 2-3 of the
     * latest notification.
     */
    private var totalPages = -1
    private var pageIndex = -1
    private val pin = "123456"
    /**
     * Created while the object is constructed, so every posted task has one dedicated thread from
     * the start.
     */
    private val gattHandler = createGattHandler()
    /**
     * Filled from the service on successful discovery and emptied on each connect and disconnect
     * callback. findCharacteristic therefore returns null outside a discovered session.
     */
    private var characteristics: List<android.bluetooth.BluetoothGattCharacteristic> = ArrayList()
    /**
     * Last newState from onConnectionStateChange, or null before the first callback.
     * disconnectGatt and the "disconnect" event branch on it.
     */
    private var connectionState: Int? = null
    /**
     * Set to true in completePagedData so later notifications are ignored while the data is being
     * cleared. Reset on a successful clear write and on each new connectGatt.
     */
    private var clearingData = false
    /**
     * Reassembly buffer. Each payload page is written at pageNo × payloadLength, and
     * resizePagedBuffer grows or trims it as headers arrive.
     */
    private var pagedBuffer = ByteArray(0)
    /**
     * Distinct page numbers stored so far. A repeated page counts once, and the size is compared
     * with totalPages when the termination page arrives.
     */
    private val receivedPages: HashSet<Int> = HashSet()

    /**
     * Name of the event that most recently started. onTimeout checks it, the first notification
     * after "subscribe" clears it, and the disconnect branch renames it.
     */
    private var currentEvent = ""
    private var timeoutGeneration = 0

    /**
     * Starts at 23, the BLE default ATT MTU. onMtuChanged overwrites it with the negotiated value.
     */
    private var mtu = 23

    /**
     * A scheduled check disconnects only if no newer event has run and currentEvent still names
     * the event that scheduled it. Example: "subscribe" runs at generation 5 and schedules a check
     * for (5, "subscribe"). If a notification clears currentEvent, or any later event moves the
     * generation to 6, the check returns without doing anything.
     */
    private fun onTimeout(generation: Int, event: String) {
        if (timeoutGeneration != generation || currentEvent != event) {
            return
        }
        Log.w(TAG, "GATT: Timeout on $event - disconnecting")
        disconnect()
    }

    /**
     * A looper is available once the thread has started. If it is null, the exception is thrown
     * from the field initializer, so the constructor fails.
     */
    private fun createGattHandler(): Handler {
        val thread = HandlerThread("GATT handler")
        thread.start()
        val looper = thread.looper
        if (looper == null) {
            throw RuntimeException("Cannot get looper for gatt handler")
        }
        return Handler(looper)
    }

    fun getConfigQueue(): ArrayList<Any?> {
        return configQueue
    }

    fun setConfigQueue(configQueue: ArrayList<Any?>) {
        this.configQueue = configQueue
    }

    fun getStatus(): String {
        return status
    }

    fun getLastDisconnectDate(): Date {
        return lastDisconnectDate
    }

    fun getGatt(): android.bluetooth.BluetoothGatt? {
        return gatt
    }

    fun getPin(): String {
        return pin
    }

    /**
     * Linear scan over the discovered characteristics that returns the first UUID match, or null
     * when the list is empty or has no match.
     */
    fun findCharacteristic(uuid: UUID): android.bluetooth.BluetoothGattCharacteristic? {
        for (characteristic in characteristics) {
            if (characteristic.uuid == uuid) {
                return characteristic
            }
        }
        return null
    }

    fun updateStatus(status: String) {
    }

    /**
     * connect registers this receiver with priority 999. For the PIN variant it supplies the fixed
     * PIN as UTF-8 bytes, then calls abortBroadcast, which stops an ordered broadcast from
     * reaching lower-priority receivers.
     */
    private val pairingReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Log.i(TAG, "The pairing request has been attempted")
            if (intent.action != BluetoothDevice.ACTION_PAIRING_REQUEST) {
                return
            }
            // When the extra is missing, BluetoothDevice.ERROR is returned, which matches no
            // variant, so nothing is done.
            val type = intent.getIntExtra(
                BluetoothDevice.EXTRA_PAIRING_VARIANT,
                BluetoothDevice.ERROR
            )

            if (type == BluetoothDevice.PAIRING_VARIANT_PIN) {
                // The PIN goes to the device of the current GATT client, not to the device in the
                // intent. When gatt is null no PIN is set, but the broadcast is still aborted.
                gatt?.device?.setPin(pin.toByteArray(Charsets.UTF_8))

                abortBroadcast()
            }
        }
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered.
     * Catching it lets every close path call this repeatedly.
     */
    private fun unregisterPairingReceiver() {
        try {
            context.unregisterReceiver(pairingReceiver)
        } catch (e: IllegalArgumentException) {
            // The receiver was not registered.
        }
    }

    init {
        this.context = context

    }

    /**
     * Runs on the handler thread with the copied characteristic. The first notification after
     * "subscribe" clears currentEvent, so the pending 10 s subscribe timeout no longer matches and
     * does nothing.
     */
    private fun handleCharacteristicChanged(
        peripheral: BlePeripheral,
        characteristic: android.bluetooth.BluetoothGattCharacteristic?,
        gatt: android.bluetooth.BluetoothGatt?
    ) {
        if (peripheral.currentEvent == "subscribe") {
            android.util.Log.d(
                TAG,
                "GATT: Clearing timeout on subscribe"
            )
            peripheral.currentEvent = ""
        }
        if (peripheral.status == "none") {
            Log.d(
                TAG,
                "GATT: ignoring subscription update when not connected"
            )
            return
        }
        // Notifications with a null characteristic or null value are dropped. Only the paged-data
        // characteristic is routed on, and only when gatt is non-null.
        characteristic?.value?.let { data ->

            characteristic.uuid.let {
                when (it) {
                    PAGED_DATA_CHAR_UUID -> gatt?.let { peripheral.let { p -> p.handlePagedData(it,data) } }
                     else -> {
                        Log.d(
                            TAG,
                            "Ignoring char update for non paged data: " + characteristic.uuid
                        )
                    }
                }
            }
        }
    }

    private fun handleCharacteristicWritten(
        peripheral: BlePeripheral,
        characteristic: android.bluetooth.BluetoothGattCharacteristic?,
        status: Int
    ) {
        // The queue path is taken only when the queue is non-empty and the written
        // characteristic's uuid is null. In that case the head is dropped and "send configuration"
        // is posted. Every other write falls through to the clear-data check below.
        var queue = peripheral.configQueue
        if (queue.size > 0) {
            var uid = characteristic?.uuid

            queue.first()
            if (uid == null) {

                if (characteristic != null) {
                    Log.d(
                        TAG,
                        "GATT: Sucessfully updated config for char " + characteristic.uuid
                    )
                } else {
                    Log.d(TAG, "GATT: Characteristic is null")
                }
                val arrayList = java.util.ArrayList(queue)
                arrayList.removeAt(0)
                peripheral.configQueue = arrayList
                Log.d(TAG, "GATT: Continuing configuration")
                peripheral.postEvent("send configuration")
                return
            }
        }

        // Outside the queue path, the clear-data characteristic is the only expected write target.
        // A write to any other characteristic ends the session.
        if (characteristic?.uuid == CLEAR_STORED_DATA_CHAR_UUID) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.w(TAG, "GATT: Cleared data successfully")
                peripheral.clearingData = false

                // This must run before the resets below, or the buffer, CRC and length would be
                // handed on already emptied. totalLength is not reset here and keeps its value
                // into the next transfer.
                BeaconClient.getInstance(peripheral.context).onDataReceived(peripheral.pagedBuffer, peripheral.crc, peripheral.totalLength)

                peripheral.pagedBuffer = ByteArray(0)
                peripheral.receivedPages.clear()
                peripheral.crc = 0
                BeaconClient.getInstance(peripheral.context).reset()
                Log.d(
                    TAG,
                    "GATT: Successfully wrote clear data.  We are done with paged data.  Now we will apply any config needed."
                )
                // "send configuration" ends the session: it posts disconnect and finishes
                // configuration.
                peripheral.postEvent("send configuration")
                return
            }
            Log.w(TAG, "GATT: Failed to clear data. Disconnecting")
            peripheral.postEvent("disconnect")
        } else {
            Log.w(
                TAG,
                "GATT: Unexpected characteristic write to $characteristic  disconnecting"
            )
            peripheral.postEvent("disconnect")
        }
    }

    /**
     * createBond returning false means bonding could not start. That is only logged, and the
     * posted MTU request still runs afterwards.
     */
    private fun bondDevice(peripheral: BlePeripheral) {
        if (peripheral.gatt?.device?.createBond() == false) {
            Log.i(TAG, "GATT: Bond initiation failed")
        }
    }

    /**
     * Asks for 512. onMtuChanged receives the negotiated value and starts discovery. If no
     * callback arrives, the 30 s handle-connect timeout is still current and disconnects.
     */
    private fun requestMtu(peripheral: BlePeripheral) {
        peripheral.gatt?.requestMtu(512)
    }

    /**
     * Posted from the disconnected callback. It releases the client, clears the reference and
     * drops the pairing receiver.
     */
    private fun closeGatt(peripheral: BlePeripheral) {
        peripheral.gatt?.close()
        peripheral.gatt = null
        peripheral.unregisterPairingReceiver()
    }

    private fun postDiscoverServices(peripheral: BlePeripheral) {
        peripheral.postEvent("discoverServices")
    }

    /**
     * Success needs both the paged-data and the clear-data characteristic in the service. If the
     * service is found but either one is missing, a "disconnect" event is posted. If the status is
     * a failure or the service is missing, disconnect() is called directly.
     */
    private fun handleServicesDiscovered(
        status: Int,
        peripheral: BlePeripheral
    ) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            peripheral.gatt?.getService(SERVICE_UUID)?.let {
                peripheral.characteristics = it.characteristics
                if (null != peripheral.findCharacteristic(PAGED_DATA_CHAR_UUID)) {
                    if (null != peripheral.findCharacteristic(CLEAR_STORED_DATA_CHAR_UUID)) {
                        Log.d(TAG, "GATT: Service discovery success")
                        peripheral.postEvent("subscribe")
                        return
                    }
                }
                Log.d(
                    TAG,
                    "GATT: Missing char"
                )
                peripheral.postEvent("disconnect")
                return
            }
        }
        peripheral.updateStatus("discovery failed")
        Log.d(
            TAG,
            "GATT: Service discovery failed"
        )
        peripheral.disconnect()
    }

    /**
     * Any leftover client is closed first, so only one client exists at a time. autoConnect false
     * asks for a direct connection, and TRANSPORT_LE forces LE. A null return resets the state and
     * the receiver.
     */
    private fun connectGatt(peripheral: BlePeripheral, device: BluetoothDevice) {
        if (peripheral.gatt != null) {
            Log.e(TAG, "GATT: Peripheral connection is unexpectedly not null")
            Log.d(TAG, "Conn: Close()")
            peripheral.gatt?.close()
            peripheral.gatt = null
        }
        // Reset so that notifications in the new session are processed even if an earlier session
        // stopped during a clear.
        peripheral.clearingData = false
        peripheral.gatt = device.connectGatt(
            peripheral.context,
            false,
            peripheral,
            BluetoothDevice.TRANSPORT_LE
        )
        if (peripheral.gatt == null) {
            Log.d(
                TAG,
                "GATT: Conn: CONNECT-FAIL"
            )
            peripheral.status = "none"
            peripheral.unregisterPairingReceiver()
            peripheral.updateStatus("connect failed")
            return
        }
        Log.d(
            TAG,
            "GATT: Conn: CONNECTING"
        )
        // "handle-connect" does no work of its own. It only arms the 30 s timeout, which stays
        // current until discovery posts the next event.
        peripheral.postEvent("handle-connect")
    }

    /**
     * When connected, this only requests a disconnect. Cleanup then comes from the disconnected
     * callback, which posts closeGatt.
     */
    private fun disconnectGatt(peripheral: BlePeripheral) {
        if (peripheral.connectionState == BluetoothProfile.STATE_CONNECTED) {
            peripheral.gatt?.disconnect()
            Log.d(
                TAG,
                "GATT: Conn: DISCONNECTING"
            )
            return
        }
        // When not connected, no state-change callback is relied on, so the client is closed here
        // directly. With no gatt, only the status is reset.
        if (peripheral.connectionState != BluetoothProfile.STATE_CONNECTED) {
            // The 1000 ms sleep runs on the handler thread, so every task queued behind it waits
            // at least that long.
            peripheral.gatt?.disconnect()
            peripheral.lastDisconnectDate = Date()
            if (peripheral.gatt != null) {

                Log.d(
                    TAG,
                    "Conn:  waiting 1000ms before close"
                )
                Thread.sleep(1000)

                Log.d(TAG, "Conn: Close()")
                peripheral.gatt?.close()
                peripheral.connectionState = BluetoothProfile.STATE_DISCONNECTED
                peripheral.gatt = null
            }
            peripheral.status = "none"
            peripheral.unregisterPairingReceiver()
        }
    }

    /**
     * Events that finish at once, or that have already posted a disconnect, set timeout to 0.
     * "discoverServices", "subscribe" and a started "unsubscribe and clear" keep 10 s, and
     * "handle-connect" uses 30 s.
     */
    private fun runEvent(peripheral: BlePeripheral, event: String) {
        // Incrementing the generation invalidates every timeout still pending from earlier events.
        peripheral.timeoutGeneration++

        peripheral.currentEvent = event

        // events that wait for a callback keep the default timeout
        var timeout = 10.0
        when (event) {
            "handle-connect" -> {
                Log.d(
                    TAG,
                    "Setting timeout on connection attempt to 30.0 seconds"
                )
                timeout = 30.0
            }
            "discoverServices" -> {
                Log.d(
                    TAG,
                    "GATT: Discovering Services..."
                )
                // The result arrives at onServicesDiscovered, which posts the next step.
                peripheral.gatt?.discoverServices()
            }
            "unsubscribe and clear" -> {
                // Unsubscribing only turns off local notification routing. It returns false only
                // when the paged-data characteristic is missing.
                var didUnsub = peripheral.unsubscribeFromPagedData()
                if (didUnsub) {
                    val charToClearData =
                        peripheral.findCharacteristic(CLEAR_STORED_DATA_CHAR_UUID)
                    if (charToClearData == null) {
                        peripheral.updateStatus("failed to clear data")
                        Log.e(TAG, "GATT: failed to clear data - null char")
                        peripheral.postEvent("disconnect")
                        timeout = 0.0
                    } else {
                        // ByteArray(1) is a single zero byte. This is the value written to the
                        // clear-data characteristic.
                        charToClearData.value = ByteArray(1)
                        Log.d(
                            TAG,
                            "GATT: Writing to clear stored data char"
                        )

                        // The write starts 1000 ms after this event, while its 10 s timeout counts
                        // from the event itself. So the write callback has about 9 s to cause the
                        // next event before the session is dropped.
                        peripheral.gattHandler.postDelayed({
                            writeCharacteristic(peripheral, charToClearData)
                        }, 1000)
                    }
                } else {
                    peripheral.postEvent("disconnect")
                    timeout = 0.0
                }
            }
            "send configuration" -> {
                android.util.Log.d(
                    TAG,
                    "Doing send configuration"
                )

                // Every path through this branch ends the session. It posts disconnect and calls
                // finishConfiguration(null) whether or not the queue is empty.
                val queue = peripheral.configQueue
                if (queue.size > 0) {
                    queue.first()
                }
                Log.d(TAG, "GATT: No configuration updates to send.  We are done")
                peripheral.postEvent("disconnect")
                BeaconClient.getInstance(peripheral.context).finishConfiguration(null)
                timeout = 0.0
            }
            "subscribe" -> {
                Log.d(
                    TAG,
                    "GATT: Subscribing to characteristic..."
                )
                // Returns false when the characteristic or its notification descriptor is missing.
                // On success, the timeout is cleared by the first notification, not by the
                // descriptor write callback.
                if (!peripheral.subscribeToPagedData()) {
                    peripheral.postEvent("disconnect")
                    timeout = 0.0
                }
            }
            "disconnect" -> {
                val peripheralState = peripheral.connectionState
                // Only a connecting or connected peripheral gets an explicit disconnect. A null
                // state, before the first callback, or a disconnected state only logs.
                if (peripheralState != BluetoothProfile.STATE_CONNECTING && peripheralState != BluetoothProfile.STATE_CONNECTED) {
                    Log.d(
                        TAG,
                        "GATT: Not explicitly disconnecting because peripheral state = $peripheralState"
                    )
                } else {
                    peripheral.currentEvent = "disconnecting"
                    Log.d(
                        TAG,
                        "GATT: Disconnecting by command"
                    )
                    peripheral.disconnect()
                }
                timeout = 0.0
            }
            else -> timeout = 0.0
        }
        // Seconds become milliseconds: 10.0 gives 10000 ms and 30.0 gives 30000 ms. The captured
        // generation lets onTimeout tell whether a newer event has run since.
        if (timeout > 0) {
            val gen = peripheral.timeoutGeneration
            peripheral.gattHandler.postDelayed({ checkTimeout(peripheral, gen, event) }, (timeout * 1000).toLong())
        }
    }

    private fun writeCharacteristic(peripheral: BlePeripheral, characteristic: BluetoothGattCharacteristic){
        // writeCharacteristic returning false means the write did not start. The session is then
        // ended instead of waiting for a callback that will not come.
        if (peripheral.gatt?.writeCharacteristic(characteristic) == false) {
            Log.e(
                TAG,
                "GATT: Error, Could not initiate write"
            )
            peripheral.postEvent("disconnect")
        } else {
            Log.d(
                TAG,
                "Write initiated.  Awaiting callback"
            )
        }
    }

    private fun checkTimeout(peripheral: BlePeripheral, generation: Int, event: String) {
        peripheral.onTimeout(generation, event)
    }

    /**
     * Header layout: bytes 0-1 hold the big-endian page number and bytes 2-3 the page total. Pages
     * 0 to total-1 carry payload from byte 4 onward. A page whose number equals the total is the
     * termination page, which carries the length in bytes 4-5 and the CRC in bytes 6-7. Example:
     * 00 02 00 03 followed by 16 bytes is page 2 of 3, stored at offsets 32-47 of a 48-byte
     * buffer.
     */
    fun handlePagedData(peripheral: android.bluetooth.BluetoothGatt, data: ByteArray) {
        if (clearingData) {
            Log.d(
                TAG,
                "GATT: Ignorning paged data while we are clearing data"
            )
            return
        }
        // page number value is the first 2 bytes, and total is the next 2
        if (data.size < 4) {
            Log.d(
                TAG,
                "GATT: Ignoring paged data notification that is too short"
            )
            return
        }
        // toUByte stops sign extension. The bytes 0x01 0x80 give 256 + 128 = 384, not 256 − 128.
        val pageNo = (data[0].toUByte().toInt() shl 8) + data[1].toUByte().toInt()
        val totalPages = (data[2].toUByte().toInt() shl 8) + data[3].toUByte().toInt()

        this.totalPages = totalPages
        this.pageIndex = pageNo

        val payloadLength = data.size - 4

        if (pageNo == totalPages) { // this packet is the last in series, indicating no payload and is only meta data
            // Page 0 of 0 means there is nothing to transfer. The code goes straight to
            // unsubscribing and clearing, and the buffer is left as it is.
            if (totalPages == 0) {
                Log.d(
                    TAG,
                    "GATT: Ignoring notification when there are no pages"
                )
                completePagedData(peripheral)
                return
            }

            if (data.size < 6) {
                Log.d(
                    TAG,
                    "GATT: Ignoring termination page that is too short"
                )
                return
            }
            val totalLength = (data[4].toUByte().toInt() shl 8) + data[5].toUByte().toInt()
            // A non-zero length needs the two CRC bytes as well, so such a termination page must
            // be at least 8 bytes long.
            if (totalLength > 0 && data.size < 8) {
                Log.d(
                    TAG,
                    "GATT: Ignoring termination page without CRC"
                )
                return
            }
            // With a length of 0, crc and this.totalLength keep the values they had before.
            if (totalLength > 0) {
                crc = (data[6].toUByte().toInt() shl 8) + data[7].toUByte().toInt()
                this.totalLength = totalLength
                Log.d(
                    TAG,
                    "Ignoring CRC change for termination page with total length of 0"
                )
            }

            var hexString = BeaconClient.getInstance(context).bytesToHex(data)

            android.util.Log.d(
                TAG,
                "GATT Paged Data " +
                        pageNo +
                        " of " +
                        totalPages +
                        " with length " +
                        totalLength +
                        " and CRC 0x" +
                        String.format("%04X",crc) +
                        " rawbytes " +
                        hexString
            )

            // Trims or extends the buffer to the declared length. Example: 3 pages of 16 bytes
            // fill 48 bytes. A declared length of 40 keeps the first 40 bytes.
            resizePagedBuffer(totalLength)
            // Completion is only checked here, when the termination page arrives, by comparing the
            // number of distinct pages stored with the total.
            if (receivedPages.size == this.totalPages) {
                Log.d(
                    TAG,
                    "GATT: We have received all the pages.  We need to check the CRC"
                )
                completePagedData(peripheral)
            }
        } else if (pageNo <= totalPages) { // this is a paged packet with payload, which we store, and count received
            // The buffer is sized as if every payload page had this page's length. Example: a
            // 16-byte payload with 3 pages gives a 48-byte buffer.
            resizePagedBuffer(payloadLength * totalPages)
            val offset = payloadLength * pageNo // this is the location in the paged buffer where we are going to store data
            // A page is dropped rather than stored if it would write past the end of the buffer.
            if (offset < 0 || offset + payloadLength > pagedBuffer.size) {
                Log.d(
                    TAG,
                    "GATT: Ignoring page that does not fit the paged buffer"
                )
                return
            }
            for (i in 0 until payloadLength) {
                pagedBuffer[offset + i] = data[i + 4] // 5th byte onward is the payload for paged data
            }
            // The start callback fires when the first page is stored, and only if BeaconClient has
            // a listener.
            if (receivedPages.size == 0) {
                BeaconClient.getInstance(context).getListener()?.onDataTransferStart()
            }
            receivedPages.add(pageNo)

            android.util.Log.d(
                TAG,
                "GATT Paged Data has received " +
                        receivedPages.size +
                        " of " +
                        totalPages
            )
        } else {
            Log.d(
                TAG,
                "GATT: Ignoring illegal page"
            )
        }
    }

    /**
     * Keeps the first min(old, new) bytes, and any added space is zero-filled. Example: 0 to 48
     * copies nothing, and 48 to 40 copies 40. When the size is unchanged, nothing happens.
     */
    fun resizePagedBuffer(size: Int) {
        if (pagedBuffer.size != size) {
            val newArray = ByteArray(size)
            val copyLen =
                if (pagedBuffer.size < size) pagedBuffer.size else size
            if (pagedBuffer.size > 0) {
                for (i in 0..copyLen - 1) {
                    newArray[i] = pagedBuffer[i]
                }
            }
            pagedBuffer = newArray
        }
    }

    /**
     * The flag is set before posting, so notifications already queued behind this task are
     * ignored. The unsubscribe step then runs as its own handler task.
     */
    fun completePagedData(peripheral: android.bluetooth.BluetoothGatt) {
        clearingData = true
        gattHandler.post { postUnsubscribeAndClear(this) }
    }

    private fun postUnsubscribeAndClear(peripheral: BlePeripheral) {
        peripheral.postEvent("unsubscribe and clear")
    }

    /**
     * Turns on local routing, then writes the notification-enable value to the characteristic's
     * configuration descriptor. It returns true once that write has been issued.
     */
    fun subscribeToPagedData(): Boolean {
        updateStatus("subscribing to pagedDataChar")
        status = "subscribing"

        val characteristic =
            findCharacteristic(PAGED_DATA_CHAR_UUID)
        if (characteristic == null) {
            updateStatus("failed to subscribe to paged data char")
            Log.e(
                TAG,
                "GATT: failed to enable notifications - null char"
            )
            return false
        }
        gatt?.setCharacteristicNotification(characteristic, true)

        // Standard Bluetooth client characteristic configuration descriptor. Writing
        // ENABLE_NOTIFICATION_VALUE to it turns notifications on at the peripheral.
        val descriptor = characteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"))
        if (descriptor != null) {
            descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
            Log.d(
                TAG,
                "GATT: subscribing to tx char"
            )
            gatt?.writeDescriptor(descriptor)
            return true
        }
        this.updateStatus("failed to subscribe to paged data char")
        Log.e(TAG, "GATT: failed to enable notifications")
        return false
    }

    /**
     * Only turns off local routing. No descriptor is written here.
     */
    fun unsubscribeFromPagedData(): Boolean {
        this.updateStatus("unsubscribing to pagedDataChar")
        this.status = "unsubscribing"

        val characteristic =
            findCharacteristic(PAGED_DATA_CHAR_UUID)
        if (characteristic == null) {
            this.updateStatus("failed to unsubscribe to paged data char")
            Log.e(
                TAG,
                "GATT: failed to disable notifications - null char"
            )
            return false
        }

        gatt?.setCharacteristicNotification(characteristic, false)
        return true
    }

    /**
     * Copies uuid, properties, permissions and value into a new characteristic. The queued handler
     * then works on the bytes as they were when the callback ran, even if the original object's
     * value changes before the task runs.
     */
    override fun onCharacteristicChanged(gatt: android.bluetooth.BluetoothGatt?, characteristic: BluetoothGattCharacteristic?) {
        super.onCharacteristicChanged(gatt, characteristic)
        Log.d(TAG, "GATT: onCharacterisicChanged called.")
        val snapshot = characteristic?.let {
            BluetoothGattCharacteristic(it.uuid, it.properties, it.permissions).apply { value = it.value?.copyOf() }
        }
        gattHandler.post { this.handleCharacteristicChanged(this, snapshot, gatt) }
    }

    override fun onCharacteristicRead(
        gatt: android.bluetooth.BluetoothGatt?,
        characteristic: android.bluetooth.BluetoothGattCharacteristic?,
        status: Int
    ) {
        super.onCharacteristicRead(gatt, characteristic, status)
    }

    /**
     * The original characteristic is posted without a copy. The handler reads only its uuid.
     */
    override fun onCharacteristicWrite(
        gatt: android.bluetooth.BluetoothGatt?,
        characteristic: android.bluetooth.BluetoothGattCharacteristic?,
        status: Int
    ) {
        Log.d(TAG, "onCharacteristicWrite with status $status")
        super.onCharacteristicWrite(gatt, characteristic, status)
        gattHandler.post {
            this.handleCharacteristicWritten(
                this,
                characteristic,
                status
            )
        }
    }

    /**
     * Keys are millisecond timestamps and values are event kinds. Stale entries are removed one at
     * a time, and the key scan restarts after each removal, because removing from a HashMap while
     * iterating its keys throws ConcurrentModificationException. Two events in the same
     * millisecond share one key, and the later one overwrites the first.
     */
    fun recordConnectionEvent(event: String) {
        val curTime = Date().time
        // drop events older than an hour, restarting the scan after each removal
        outer@ while (true) {
            for (key in connStatEvents.keys) {
                // 60 × 60 × 1000 = 3,600,000 ms, which is one hour.
                if (curTime - key > (60 * 60 * 1000)) {
                    connStatEvents.remove(key)
                    continue@outer
                }
            }
            break
        }
        connStatEvents.put(curTime, event)
        var failures = 0;
        var successes = 0;
        var lastFailure: Long = 0;
        var lastSuccess: Long = 0;
        var lastRotation: Long = 0;
        var rotations = 0;
        var keys: Set<Long> = connStatEvents.keys
        // Counts each kind and keeps its latest timestamp. If a kind has no entry in the window,
        // its last time stays 0. Its "secs since" then prints curTime / 1000, the number of
        // seconds since the epoch.
        keys.forEach {
            val event = connStatEvents[it]
            if (event == "rotation") {
                rotations++
                if (it > lastRotation) {
                    lastRotation = it
                }
            }
            if (event == "success") {
                successes++
                if (it > lastSuccess) {
                    lastSuccess = it
                }
            }
            if (event == "fail") {
                failures++
                if (it > lastFailure) {
                    lastFailure = it
                }
            }
        }

        android.util.Log.d(
            TAG,
            "ConnStat event: " + event
        )
        android.util.Log.d(
            TAG,
            "ConnStat MAC: " + gatt?.device?.address + " bonded: " + (gatt?.device?.bondState ==
                    BluetoothDevice.BOND_BONDED)
        )
        android.util.Log.d(
            TAG,
            "ConnStat stats for the past hour:"
        )
        android.util.Log.d(
            TAG,
            "ConnStat failures   $failures"
        )
        android.util.Log.d(
            TAG,
            "ConnStat successes  $successes"
        )
        android.util.Log.d(
            TAG,
            "ConnStat rotations  $rotations"
        )
        android.util.Log.d(
            TAG,
            "ConnStat secs since last failure  " + (curTime - lastFailure) / 1000
        )
        android.util.Log.d(
            TAG,
            "ConnStat secs since last success  " + (curTime - lastSuccess) / 1000
        )
        android.util.Log.d(
            TAG,
            "ConnStat secs since last rotation " + (curTime - lastRotation) / 1000
        )
        connStatEvents.put(curTime, event)
    }

    /**
     * Initialised at construction, in declaration order, so it exists before any callback can call
     * recordConnectionEvent.
     */
    private val connStatEvents: HashMap<Long, String> = HashMap()
    override fun onConnectionStateChange(
        gatt: android.bluetooth.BluetoothGatt?,
        status: Int,
        newState: Int
    ) {
        super.onConnectionStateChange(gatt, status, newState)
        Log.d(
            TAG,
            "GATT: onConnectionStateChange: status: $status newState: $newState"
        )
        // All handling is posted, so connectionState changes in order with the events and
        // disconnects already queued.
        gattHandler.post {
        connectionState = newState
        when (newState) {
            BluetoothProfile.STATE_CONNECTED -> {
                this.recordConnectionEvent("success")
                updateStatus("connected")
                Log.i(
                    TAG,
                    "GATT: Conn: Connected"
                )
                this.status = "connected"
                // If the framework reports a different client object, that client is adopted, so
                // later calls go to the one reporting the connection.
                if (this.gatt != gatt) {
                    Log.e(
                        TAG,
                        "peripheralConnection instance changed unexpectedly"
                    )
                    this.gatt = gatt
                }
                characteristics = ArrayList()

                val bondState: Int? = this.gatt?.device?.bondState
                // bondState is null when gatt is null. Null is not equal to BOND_NONE, so that
                // case takes the "already done" branch.
                if (BluetoothDevice.BOND_NONE!!.equals(bondState)) {
                    Log.i(
                        TAG,
                        "GATT: Creating bond"
                    )
                    gattHandler.post { bondDevice(this) }
                } else {
                    Log.d(
                        TAG,
                        "GATT: Not creating bond... already done"
                    )
                }

                // Bonding and the MTU request are separate handler tasks, so a posted bond request
                // runs before the MTU request.
                gattHandler.post { requestMtu(this) }

            }
            BluetoothProfile.STATE_DISCONNECTED -> {
                this.updateStatus("disconnected")
                Log.d(
                    TAG,
                    "GATT: Conn: Disconnected"
                )
                this.status = "none"
                this.lastDisconnectDate = Date()

                Log.d(TAG, "Conn: Close()")
                // closeGatt runs as a later task, so the characteristics list below is emptied
                // before the client is closed.
                gattHandler.post { closeGatt(this) }
                this.characteristics = ArrayList()

            }
        }

        // A failure status counts as a failure whatever the new state is. A connected callback
        // with a failure status records both a success and a failure.
        if (status != BluetoothGatt.GATT_SUCCESS) {
            this.recordConnectionEvent("fail")
        }
        }
    }

    override fun onDescriptorRead(
        gatt: android.bluetooth.BluetoothGatt?,
        descriptor: BluetoothGattDescriptor?,
        status: Int
    ) {
        super.onDescriptorRead(gatt, descriptor, status)
        Log.e(TAG, "GATT: onDescriptorRead called.  Not implemented")
    }

    override fun onDescriptorWrite(
        gatt: android.bluetooth.BluetoothGatt?,
        descriptor: BluetoothGattDescriptor?,
        status: Int
    ) {
        super.onDescriptorWrite(gatt, descriptor, status)
        // Subscription progress is taken from the first notification, not from this callback,
        // which only logs.
        Log.d(TAG, "GATT: onDescriptorWrite called.")
    }

    override fun onMtuChanged(gatt: android.bluetooth.BluetoothGatt?, mtu: Int, status: Int) {
        super.onMtuChanged(gatt, mtu, status)
        Log.d(TAG, "MTU changed to $mtu")
        this.mtu = mtu
        // Discovery is started whatever the status, so a failed MTU request still moves the
        // session on.
        gattHandler.post { postDiscoverServices(this) }
    }

    override fun onServicesDiscovered(gatt: android.bluetooth.BluetoothGatt?, status: Int) {
        super.onServicesDiscovered(gatt, status)
        gattHandler.post { handleServicesDiscovered(status, this) }
    }

    /**
     * The receiver registration and connectGatt are posted in that order, so the receiver is in
     * place before the connection starts. status is set at once on the caller's thread.
     */
    fun connect(device: BluetoothDevice) {
        val pairingRequestFilter = IntentFilter(BluetoothDevice.ACTION_PAIRING_REQUEST)
        pairingRequestFilter.setPriority(999)
        gattHandler.post { context.registerReceiver(this.pairingReceiver, pairingRequestFilter) }

        status = "connecting"
        this.updateStatus("connecting...")
        android.util.Log.d(
            TAG,
            "GATT: Conn: CONNECTING request for device " +
                    device +
                    " with MAC " +
                    device.address
        )
        gattHandler.post { connectGatt(this, device) }
    }

    /**
     * May be called from any thread. The status changes at once, and the teardown runs on the
     * handler after the tasks already queued.
     */
    fun disconnect() {
        android.util.Log.d(
            TAG,
            "GATT: Conn: DISCONNECTING request"
        )
        status = "disconnecting"
        updateStatus("disconnecting...")
        gattHandler.post { disconnectGatt(this) }
    }

    /**
     * Every event goes through the handler, so it runs after all work already queued and never
     * inside the caller's stack.
     */
    fun postEvent(event: String, data: Any? = null) {
        gattHandler.post { runEvent(this, event) }
    }

    companion object {
        private val TAG = "BlePeripheral"
        /**
         * Service UUID looked up on discovery. The paged-data and clear-data characteristics below
         * must both exist in it.
         */
        private val SERVICE_UUID: UUID = UUID.fromString("75d9d09f-4f3f-47e9-adfe-95e4bcfd525a")
        private val PAGED_DATA_CHAR_UUID: UUID = UUID.fromString("75d9d09f-000c-47e9-adfe-95e4bcfd525a")
        private val CLEAR_STORED_DATA_CHAR_UUID: UUID =
            UUID.fromString("75d9d09f-000b-47e9-adfe-95e4bcfd525a")
        private val CHAR_UUID_1: UUID = UUID.fromString("75d9d09f-0001-47e9-adfe-95e4bcfd525a")
        private val CHAR_UUID_2: UUID = UUID.fromString("75d9d09f-0002-47e9-adfe-95e4bcfd525a")
        private val CHAR_UUID_3: UUID = UUID.fromString("75d9d09f-0003-47e9-adfe-95e4bcfd525a")
        private val CHAR_UUID_4: UUID = UUID.fromString("75d9d09f-0004-47e9-adfe-95e4bcfd525a")
        private val CHAR_UUID_5: UUID = UUID.fromString("75d9d09f-0005-47e9-adfe-95e4bcfd525a")
        private val CHAR_UUID_6: UUID = UUID.fromString("75d9d09f-0006-47e9-adfe-95e4bcfd525a")
        private val CHAR_UUID_7: UUID = UUID.fromString("75d9d09f-0007-47e9-adfe-95e4bcfd525a")
        private val CHAR_UUID_9: UUID = UUID.fromString("75d9d09f-0009-47e9-adfe-95e4bcfd525a")

        private val CHAR_UUID_8: UUID = UUID.fromString("75d9d09f-0008-47e9-adfe-95e4bcfd525a")
        private val CHAR_UUID_10: UUID = UUID.fromString("75d9d09f-000a-47e9-adfe-95e4bcfd525a")
    }
}
