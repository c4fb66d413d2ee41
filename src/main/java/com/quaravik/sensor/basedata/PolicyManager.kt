/*
 * Contract with a single method taking an auth session, a context and a forceSwitch flag.
 */
package com.quaravik.sensor.basedata

import android.content.Context

interface PolicyManager {

    fun switchToSensorPolicyIfNeeded(
        session: AuthDataSource,
        context: Context,
        forceSwitch: Boolean
    )

}
