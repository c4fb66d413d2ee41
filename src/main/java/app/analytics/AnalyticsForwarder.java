package app.analytics;

import android.os.Bundle;

import eventlog.EventLogger;

public class AnalyticsForwarder implements AnalyticsEventSink {

    private final EventLogger analytics;

    public AnalyticsForwarder(EventLogger analytics) {
        this.analytics = analytics;
    }

    /**
     * Every event is logged under the fixed origin "clx", whatever its name.
     */
    @Override
    public void logEvent(String eventName, Bundle args) {
        analytics.logEvent("clx", eventName, args);
    }
}
