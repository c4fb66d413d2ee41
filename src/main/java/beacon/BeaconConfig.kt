package beacon

import kotlin.math.max
import kotlin.math.pow

data class BeaconConfig(
    var beaconId: Int = -1
) {
    /**
     * combine(3, 2) = 3 + 2 * 65535 = 131073. major is 131073 % 65535 = 3 and minor is 2.
     */
    constructor(major: Int, minor: Int) : this(-1) {
        beaconId = combine(major, minor)
    }

    /**
     * Multiplies by 65536, so for major 3 and minor 2 this gives 131075, not beaconId.
     */
    val combinedId get() = (major * 65536) + minor

    val major get() = max(-1, beaconId % 65535)

    val minor get() = max(beaconId / 65535, 0)

    val isMinorExceeded get() = minor > 10

    /**
     * Zero and negative ids count as unset.
     */
    val isSet get() = beaconId != -1 && beaconId > 0

    // The major value has to fit into 16 bits.
    val isValidRange
        get() = isSet && major >= 0
                && major < (2.0.pow(16.0))

    companion object {
        // Packs major and minor into a single beacon id.
        fun combine(major: Int, minor: Int) = major + (minor * 65535)
    }
}
