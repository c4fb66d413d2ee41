/*
 * Adapts Crashlytics event logging onto an AnalyticsConnector, passing each event name and Bundle
 * through unchanged under the fixed origin "clx".
 */
package app.analytics;

import android.os.Bundle;

import com.google.firebase.analytics.connector.AnalyticsConnector;
import com.google.firebase.crashlytics.internal.analytics.AnalyticsEventLogger;

public class AnalyticsForwarder implements AnalyticsEventLogger {

    private final AnalyticsConnector analytics;

    public AnalyticsForwarder(AnalyticsConnector analytics) {
        this.analytics = analytics;
    }

    @Override
    public void logEvent(String eventName, Bundle args) {
        analytics.logEvent("clx", eventName, args);
    }
}
