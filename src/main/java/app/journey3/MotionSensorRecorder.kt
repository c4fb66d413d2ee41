/*
 * Records accelerometer readings, and gyroscope readings when the device has a gyroscope, while a
 * journey is in progress. It averages them into one row per time bucket in separate file builders.
 * onStart registers this object with the SensorManager. Each delivered event is stamped with the
 * wall-clock time, and its values are added to running sums. When an event maps to a different
 * bucket key than the previous one, the sums so far are averaged and written with that event's
 * time, then reset. onStop unregisters the listeners and flushes any open bucket. An event that
 * arrives with no journey in progress calls onStop instead of being recorded.
 */
package app.journey3

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorManager
import analytics.Analytics
import app.device.AppConfig
import app.device.DateUtils
import app.sensorlog.AccelerometerFile
import app.sensorlog.AccelerometerRecord
import app.sensorlog.GyroColumns
import app.sensorlog.GyroFileBuilder
import com.daldevo.abstractionsutils.models.AcceleroGyroValues
import com.daldevo.abstractionsutils.models.JourneyStatus

class MotionSensorRecorder (
    private val journeyStatus: JourneyStatus,
    private val accelerometerFileBuilder: AccelerometerFile,
    private val gyroFileBuilder: GyroFileBuilder,
    private val sensorManager: SensorManager,
    private val accelerometerSensor: Sensor,
    private val gyroSensor: Sensor?
) : SensorCallbacks {

    private var accelSampleCount = 0
    private var gyroSampleCount = 0
    /**
     * This is set only in onStart, when a gyroscope exists. flushGyro writes rows only while it is
     * true.
     */
    private var gyroRegistered = false

    /**
     * The value -1.0 marks that no bucket is open. It is the state before the first event and
     * after onStop has flushed.
     */
    private var lastSampleTime = -1.0
    private var accelerometerSum = AcceleroGyroValues(0f, 0f, 0f)
    private var gyroSum = AcceleroGyroValues(0f, 0f, 0f)

    private var running = false

    //flush current accel data out to file
    private fun flushAccelerometer(formattedSampleTime: String) {
        accelerometerSum = when {
            // Each axis is averaged over the bucket. For example, three events with x values 9, 10
            // and 11 sum to 30, and 30 divided by 3 gives 10.
            accelSampleCount > 1 -> AcceleroGyroValues(accelerometerSum.x_axis/accelSampleCount,
                accelerometerSum.y_axis/accelSampleCount,
                accelerometerSum.z_axis/accelSampleCount)
            accelSampleCount == 1 -> accelerometerSum
            else -> accelerometerSum // do nothing as will not do anything
        }

        // An empty bucket writes no accelerometer row.
        if ( accelSampleCount > 0) {
            //divide all accelerometer values by 9.80665 to get them into gravitational values
            val row = AccelerometerRecord(
                formattedSampleTime,
                (accelerometerSum.x_axis * 0.10197162f).toString(),
                (accelerometerSum.y_axis * 0.10197162f).toString(),
                (accelerometerSum.z_axis * 0.10197162f).toString()
            )

            accelerometerFileBuilder.addRow( row )
        }

        //reset mutables
        accelerometerSum = AcceleroGyroValues(0f, 0f, 0f)
        accelSampleCount = 0
    }

    //flush current gyro data out to file
    private fun flushGyro(formattedSampleTime: String) {
        if (gyroRegistered) {
            gyroSum = when {
                gyroSampleCount > 1 -> AcceleroGyroValues(gyroSum.x_axis/gyroSampleCount,
                    gyroSum.y_axis/gyroSampleCount,
                    gyroSum.z_axis/gyroSampleCount)
                gyroSampleCount == 1 -> gyroSum
                else -> gyroSum // do nothing as will not do anything
            }

            // Unlike the accelerometer, a gyro row is written even when no gyro sample arrived,
            // and then all three axes are 0.
            val row =
                GyroColumns(formattedSampleTime, gyroSum.x_axis.toString(), gyroSum.y_axis.toString(), gyroSum.z_axis.toString())
            gyroFileBuilder.addRow(row)

            //reset mutables
            gyroSum = AcceleroGyroValues(0f, 0f, 0f)
            gyroSampleCount = 0
        }
    }

    private fun accumulateSample(sensor: Sensor, event: FloatArray) {
        // Events from any other sensor type are not accumulated.
        when(sensor.type) {
            Sensor.TYPE_ACCELEROMETER -> {
                accelSampleCount++
                accelerometerSum = sumValues(event, accelerometerSum)
            }
            Sensor.TYPE_GYROSCOPE -> {
                gyroSampleCount++
                gyroSum = sumValues(event, gyroSum)
            }

        }
    }

    /**
     * An array whose length is not exactly three leaves the sum unchanged.
     */
    private fun sumValues (event: FloatArray, sensorSum: AcceleroGyroValues) =
        if(event.size != 3) sensorSum else AcceleroGyroValues( sensorSum.x_axis + event[0], sensorSum.y_axis + event[1], sensorSum.z_axis + event[2] )

    override fun onStart() {
        LogHelper.log("Starting Sensors")

        this.running = true

        LogHelper.log("Device has accelerometer sensor: $accelerometerSensor")

        // In this Android overload, the two values are the sampling period and the maximum report
        // latency, both in microseconds. 100000 means 100 ms for each.
        sensorManager.registerListener(this, this.accelerometerSensor, 100000, 100000)
        LogHelper.log("Register accelerometer sensor")

        if (this.gyroSensor != null) {
            gyroRegistered = true
            LogHelper.log("Device has gyroscope: $gyroSensor")
            sensorManager.registerListener(this, gyroSensor, 100000, 100000)
            LogHelper.log("Register gyroscope: $gyroSensor sensor")
        }
    }

    override fun onStop() {
        LogHelper.log("Stopping Sensors")

        LogHelper.log("Stopping Sensors: Device has accelerometer sensor: $accelerometerSensor, stop it")
        LogHelper.log("UnRegister accelerometer sensor")
        sensorManager.unregisterListener(this, accelerometerSensor)


        if (this.gyroSensor != null) {
            LogHelper.log("Device has gyroscope sensor: $gyroSensor, stop it")
            sensorManager.unregisterListener(this, gyroSensor)
            LogHelper.log("UnRegister gyroscope sensor: $gyroSensor")
        }

        // The flush uses the current time. Resetting the marker prevents a second onStop from
        // flushing the same bucket again.
        if (lastSampleTime != -1.0) {
            flushBucket(System.currentTimeMillis())
            lastSampleTime = -1.0
        }
    }

    /** Writes the accumulated rows, stamped with timeMillis rounded down to the hundred milliseconds. */
    private fun flushBucket(timeMillis: Long) {
        val hundredMillisAgo = DateUtils.roundDownToHundred(timeMillis)
        val formattedSampleTime =
            with(DateUtils) { hundredMillisAgo.formatUtc("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", AppConfig.locale) } //NON-NLS

        flushAccelerometer(formattedSampleTime)
        flushGyro(formattedSampleTime)
    }

    fun handleSensorData(sensor: Sensor, values: FloatArray, timeStamp: Long) {

        // Every event that arrives in this state calls onStop again, which unregisters the
        // listeners and flushes any open bucket.
        if (!journeyStatus.isJourneyInProgress) {
            Analytics.track(
                "WARNING!! Processing gyro/acc+ when no journey. Ending journey immediately.",
                mapOf("method" to "onSensorChanged") //NON-NLS
            )
            this.onStop()
        } else {
            val sampleTime = with(DateUtils) { timeStamp.millisPartRoundedDown() }
            // determines if sample is still same about, related to interpolation
            if (lastSampleTime != sampleTime) {
                // The flush must come before accumulateSample so that the current event starts the
                // new bucket instead of joining the old one.
                flushBucket(timeStamp)

                lastSampleTime = sampleTime
            }
            accumulateSample(sensor, values)
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        LogHelper.log("Accuracy changed Sensor = ${sensor?.name} Accuracy = $accuracy ")
    }

    override fun onSensorChanged(event: SensorEvent) {
        // Bucket times come from the wall clock at delivery. The event's own timestamp is not
        // used.
        handleSensorData(event.sensor, event.values, System.currentTimeMillis() )
    }
}
