package com.quaravik.sensor.basedata

import android.content.Context
import app.device.DateUtils
import com.daldevo.abstractionsutils.models.UserAssociationObject
import java.util.Date

class PolicyManagerImpl: PolicyManager {
    override fun switchToSensorPolicyIfNeeded(authDataSource: AuthDataSource, activity: Context, forceSwitch: Boolean) {

        // Also true when exactly one of the two numbers is null, since a plain inequality compares
        // them.
        val showingAnyPolicy = (authDataSource.activeJourneyRecordingPolicyNumber != authDataSource.viewPolicyNumber)

        // When there is no active recording policy, every branch is skipped and the shown policy keeps
        // its previous value.
        val active = authDataSource.activeJourneyRecordingPolicyNumber

        // Switch to sensor policy when forced and the shown policy is different
        if (forceSwitch && showingAnyPolicy && active != null) {
            authDataSource.setPolicyToShow(active)
        }
        // If no policy is currently set to show and a sensor policy is available, show it
        else if (authDataSource.viewPolicyNumber == "" && active != null) {
                authDataSource.setPolicyToShow(active)
        }
        // if a policy is currently set to be shown and a sensor policy is available
        else if (authDataSource.viewPolicyNumber != "" && active != null) {

            // set showPolicy to current sensorPolicyNumber unless it is already shown and the mid-term date falls within that policy's time range
            val middleDayDate = DateUtils.parseDate(authDataSource.viewPolicyMiddleDayTerm, "yyyy-MM-dd")

            val currentSensorPolicy = authDataSource.policyWithDate(authDataSource.viewPolicyNumber, middleDayDate)

            // The shown policy stays only when it is the active one and its record contains the
            // mid-term date; a null record counts as not containing it.
            if (! (authDataSource.viewPolicyNumber == active && currentSensorPolicy?.let {it.containsDate(middleDayDate) }?:false )) {
                authDataSource.setPolicyToShow(active)
            }
        }
    }
}
