package com.daldevo.sensor.services;

import app.journey3.CarSpeedListener;

import app.journey3.MonitorCallback;

public interface SpeedTracker extends MonitorCallback {
    boolean isSpeedTracking();

    void stopSpeedTracking();

    void trackLocationSpeed(int intervalMillis, CarSpeedListener onChange);

    boolean hasSpeedFix();

    // Default-argument bridges: each set bit in the mask selects the default for that parameter.
    public abstract class DefaultImpls {
        /**
         * Bit 1 sets intervalMillis to 300. Example: mask 1 with 1000 passes 300. onChange has no
         * default.
         */
        public static void trackLocationSpeed(SpeedTracker tracker, int intervalMillis, CarSpeedListener onChange, int defaultsMask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: trackLocationSpeed");
            } else {
                if ((defaultsMask & 1) != 0) {
                    intervalMillis = 300;
                }

                tracker.trackLocationSpeed(intervalMillis, onChange);
            }
        }
    }
}
