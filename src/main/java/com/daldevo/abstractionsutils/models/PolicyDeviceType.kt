/*
 * Device kinds whose ordinals, from None at 0 to BLESensor at 5, are stored in
 * UserAssociationObject.deviceType.
 */
package com.daldevo.abstractionsutils.models

enum class PolicyDeviceType {
    None,
    FittedBox,
    OBD,
    BeaconSensor,
    BMD,
    BLESensor
}
