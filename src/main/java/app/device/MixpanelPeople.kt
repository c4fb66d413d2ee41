package app.device

import com.mixpanel.android.mpmetrics.MixpanelAPI
import org.json.JSONObject

/** Stores each key of properties on the identified user's Mixpanel profile. */
fun setPeopleProperties(mixpanelAPI: MixpanelAPI, properties: JSONObject) {
    mixpanelAPI.people.set(properties)
}
