/*
 * Callbacks for the location service being bound and unbound.
 */
package app.journey3;

import com.daldevo.sensor.services.QuaravikLocationService;

public interface ServiceEvents {
    void onBind(QuaravikLocationService service);

    void onUnbind(QuaravikLocationService service);
}
