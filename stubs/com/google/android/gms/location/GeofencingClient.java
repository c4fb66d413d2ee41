// Stand-in for Google Play services' GeofencingClient (play-services-location). Play services can't run here: the
// client keeps the geofences the app adds with their PendingIntent, follows the GPS fixes a run feeds to Android's
// LocationManager, and when a fix crosses a geofence (or the first fix lies inside one) sends the enter or exit to
// that PendingIntent as a GeofencingEvent, as Play services would.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GeofencingClient {
    private static final Map<Geofence, PendingIntent> geofences = new LinkedHashMap<>();
    private static final Map<Geofence, Boolean> inside = new HashMap<>();
    private static LocationListener listener;
    private static LocationManager listeningTo;
    private final Context context;

    GeofencingClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public Task<Void> addGeofences(GeofencingRequest request, PendingIntent pendingIntent) {
        LocationManager locationManager = context.getSystemService(LocationManager.class);
        synchronized (geofences) {
            try {
                if (listeningTo != locationManager) {
                    // Geofences belong to the device: another device (a new run) starts with none.
                    geofences.clear();
                    inside.clear();
                    listener = location -> onLocation(context, location);
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f, listener, Looper.getMainLooper());
                    listeningTo = locationManager;
                }
            } catch (SecurityException e) {
                listeningTo = null;
                return Tasks.forException(e);
            }
            // No limit is applied in this stub; Play services fails with
            // GEOFENCE_TOO_MANY_GEOFENCES beyond 100 geofences per app.
            for (Geofence geofence : request.getGeofences()) {
                // Keys are Geofence objects compared by identity, so a second geofence with the
                // same request ID is kept beside the first in this stub; Play services replaces
                // the old one.
                geofences.put(geofence, pendingIntent);
            }
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeGeofences(PendingIntent pendingIntent) {
        synchronized (geofences) {
            geofences.values().removeIf(pendingIntent::equals);
            inside.keySet().retainAll(geofences.keySet());
        }
        return Tasks.forResult(null);
    }

    /** The geofences added on this device and not removed. */
    public static List<Geofence> registeredGeofences(Context context) {
        synchronized (geofences) {
            if (listeningTo != context.getSystemService(LocationManager.class)) return new ArrayList<>();
            return new ArrayList<>(geofences.keySet());
        }
    }

    private static void onLocation(Context context, Location location) {
        Map<PendingIntent, List<Geofence>> entered = new LinkedHashMap<>();
        Map<PendingIntent, List<Geofence>> exited = new LinkedHashMap<>();
        synchronized (geofences) {
            for (Map.Entry<Geofence, PendingIntent> entry : geofences.entrySet()) {
                Geofence geofence = entry.getKey();
                float[] distance = new float[1];
                Location.distanceBetween(location.getLatitude(), location.getLongitude(), geofence.getLatitude(), geofence.getLongitude(), distance);
                boolean isInside = distance[0] <= geofence.getRadius();
                Boolean wasInside = inside.put(geofence, isInside);
                // A first fix inside counts as an enter here whatever the request says; in Play
                // services the request's initial trigger decides.
                if (isInside && !Boolean.TRUE.equals(wasInside) && (geofence.getTransitionTypes() & Geofence.GEOFENCE_TRANSITION_ENTER) != 0) {
                    entered.computeIfAbsent(entry.getValue(), k -> new ArrayList<>()).add(geofence);
                } else if (!isInside && Boolean.TRUE.equals(wasInside) && (geofence.getTransitionTypes() & Geofence.GEOFENCE_TRANSITION_EXIT) != 0) {
                    exited.computeIfAbsent(entry.getValue(), k -> new ArrayList<>()).add(geofence);
                }
            }
        }
        send(context, Geofence.GEOFENCE_TRANSITION_ENTER, entered, location);
        send(context, Geofence.GEOFENCE_TRANSITION_EXIT, exited, location);
    }

    private static void send(Context context, int transition, Map<PendingIntent, List<Geofence>> crossed, Location location) {
        for (Map.Entry<PendingIntent, List<Geofence>> entry : crossed.entrySet()) {
            try {
                entry.getKey().send(context, 0, GeofencingEvent.toIntent(transition, entry.getValue(), location));
            } catch (PendingIntent.CanceledException e) {
                synchronized (geofences) {
                    geofences.values().removeIf(entry.getKey()::equals);
                }
            }
        }
    }
}
