/*
 * Declares operations for starting, stopping and releasing beacon ranging, setting range
 * notifiers, and feeding sets of beacon configs into an Rx emitter.
 */
package beacon;

import io.reactivex.ObservableEmitter;

import java.util.Set;

import org.altbeacon.beacon.RangeNotifier;

public interface RangingManager {
    void setEddystoneNotifier(RangeNotifier rangeNotifier);

    boolean isRanging();

    void release();

    void setBeaconNotifier(RangeNotifier rangeNotifier);

    void stopAllRanging();

    void startEddystoneRanging();

    void subscribeRanging(ObservableEmitter<Set<BeaconConfig>> observableEmitter);
}
