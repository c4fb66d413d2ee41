package com.daldevo.abstractionsutils.utils;

import org.json.JSONObject;

/**
 * Each track method takes one event enum and a JSON payload that may be null. The bridges below
 * pass null when the payload is left to its default.
 */
public interface AnalyticsTracker {
    void trackEvent(AnalyticsService.TrackedEvent event, JSONObject params);

    void trackLink(AnalyticsService.LinkEvent event, JSONObject params);

    void trackScreen(AnalyticsService.Screen screen, JSONObject params);

    void trackBeacon(AnalyticsService.BeaconEvent event, JSONObject params);

    void trackActivation(AnalyticsService.ActivationEvent event, JSONObject params);

    void trackAccount(AnalyticsService.AccountEvent event, JSONObject params);

    void trackPhoneCall(AnalyticsService.PhoneCallEvent event, JSONObject params);

    void trackJourney(AnalyticsService.JourneyEvent event, JSONObject params);

    void trackScroll(AnalyticsService.ScrollEvent event, JSONObject params);

    void trackObd(AnalyticsService.ObdEvent event, JSONObject params);

    // Default-argument bridges: each set bit in the mask selects the default for that parameter.
    public abstract class DefaultImpls {
        /**
         * Only bit 2 is read here, and it stands for params; the event has no default. Any
         * non-null superCall throws instead of dispatching to the tracker.
         */
        public static void trackAccount(AnalyticsTracker tracker, AnalyticsService.AccountEvent event, JSONObject params, int defaultsMask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: track");
            } else {
                // Example: mask 2 or 3 discards the params passed in and sends null, while mask 0
                // or 1 keeps the caller's params.
                if ((defaultsMask & 2) != 0) {
                    params = null;
                }

                // The call goes through the interface, so the tracker's own trackAccount runs.
                tracker.trackAccount(event, params);
            }
        }

        /**
         * This bridge and the ones below follow the trackAccount rule: bit 2 forces params to
         * null, and superCall must be null.
         */
        public static void trackActivation(AnalyticsTracker tracker, AnalyticsService.ActivationEvent event, JSONObject params, int defaultsMask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: track");
            } else {
                if ((defaultsMask & 2) != 0) {
                    params = null;
                }

                tracker.trackActivation(event, params);
            }
        }

        public static void trackBeacon(AnalyticsTracker tracker, AnalyticsService.BeaconEvent event, JSONObject params, int defaultsMask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: track");
            } else {
                if ((defaultsMask & 2) != 0) {
                    params = null;
                }

                tracker.trackBeacon(event, params);
            }
        }

        public static void trackLink(AnalyticsTracker tracker, AnalyticsService.LinkEvent event, JSONObject params, int defaultsMask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: track");
            } else {
                if ((defaultsMask & 2) != 0) {
                    params = null;
                }

                tracker.trackLink(event, params);
            }
        }

        public static void trackJourney(AnalyticsTracker tracker, AnalyticsService.JourneyEvent event, JSONObject params, int defaultsMask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: track");
            } else {
                if ((defaultsMask & 2) != 0) {
                    params = null;
                }

                tracker.trackJourney(event, params);
            }
        }

        public static void trackObd(AnalyticsTracker tracker, AnalyticsService.ObdEvent event, JSONObject params, int defaultsMask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: track");
            } else {
                if ((defaultsMask & 2) != 0) {
                    params = null;
                }

                tracker.trackObd(event, params);
            }
        }

        public static void trackPhoneCall(AnalyticsTracker tracker, AnalyticsService.PhoneCallEvent event, JSONObject params, int defaultsMask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: track");
            } else {
                if ((defaultsMask & 2) != 0) {
                    params = null;
                }

                tracker.trackPhoneCall(event, params);
            }
        }

        /**
         * Takes a Screen rather than an event, but the mask rule is unchanged.
         */
        public static void trackScreen(AnalyticsTracker tracker, AnalyticsService.Screen screen, JSONObject params, int defaultsMask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: track");
            } else {
                if ((defaultsMask & 2) != 0) {
                    params = null;
                }

                tracker.trackScreen(screen, params);
            }
        }
    }
}
