package app.journey3;

import app.device.AppConfig;
import app.device.DateUtils;

import com.daldevo.sensor.services.SpeedTracker;

public interface CarSpeedListener {
    void onUserMovedAtCarSpeed(SpeedTracker tracker, String timestamp);

    abstract class DefaultImpls {
        // Fills in the current time as timestamp when the caller left it out
        public static void onUserMovedAtCarSpeed$default(CarSpeedListener listener, SpeedTracker tracker, String timestamp, int mask, Object marker) {
            // A non-null marker means a super call with default arguments, and that is always
            // refused.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: userMovedAtCarSpeed");
            } else {
                // Mask bit value 2 marks the timestamp (the second parameter) as omitted. Whatever
                // was passed is replaced with the current time in the app locale.
                if ((mask & 2) != 0) {
                    timestamp = DateUtils.INSTANCE.formatIsoUtc(System.currentTimeMillis(), AppConfig.INSTANCE.getLocale());
                }

                listener.onUserMovedAtCarSpeed(tracker, timestamp);
            }
        }
    }
}
