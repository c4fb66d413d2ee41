/*
 * Names the states a policy cycle can be in, as plain enum constants.
 */
package com.quaravik.sensor.basedata.model

enum class PolicyCycleState {
    NoMessages,
    FirstMessageSet,
    MultipleMessageSetsInCurrentReviewPeriod,
    WaitingForFeedbackInSubsequentReviewPeriods,
    BlackMessage,
    RenewalPeriod,
    PeriodFinalised
}
