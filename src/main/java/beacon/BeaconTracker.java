package beacon;

import android.content.Intent;

import app.device.AppConfig;
import app.device.DateUtils;

import org.altbeacon.beacon.Region;

import state.BeaconState;

public interface BeaconTracker {
    public abstract class Defaults {
        /**
         * Fills in omitted arguments. Bit 2 of i2 marks j as omitted, and j then becomes the
         * current time in milliseconds. A non-null obj always throws.
         */
        public static BeaconState getBeaconStateBeforeFromIntent$default(BeaconTracker beaconTracker, Intent intent, long j, int i2, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getBeaconStateBeforeFromIntent");
            } else {
                if ((i2 & 2) != 0) {
                    j = System.currentTimeMillis();
                }
                return beaconTracker.getBeaconStateBeforeFromIntent(intent, j);
            }
        }

        /**
         * Same defaulting as the before variant: i2 & 2 replaces j with the current time.
         */
        public static BeaconState getBeaconStateNowFromIntent$default(BeaconTracker beaconTracker, Intent intent, long j, int i2, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getBeaconStateNowFromIntent");
            } else {
                if ((i2 & 2) != 0) {
                    j = System.currentTimeMillis();
                }
                return beaconTracker.getBeaconStateNowFromIntent(intent, j);
            }
        }

        /**
         * Bit 1 of i2 marks str as omitted. str then becomes the current time from formatIsoUtc
         * with the configured locale. For example, i2 = 1 discards the str that was passed.
         */
        public static long howManySecondsSinceBeaconLastSeen$default(BeaconTracker beaconTracker, String str, int i2, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: howManySecondsSinceBeaconLastSeen");
            } else {
                if ((i2 & 1) != 0) {
                    str = DateUtils.INSTANCE.formatIsoUtc(System.currentTimeMillis(), AppConfig.INSTANCE.getLocale());
                }
                return beaconTracker.howManySecondsSinceBeaconLastSeen(str);
            }
        }
    }

    int getBeaconId();

    BeaconState getBeaconState(String str);

    BeaconState getBeaconStateBeforeFromIntent(Intent intent, long j);

    BeaconState getBeaconStateFor(boolean z, String str);

    BeaconState getBeaconStateNowFromIntent(Intent intent, long j);

    String getName();

    String getUuid();

    MonitoredBeacon getLastState();

    MonitoredBeacon getState();

    long getLastSeenTime();

    void setScanMode(int i2);

    void setMonitoring(boolean z);

    boolean isMonitoring();

    boolean isRunning();

    boolean isActive();

    boolean isReady();

    void reset();

    boolean setBeaconToMonitor(MonitoredBeacon beacon);

    void removeBeacon(String str);

    void deleteBeacon(String str);

    int getCount();

    boolean registerRegion(MonitoredBeacon beacon);

    String getStatus();

    boolean hasFlag(int i2);

    String getAction();

    Intent createIntent(boolean z, int i2, Region region, String str);

    void setForeground(boolean z);

    boolean handleIntent(Intent intent);

    /**
     * str is a timestamp string, as the default built in Defaults shows.
     */
    long howManySecondsSinceBeaconLastSeen(String str);
}
