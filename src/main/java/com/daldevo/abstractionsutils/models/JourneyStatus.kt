/*
 * Describes journey status as an integer flag, with state checks derived from it, a label and a
 * setter.
 */
package com.daldevo.abstractionsutils.models

interface JourneyStatus {
    val description: String
    val isJourneyActive: Boolean
    val isJourneyPaused: Boolean
    val isJourneyInProgress: Boolean
    val journeyStatusFlag: Int

    fun toString(flagValue: Int): String
    fun setJourneyStatus(status: Int)
}
