package com.daldevo.abstractionsutils.utils

import android.os.Bundle
import com.daldevo.abstractionsutils.models.AppUser

/**
 * The user and session calls TrackingUtilImpl makes on each analytics service; a service that
 * keeps no such state leaves them empty.
 */
interface AnalyticsAdaptor {
    /** No bundle restores the service's own defaults. */
    fun setDefaultParameters(bundle: Bundle? = null) {}

    fun restoreState(bundle: Bundle?) {}

    fun identifyUser(user: AppUser) {}

    fun updateUserProfile(user: AppUser) {}

    fun resetTracking() {}
}
