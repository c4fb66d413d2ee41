/*
 * Builds a CallReceiver for Koin, resolving its trackingUtil from the container.
 */
package app.di2

import com.daldevo.sensor.receiver.CallReceiver
import org.koin.core.definition.Definition

internal val CallReceiverFactory: Definition<CallReceiver> = {
    CallReceiver(trackingUtil = get())
}
