/*
 * Callback interface signalling that the map has loaded, with no arguments.
 */
package maps.internal;

import android.os.IInterface;

public interface MapLoadedCallback extends IInterface {
    void onMapLoaded();
}
