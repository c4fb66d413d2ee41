package app.di2

import com.quaravik.sensor.basedata.AuthDataSource
import com.daldevo.sensor.services.LocationServiceConfig

/** The location service's recording settings for the logged-in user's policy and device. */
fun locationServiceConfig(authDataSource: AuthDataSource): LocationServiceConfig =
    LocationServiceConfig(
        policyNumber = authDataSource.policyNumber,
        deviceId = authDataSource.deviceId,
        authorisation = authDataSource.authToken,
        partnerName = authDataSource.partnerName
    )
