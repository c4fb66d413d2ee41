/*
 * Callback receiving a connection notice and delivered GeofenceEvent objects.
 */
package app.journey3;

import com.daldevo.abstractionsutils.models.GeofenceEvent;

public interface GeofenceListener {
    void onConnected();

    void onGeofenceEvent(GeofenceEvent event);
}
