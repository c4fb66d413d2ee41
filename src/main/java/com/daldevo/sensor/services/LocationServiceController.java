package com.daldevo.sensor.services;

import android.content.Intent;

import app.journey3.ChangeListener;

import app.journey4.LocationRecorderDelegate;

public interface LocationServiceController extends ChangeListener, LocationRecorderDelegate {
    void bindService(QuaravikLocationService service);

    void unbindService(QuaravikLocationService service);

    void startService();

    void stopTracking();

    void setConfig(LocationServiceConfig config);

    LocationServiceConfig getConfig();

    Object handleIntent(Intent intent, mg.d_2 continuation);

    void logAction(String action);

    Object handleJourneyEndFromIntent(Intent intent, boolean endTracking, boolean upload, mg.d_2 continuation);

    Object handleJourneyEnd(boolean endTracking, boolean upload, boolean showOnMap, mg.d_2 continuation);

    boolean isValidAction(Intent intent, String startAction, int startId, int startStickyId);

    void onDestroy();

    void stopLocationUpdates();

    void release();

    // Default-argument bridges: each set bit in the mask selects the default for that parameter.
    public abstract class DefaultImpls {
        /**
         * Bits 1, 2 and 4 map to endTracking, upload and showOnMap, with defaults true, true and
         * false. Example: mask 5 forces endTracking true and showOnMap false but keeps the
         * caller's upload.
         */
        public static Object handleJourneyEnd(LocationServiceController controller, boolean endTracking, boolean upload, boolean showOnMap, mg.d_2 continuation, int defaultsMask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: handleJourneyEnd");
            } else {
                if ((defaultsMask & 1) != 0) {
                    endTracking = true;
                }

                if ((defaultsMask & 2) != 0) {
                    upload = true;
                }

                if ((defaultsMask & 4) != 0) {
                    showOnMap = false;
                }

                return controller.handleJourneyEnd(endTracking, upload, showOnMap, continuation);
            }
        }

        /**
         * intent occupies bit 1 and has no default, so endTracking is bit 2 and upload is bit 4,
         * both defaulting to true. A mask built for handleJourneyEnd means something else here.
         */
        public static Object handleJourneyEndFromIntent(LocationServiceController controller, Intent intent, boolean endTracking, boolean upload, mg.d_2 continuation, int defaultsMask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: handleJourneyEndFromIntent");
            } else {
                if ((defaultsMask & 2) != 0) {
                    endTracking = true;
                }

                if ((defaultsMask & 4) != 0) {
                    upload = true;
                }

                return controller.handleJourneyEndFromIntent(intent, endTracking, upload, continuation);
            }
        }
    }
}
