package com.daldevo.sensor.services;

public interface ForegroundServiceController {
    void startLocationServiceIfRequired(boolean force, LocationServiceConfig config, String action);

    void tellLocationService(LocationServiceConfig config, String action, boolean forceIfNecessary);

    // Default-argument bridges: each set bit in the mask selects the default for that parameter.
    public abstract class DefaultImpls {
        /**
         * Bits 1, 2 and 4 default force to false, config to null and action to the start-listening
         * action. Example: mask 7 starts with no config and that action.
         */
        public static void startLocationServiceIfRequired(ForegroundServiceController controller, boolean force, LocationServiceConfig config, String action, int defaultsMask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: startLocationServiceIfRequired");
            } else {
                if ((defaultsMask & 1) != 0) {
                    force = false;
                }

                if ((defaultsMask & 2) != 0) {
                    config = null;
                }

                if ((defaultsMask & 4) != 0) {
                    // The action name is written out as a literal, so it does not follow a rename
                    // of the service class.
                    action = "com.daldevo.sensor.services.QuaravikLocationService.ACTION_START_LISTENING";
                }

                controller.startLocationServiceIfRequired(force, config, action);
            }
        }

        /**
         * Only forceIfNecessary (bit 4) has a default, false. config and action are always taken
         * from the caller.
         */
        public static void tellLocationService(ForegroundServiceController controller, LocationServiceConfig config, String action, boolean forceIfNecessary, int defaultsMask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: tellLocationService");
            } else {
                if ((defaultsMask & 4) != 0) {
                    forceIfNecessary = false;
                }

                controller.tellLocationService(config, action, forceIfNecessary);
            }
        }
    }
}
