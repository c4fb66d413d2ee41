/*
 * Looks up the beacon id for the device id held by authDataSource, returning whatever
 * loginManager.getBeaconId gives, typed as Any?.
 */
package com.quaravik.sensor.basedata.usecases

import com.quaravik.sensor.basedata.AuthDataSource
import com.quaravik.sensor.basedata.LoginManager

class GetBeaconIdUseCase (
    val loginManager: LoginManager,
    val authDataSource: AuthDataSource,
) {

    suspend operator fun invoke(): Any? {
        val beaconId = loginManager.getBeaconId(authDataSource.deviceId)
        return beaconId
    }
}
