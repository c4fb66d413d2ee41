/*
 * Period kinds with explicit integer codes; fromInt throws NoSuchElementException for any code
 * outside 0 to 3.
 */
package com.daldevo.abstractionsutils.models

enum class PolicyPeriodType(val value: Int) {
    unknown(0),
    reward(1),
    noReward(2),
    renewal(3);

    companion object {
        fun fromInt(value: Int) = PolicyPeriodType.values().first { it.value == value }
    }
}
