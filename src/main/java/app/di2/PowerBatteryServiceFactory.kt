package app.di2

import app.journey3.ServiceEvents
import com.daldevo.sensor.services.PowerBatteryServiceImpl
import org.koin.dsl.module

internal val PowerBatteryServiceFactory = module {
    // Exposed as ServiceEvents. powerManager resolves to the PowerManager single from
    // PowerManagerFactory.
    single<ServiceEvents> {
        PowerBatteryServiceImpl(
            locationServiceController = get(),
            trackingController = get(),
            journeyStatus = get(),
            powerManager = get()
        )
    }
}
