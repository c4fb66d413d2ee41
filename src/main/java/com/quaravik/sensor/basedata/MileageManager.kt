/*
 * Contract for streaming mileage display data for one policy.
 */
package com.quaravik.sensor.basedata

import com.quaravik.sensor.basedata.model.MileageDisplay

import io.reactivex.Observable

interface MileageManager {
    fun getMileage(policyNumber: String): Observable<MileageDisplay>
}
