package app.di2

import beacon.BeaconAppIdentifiers
import org.altbeacon.beacon.Identifier

/**
 * The identifiers the beacon detector and its ranging monitor use: the Eddystone namespace of the BLE
 * sensor beacon (the one BeaconClient and BlePeripheral name) and the iBeacon UUID of the app's
 * beacons, BeaconClient's beaconUuid.
 */
fun beaconRegion(): BeaconAppIdentifiers = BeaconAppIdentifiers(
    namespaceId = Identifier.parse("0x75d9d09f4f3f47e9adfe"),
    sensorBeaconUuid = "0x75d9d09f4f3f47e9adfe",
    bleBeaconUuid = Identifier.parse("75d9d09f-4f3f-47e9-adfe-95e4bcfd525a"),
)
