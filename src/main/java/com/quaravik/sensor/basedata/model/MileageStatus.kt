/*
 * Lists the mileage states. Mileage maps its stored status integer to these by ordinal, so
 * reordering the entries changes which stored value means what.
 */
package com.quaravik.sensor.basedata.model

enum class MileageStatus {
    none,
    onTrack,
    insufficient,
    nearingLimit,
    exceeded,
    exceededRenewal,
    exceededMax,
    exceededMaxRenewal
}
