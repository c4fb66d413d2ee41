package app.di2

import com.daldevo.sensor.receiver.CallReceiver
import org.koin.dsl.module

internal val CallReceiverFactory = module {
    // One receiver instance is shared by every caller that injects it.
    single { CallReceiver(analyticsService = get()) }
}
