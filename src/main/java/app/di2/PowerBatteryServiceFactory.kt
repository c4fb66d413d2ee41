/*
 * Binds ServiceEvents to PowerBatteryServiceImpl, giving it a tracking controller and a
 * PowerManager, both resolved from Koin.
 */
package app.di2

import app.journey3.ServiceEvents
import com.daldevo.sensor.services.PowerBatteryServiceImpl
import org.koin.core.definition.Definition

internal val PowerBatteryServiceFactory: Definition<ServiceEvents> = {
    PowerBatteryServiceImpl(
        trackingController = get(),
        powerManager = get()
    )
}
