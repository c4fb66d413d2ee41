package analytics

import com.daldevo.abstractionsutils.utils.AnalyticsService
import logging.AppLogger
import org.json.JSONObject
import org.koin.core.context.GlobalContext

/**
 * Named events with their parameters, for code that has no AnalyticsService at hand. Each event
 * goes to the app log and, once Koin provides an AnalyticsService, to its track, each parameter as its text.
 */
object Analytics {

    fun track(eventName: String, parameters: Map<String, *> = emptyMap<String, Any>()) {
        AppLogger.info("$eventName $parameters")
        GlobalContext.getOrNull()?.getOrNull<AnalyticsService>()?.track(eventName, JSONObject(parameters.mapValues { it.value?.toString() }))
    }

    fun logEvent(eventName: String, parameters: Map<String, *> = emptyMap<String, Any>()) = track(eventName, parameters)

    fun trackEvent(eventName: String, parameters: Map<String, *> = emptyMap<String, Any>()) = track(eventName, parameters)

    fun log(eventName: String, parameters: Map<String, *> = emptyMap<String, Any>()) = track(eventName, parameters)
}
