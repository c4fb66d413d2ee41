package app.analytics;

import android.os.Bundle;

/**
 * <p>Interface for listeners to analytics events.</p>
 */
public interface EventListener {
    /**
     * <p>Called when an event is raised.</p>
     *
     * @param event name of event raised
     * @param args any extra parameters to the event
     */
    void onEvent(String event, Bundle args);
}
