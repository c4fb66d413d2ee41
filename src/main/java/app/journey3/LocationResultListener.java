/*
 * Single-method callback that is handed a Play services GeofencingEvent.
 */
package app.journey3;

public interface LocationResultListener {
    void onLocationResult(com.google.android.gms.location.GeofencingEvent geofencingEvent);
}
