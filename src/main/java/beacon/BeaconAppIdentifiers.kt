/*
 * Groups the namespace, sensor beacon UUID and BLE beacon identifiers.
 */
package beacon

import org.altbeacon.beacon.Identifier

data class BeaconAppIdentifiers(
    val namespaceId: Identifier,
    val sensorBeaconUuid: String,
    val bleBeaconUuid: Identifier,
)
