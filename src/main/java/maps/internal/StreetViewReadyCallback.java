/*
 * Callback interface that hands over a panorama delegate once it is ready.
 */
package maps.internal;

import android.os.IInterface;

public interface StreetViewReadyCallback extends IInterface {
    void onStreetViewPanoramaReady(StreetViewPanoramaDelegate streetViewPanoramaDelegate);
}
