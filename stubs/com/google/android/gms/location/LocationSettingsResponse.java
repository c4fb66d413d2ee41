// Stand-in for Google Play services' LocationSettingsResponse (play-services-location). Play services can't run here:
// the SettingsClient stand-in answers with it when the device's location settings are satisfied.
package com.google.android.gms.location;

public class LocationSettingsResponse {
    LocationSettingsResponse() {
    }
}
