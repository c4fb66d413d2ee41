// Stand-in for Google Play services' GeofencingEvent (play-services-location): what a geofence broadcast to the
// registered PendingIntent carries (written by the stand-in GeofencingClient), read back from the intent.
package com.google.android.gms.location;

import android.content.Intent;
import android.location.Location;
import java.util.ArrayList;
import java.util.List;

/**
 * Packs a transition, geofences and location into intent extras, one parallel array per geofence
 * property, which fromIntent rebuilds as Geofence.Circle objects. An intent with neither
 * transition nor error-code extra gives null, and a missing error code reads as -1, meaning no
 * error.
 */
public class GeofencingEvent {
    static final String EXTRA_TRANSITION = "com.google.android.location.intent.extra.transition";
    static final String EXTRA_ERROR_CODE = "gms_error_code";
    static final String EXTRA_IDS = "com.google.android.location.intent.extra.geofence_ids";
    static final String EXTRA_LATITUDES = "com.google.android.location.intent.extra.geofence_latitudes";
    static final String EXTRA_LONGITUDES = "com.google.android.location.intent.extra.geofence_longitudes";
    static final String EXTRA_RADII = "com.google.android.location.intent.extra.geofence_radii";
    static final String EXTRA_TRANSITION_TYPES = "com.google.android.location.intent.extra.geofence_transition_types";
    static final String EXTRA_LOCATION = "com.google.android.location.intent.extra.triggering_location";

    private final int errorCode;
    private final int geofenceTransition;
    private final List<Geofence> triggeringGeofences;
    private final Location triggeringLocation;

    private GeofencingEvent(int errorCode, int geofenceTransition, List<Geofence> triggeringGeofences, Location triggeringLocation) {
        this.errorCode = errorCode;
        this.geofenceTransition = geofenceTransition;
        this.triggeringGeofences = triggeringGeofences;
        this.triggeringLocation = triggeringLocation;
    }

    /** Null when the intent carries no geofencing data. */
    public static GeofencingEvent fromIntent(Intent intent) {
        if (intent == null || !(intent.hasExtra(EXTRA_TRANSITION) || intent.hasExtra(EXTRA_ERROR_CODE))) return null;
        int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, -1);
        int transition = intent.getIntExtra(EXTRA_TRANSITION, -1);
        List<Geofence> geofences = null;
        String[] ids = intent.getStringArrayExtra(EXTRA_IDS);
        if (ids != null) {
            double[] latitudes = intent.getDoubleArrayExtra(EXTRA_LATITUDES);
            double[] longitudes = intent.getDoubleArrayExtra(EXTRA_LONGITUDES);
            float[] radii = intent.getFloatArrayExtra(EXTRA_RADII);
            int[] types = intent.getIntArrayExtra(EXTRA_TRANSITION_TYPES);
            geofences = new ArrayList<>();
            for (int i = 0; i < ids.length; i++) {
                // Entry i of every array belongs to ids[i], so each array needs at least
                // ids.length entries.
                geofences.add(new Geofence.Circle(ids[i], latitudes[i], longitudes[i], radii[i], types[i]));
            }
        }
        return new GeofencingEvent(errorCode, transition, geofences, intent.getParcelableExtra(EXTRA_LOCATION));
    }

    static Intent toIntent(int transition, List<Geofence> geofences, Location location) {
        int n = geofences.size();
        String[] ids = new String[n];
        double[] latitudes = new double[n];
        double[] longitudes = new double[n];
        float[] radii = new float[n];
        int[] types = new int[n];
        for (int i = 0; i < n; i++) {
            Geofence geofence = geofences.get(i);
            ids[i] = geofence.getRequestId();
            latitudes[i] = geofence.getLatitude();
            longitudes[i] = geofence.getLongitude();
            radii[i] = geofence.getRadius();
            types[i] = geofence.getTransitionTypes();
        }
        return new Intent().putExtra(EXTRA_TRANSITION, transition).putExtra(EXTRA_IDS, ids)
            .putExtra(EXTRA_LATITUDES, latitudes).putExtra(EXTRA_LONGITUDES, longitudes).putExtra(EXTRA_RADII, radii)
            .putExtra(EXTRA_TRANSITION_TYPES, types).putExtra(EXTRA_LOCATION, location);
    }

    public boolean hasError() {
        return errorCode != -1;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getGeofenceTransition() {
        return geofenceTransition;
    }

    public List<Geofence> getTriggeringGeofences() {
        return triggeringGeofences;
    }

    public Location getTriggeringLocation() {
        return triggeringLocation;
    }
}
