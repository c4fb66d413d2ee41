/*
 * Subscribes once to the driver manager's first driver list and discards the result.
 */
package app.monitoring

import com.quaravik.sensor.basedata.DriverManager

class DriverPreloader(
    private val driverManager: DriverManager
) {
    
    suspend fun loadDrivers() {
        driverManager.getAllDrivers().firstOrError().subscribe()
    }
}
