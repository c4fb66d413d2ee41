package app.device

import com.daldevo.abstractionsutils.utils.AnalyticsTracker
import org.json.JSONObject

/**
 * Adds a named event on top of AnalyticsTracker; omitted parameters are sent as null.
 */
interface EventTracker : AnalyticsTracker {

    fun track(eventName: String, parameters: JSONObject? = null)
}
