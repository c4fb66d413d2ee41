/*
 * Mirrors a service's create, destroy and start-command callbacks, each passing the
 * QuaravikLocationService; onStartCommand returns an int.
 */
package app.journey3;

import android.content.Intent;

import com.daldevo.sensor.services.QuaravikLocationService;

public interface ServiceLifecycle {
    void onCreate(QuaravikLocationService service);
    void onDestroy(QuaravikLocationService service);
    int onStartCommand(QuaravikLocationService service, Intent dataIntent, int flags, int startId);
}
