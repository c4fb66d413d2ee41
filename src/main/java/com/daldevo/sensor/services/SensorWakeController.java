package com.daldevo.sensor.services;

import androidx.lifecycle.l_2;

import com.daldevo.abstractionsutils.models.JourneyObject;

public interface SensorWakeController extends l_2 {
    /**
     * Every epochMillis in this interface is a wall-clock millisecond time. The bridges fill it
     * from System.currentTimeMillis().
     */
    boolean isJourneyStale(long epochMillis);

    boolean isSensorRunning();

    boolean shouldTryToStartSensorIfNotRunning(long epochMillis);

    void startSensorIfRequired(boolean force, JourneyObject.WakeTrigger trigger, boolean ignoreServiceCheck, long epochMillis);

    Object tryToRegisterDevice(boolean force, long epochMillis, JourneyObject.WakeTrigger trigger, mg.d_2 continuation);

    // Default-argument bridges: each set bit in the mask selects the default for that parameter.
    public abstract class DefaultImpls {
        /**
         * Bit 1 replaces epochMillis with the current time, read when the bridge runs rather than
         * when the caller built its arguments.
         */
        public static boolean shouldTryToStartSensorIfNotRunning(SensorWakeController controller, long epochMillis, int defaultsMask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: shouldTryToStartSensorIfNotRunning");
            } else {
                if ((defaultsMask & 1) != 0) {
                    epochMillis = System.currentTimeMillis();
                }

                return controller.shouldTryToStartSensorIfNotRunning(epochMillis);
            }
        }

        /**
         * force is bit 1 and has no default. Bits 2, 4 and 8 default trigger to null,
         * ignoreServiceCheck to false and epochMillis to now. Example: mask 14 keeps only the
         * caller's force.
         */
        public static void startSensorIfRequired(SensorWakeController controller, boolean force, JourneyObject.WakeTrigger trigger, boolean ignoreServiceCheck, long epochMillis, int defaultsMask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: startSensorIfRequired");
            } else {
                if ((defaultsMask & 2) != 0) {
                    trigger = null;
                }

                if ((defaultsMask & 4) != 0) {
                    ignoreServiceCheck = false;
                }

                if ((defaultsMask & 8) != 0) {
                    epochMillis = System.currentTimeMillis();
                }

                controller.startSensorIfRequired(force, trigger, ignoreServiceCheck, epochMillis);
            }
        }

        /**
         * The parameter order differs from startSensorIfRequired. Here epochMillis is bit 2 and
         * trigger is bit 4, so masks cannot be reused between the two.
         */
        public static Object tryToRegisterDevice(SensorWakeController controller, boolean force, long epochMillis, JourneyObject.WakeTrigger trigger, mg.d_2 continuation, int defaultsMask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: tryToRegisterDevice");
            } else {
                if ((defaultsMask & 2) != 0) {
                    epochMillis = System.currentTimeMillis();
                }

                if ((defaultsMask & 4) != 0) {
                    trigger = null;
                }

                return controller.tryToRegisterDevice(force, epochMillis, trigger, continuation);
            }
        }
    }
}
