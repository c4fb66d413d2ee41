package app.device;

import org.json.JSONObject;

import com.daldevo.abstractionsutils.utils.AnalyticsTracker;

/**
 * Adds a two-argument track on top of AnalyticsTracker.
 */
public interface EventTracker extends AnalyticsTracker {

    void track(String eventName, JSONObject parameters);

    abstract class DefaultImpls {

        // Fills in the default arguments whose bits are set in mask.
        public static void track(EventTracker tracker, String eventName, JSONObject parameters, int mask, Object marker) {
            // Any non-null marker throws; callers pass null.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: track");
            }
            // Mask bit 2 marks parameters as omitted, so null is sent instead.
            tracker.track(eventName, (mask & 2) != 0 ? null : parameters);
        }
    }
}
