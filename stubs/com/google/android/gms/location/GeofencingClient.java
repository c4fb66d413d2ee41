// Stand-in for Google Play services' GeofencingClient (play-services-location). Play services can't run here.
package com.google.android.gms.location;

import android.content.Context;

public class GeofencingClient {
    private final Context context;

    GeofencingClient(Context context) {
        this.context = context.getApplicationContext();
    }
}
