package beacon

import app.sensor.AccelerometerSample
import app.sensor.BarometerSample
import app.sensor.Checksum16Calculator
import app.sensor.GyroscopeSample
import app.sensor.MagnetometerSample
import app.sensorlog.EventFile
import app.sensorlog.SensorExporterImpl
import java.io.File
import java.nio.file.Files
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import sensor.csv.BleMetadata

/**
 * The rules the beacon jobs rest on: the beacon id packed from major and minor, the CRC of a paged download, and the
 * event each kind of sensor record stands for in the events CSV.
 */
class BeaconRulesTest {

    @Test
    fun beaconIdPacksMajorAndMinorAndOnlyPositive16BitMajorsAreMonitored() {
        val beacon = BeaconConfig(3, 2)
        assertEquals(131073, beacon.beaconId)
        assertEquals(listOf(3, 2), listOf(beacon.major, beacon.minor))
        assertTrue(beacon.isValidRange)
        assertFalse(BeaconConfig(0).isSet)
        assertFalse(BeaconConfig().isValidRange)
    }

    @Test
    fun pagedDataChecksumIsCrc16CcittFalseOverTheAnnouncedLength() {
        val data = "123456789".toByteArray() + byteArrayOf(0x55, 0x55)
        assertEquals(0x29B1, Checksum16Calculator().checksum(data, 9))
        assertEquals(0xFFFF, Checksum16Calculator().checksum(data, 0))
    }

    @Test
    fun eachKindOfSensorRecordIsExportedAsItsEvent() {
        val folder = Files.createTempDirectory("events").toFile()
        val at = Date(1_765_000_000_000)
        val export = SensorExporterImpl(EventFile(folder.path), BleMetadata("SP-100852", 4, 65542))
            .export(arrayOf(BarometerSample(at, 1.0, 0.0, 0.0), MagnetometerSample(at, 0.0, 0.0, 0.0),
                GyroscopeSample(at, 0.5, 0.0, 1.5), AccelerometerSample(at, 1.5, 0.0, 2.25)))
        val file = File(folder, export.accelerometerDataFileName + ".csv")
        val deadline = System.currentTimeMillis() + 5000
        while (file.takeIf { it.exists() }?.readLines()?.size != 5 && System.currentTimeMillis() < deadline) Thread.sleep(20)
        // Each row is written on its own coroutine: the rows come in any order, each with its record's x.
        assertEquals(setOf("JourneyStartEvent" to "1.0", "JourneyEndEvent" to "0.0", "HarshDrivingEvent" to "0.5", "CrashEvent" to "1.5"),
            file.readLines().drop(1).map { it.split(",").let { row -> row[0] to row[2] } }.toSet())
        assertEquals(BleMetadata("SP-100852", 4, 65542), export.eventMetadata)
    }
}
