package beacon

import app.sensor.Checksum16Calculator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The rules the beacon jobs rest on: the beacon id packed from major and minor, and the CRC of a paged download. */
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
}
