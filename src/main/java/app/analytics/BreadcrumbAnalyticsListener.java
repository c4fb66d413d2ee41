package app.analytics;

import android.os.Bundle;

import com.google.firebase.crashlytics.internal.Logger;
import com.google.firebase.crashlytics.internal.breadcrumbs.BreadcrumbHandler;
import com.google.firebase.crashlytics.internal.breadcrumbs.BreadcrumbSource;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Listener of analytics events that passes them on as breadcrumbs to a registered handler.</p>
 */
public class BreadcrumbAnalyticsListener implements EventListener, BreadcrumbSource {

    /**
     * Produces {"name":event,"parameters":{...}}. An empty Bundle gives "parameters":{}, and a
     * null Bundle throws NullPointerException.
     */
    private static String toEventJson(String eventName, Bundle params) throws JSONException {
        final JSONObject event = new JSONObject();
        final JSONObject value = new JSONObject();

        for (String key : params.keySet()) {
            value.put(key, params.get(key));
        }

        event.put("name", eventName);
        event.put("parameters", value);

        return event.toString();
    }

    private BreadcrumbHandler sink;

    @Override
    public void registerBreadcrumbHandler(BreadcrumbHandler crashSink) {
        sink = crashSink;
        Logger.getLogger().d("Registered Firebase Analytics event receiver for breadcrumbs");
    }

    @Override
    public void onEvent(String event, Bundle params) {
        // Read once so a concurrent register cannot swap the sink between the null check and the
        // call.
        final BreadcrumbHandler currentSink = sink;
        /*
         * Once a sink is registered, serialize the event and send it to the sink, which keeps it as a breadcrumb.
         */
        if (currentSink != null) {
            String prefix = "$A$:";
            try {
                currentSink.handleBreadcrumb(prefix + toEventJson(event, params));
            } catch (JSONException ex) {
                Logger.getLogger().w("Unable to serialize Firebase Analytics event to breadcrumb.");
            }
        }
    }
}
