/*
 * Listener interface for indoor events: a building taking focus, and a level being activated with
 * the affected building.
 */
package maps.internal;

import android.os.IInterface;

import ipc.IndoorBuildingDelegate;

public interface IndoorStateChangeListener extends IInterface {
    void onIndoorBuildingFocused();

    void onIndoorLevelActivated(IndoorBuildingDelegate building);
}
