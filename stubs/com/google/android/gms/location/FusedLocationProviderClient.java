// Stand-in for Google Play services' FusedLocationProviderClient (play-services-location). Play services can't run
// here; the app's location fixes come from Android's LocationManager, which a run feeds.
package com.google.android.gms.location;

import android.content.Context;

public class FusedLocationProviderClient {
    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context.getApplicationContext();
    }
}
