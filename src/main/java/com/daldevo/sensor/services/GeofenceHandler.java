package com.daldevo.sensor.services;

import com.daldevo.abstractionsutils.models.GeofenceEvent;

import app.device.AppConfig;
import app.device.DateUtils;

public interface GeofenceHandler {
    boolean isInsideGeofence();

    boolean isGeofenceActive();

    boolean isEntered();

    boolean isExited();

    boolean isDwelling();

    String getGeofenceId();

    void geofenceJustCrossed(GeofenceEvent eventType, String timestamp);

    void clearGeofence(String geofenceId);

    // Default-argument bridges: each set bit in the mask selects the default for that parameter.
    public abstract class DefaultImpls {
        /**
         * Bit 2 defaults timestamp to the current time, formatted as ISO UTC with the AppConfig
         * locale. This records when the bridge ran, not when the geofence was crossed. eventType
         * has no default.
         */
        public static void geofenceJustCrossed(GeofenceHandler handler, GeofenceEvent eventType, String timestamp, int defaultsMask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: geofenceJustCrossed");
            } else {
                if ((defaultsMask & 2) != 0) {
                    timestamp = DateUtils.INSTANCE.formatIsoUtc(System.currentTimeMillis(), AppConfig.INSTANCE.getLocale());
                }

                handler.geofenceJustCrossed(eventType, timestamp);
            }
        }
    }
}
