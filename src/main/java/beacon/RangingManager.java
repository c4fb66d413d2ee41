package beacon;

import io.reactivex.ObservableEmitter;

import java.util.Set;

import org.altbeacon.beacon.RangeNotifier;

/**
 * Starts and stops ranging and manages the registered range notifiers.
 */
public interface RangingManager {
    void addRangeNotifier(RangeNotifier rangeNotifier);

    boolean isRanging();

    void release();

    void removeRangeNotifier(RangeNotifier rangeNotifier);

    void startRanging();

    void stopRanging();

    void subscribeRanging(ObservableEmitter<Set<BeaconConfig>> observableEmitter);
}
