/*
 * Converts font sizes between sp and dp through a piecewise-linear table of paired points;
 * swapping the two arrays gives the reverse direction. A value above the last point scales by that
 * point's ratio. A value below the first point interpolates from the origin. A negative input is
 * looked up by its magnitude and gets its sign back at the end. Equality, hashing and toString all
 * work on the array contents.
 */
package text.fontscale

import androidx.compose.ui.unit.fontscaling.MathUtils
import kotlin.math.abs
import kotlin.math.sign

internal class FontScaleConverter(private val fromSpValues: FloatArray, private val toDpValues: FloatArray) : androidx.compose.ui.unit.fontscaling.FontScaleConverter {
    init {
        // Fails with IllegalArgumentException on arrays of different lengths or empty arrays.
        // Lookups binary-search both arrays, so each must be ascending for the results to hold.
        require(fromSpValues.size == toDpValues.size && fromSpValues.isNotEmpty()) {
            "Array lengths must match and be nonzero"
        }
    }

    override fun convertSpToDp(sp: Float): Float {
        return interpolate(sp, fromSpValues, toDpValues)
    }

    override fun convertDpToSp(dp: Float): Float {
        return interpolate(dp, toDpValues, fromSpValues)
    }

    /**
     * Equal only to another instance of this same class with element-wise equal arrays.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FontScaleConverter) return false
        return fromSpValues.contentEquals(other.fromSpValues) &&
                toDpValues.contentEquals(other.toDpValues)
    }

    override fun hashCode(): Int {
        return fromSpValues.contentHashCode() * 31 + toDpValues.contentHashCode()
    }

    override fun toString(): String {
        return "FontScaleConverter{" +
                "fromSpValues=" + fromSpValues.contentToString() +
                ", toDpValues=" + toDpValues.contentToString() +
                '}'
    }

    internal companion object {
        // Looks the absolute value up in fsArray0 and maps it onto fsArray1, keeping the input's sign.
        private fun interpolate(value: Float, fsArray0: FloatArray, fsArray1: FloatArray): Float {
            val inputValue: Float = abs(value)
            val resultSign: Float = sign(value)

            val result: Float
            // A miss returns -(insertionPoint)-1. For example, with the table [8, 10, 12] and the
            // value 11, the result is -3, so the insertion point is 2.
            val ix: Int = fsArray0.binarySearch(inputValue)

            when {
                // Scenario 1: the exact point is in the fsArray0 already
                ix >= 0 -> {
                    result = fsArray1[ix]
                }

                // Scenario 3: the point is > max of fsArray0
                -(ix + 1) - 1 >= fsArray0.size - 1 -> {
                    // Reached when the insertion point is past the last index. With sp [8, 10, 12]
                    // mapped to dp [12, 15, 18], the value 20 gives a slope of 18/12 = 1.5 and a
                    // result of 30. This branch multiplies the signed value directly instead of
                    // applying resultSign.
                    val maxIx: Int = fsArray0.size - 1
                    val xMax: Float = fsArray0[maxIx]
                    val yMax: Float = fsArray1[maxIx]
                    // Guards the slope against division by a zero last point.
                    if (xMax == 0f) {
                        return 0f
                    } else {
                        // Beyond the last point, scale linearly by the last point's ratio.
                        val slope = yMax / xMax
                        return value * slope
                    }
                }

                else -> { // Scenario 2: the point is in the interpolatable range of fsArray0
                    // Below the first point, interpolate from (0, 0).
                    var aIn = 0f
                    // Keeping (0, 0) as the lower point for ix == -1 means a value below the first
                    // point interpolates from the origin. For example, 4 with a first point of (8,
                    // 12) gives 6.
                    var a = 0f
                    var bIn: Float
                    var b: Float
                    if (ix != -1) {
                        // The lower neighbour sits just before the insertion point.
                        val afterPosition: Int = -(ix + 1) - 1
                        aIn = fsArray0[afterPosition]
                        a = fsArray1[afterPosition]
                    }
                    // The upper neighbour is at the insertion point. For example, 11 gives the
                    // upper point (12, 18) and the lower point (10, 15), and constrainedMap
                    // returns 16.5.
                    val afterPosition: Int = -(ix + 1)
                    bIn = fsArray0[afterPosition]
                    b = fsArray1[afterPosition]
                    result =
                        MathUtils.constrainedMap(a, b, aIn, bIn, inputValue)
                }
            }

            // Restores the input's sign, so -11 maps to -16.5. sign(0) is 0, so an input of 0
            // always gives 0.
            return result * resultSign
        }
    }
}
