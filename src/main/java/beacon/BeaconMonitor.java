package beacon;

import android.content.IntentFilter;

import io.reactivex.ObservableEmitter;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import app.device.Preferences;

import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.RangeNotifier;

public interface BeaconMonitor extends MonitorNotifier, RangeNotifier {
    public final Constants holder = Constants.instance;

    public final class Constants {
        static final Constants instance = new Constants();
        /**
         * SimpleDateFormat is not thread-safe, and this one instance is shared through
         * getIsoFormat. Concurrent callers need to synchronize on it.
         */
        private static final SimpleDateFormat isoFormat;

        static {
            // The literal 'Z' is only correct because the zone is set to UTC below.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            isoFormat = format;
        }

        private Constants() {
        }

        public final SimpleDateFormat getIsoFormat() {
            return isoFormat;
        }

        /**
         * Returns a new filter on each call, matching the status event action.
         */
        public final IntentFilter getStatusFilter() {
            return new IntentFilter("com.quaravik.beacon-module.ACTION.STATUS_EVENT");
        }
    }

    public abstract class MonitorDefaults {
        /**
         * Bit 1 defaults beacon to the tracker's current state. Bit 2 defaults z to false, and bit
         * 4 defaults z2 to false. For example, i2 = 6 keeps beacon but clears both flags.
         */
        public static void startMonitoringForBeacon$default(BeaconMonitor beaconMonitor, MonitoredBeacon beacon, boolean z, boolean z2, int i2, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: startMonitoringForBeacon");
            }
            MonitoredBeacon beaconToMonitor = (i2 & 1) != 0 ? beaconMonitor.getBeaconService().getState() : beacon;
            boolean z3 = false;
            boolean z4 = (i2 & 2) != 0 ? false : z;
            if ((i2 & 4) == 0) {
                z3 = z2;
            }
            beaconMonitor.startMonitoring(beaconToMonitor, z4, z3);
        }

        /**
         * Bit 1 of i2 replaces the emitter with null.
         */
        public static void startScanningDefaults$default(BeaconMonitor beaconMonitor, ObservableEmitter observableEmitter, int i2, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: startScanning");
            }
            beaconMonitor.startScanning((i2 & 1) != 0 ? null : observableEmitter);
        }
    }

    BeaconTracker getBeaconService();

    String getStatus();

    boolean isBluetoothEnabled();

    boolean isMonitoring();

    boolean isReady();

    boolean isScanning();

    void startMonitoring(MonitoredBeacon beacon, boolean z, boolean z2);

    void startRanging();

    void startScanning(ObservableEmitter observableEmitter);

    void stopMonitoring();

    void stopScanning();

    void updateState(Preferences preferences);
}
