/*
 * Callback through which a MileageDisplay is handed to its listener.
 */
package app.mileage;

import com.quaravik.sensor.basedata.model.MileageDisplay;

public interface MileageDisplayListener {
    void onMileageDisplay(MileageDisplay mileage);
}
