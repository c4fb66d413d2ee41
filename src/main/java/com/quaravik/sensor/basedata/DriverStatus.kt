/*
 * Invitation states of a driver, which DriverUtils matches against Driver.status by name.
 */
package com.quaravik.sensor.basedata

enum class DriverStatus {
    UNINVITED,
    INVITATIONREQUESTED,
    INVITATIONSENT,
    ACCEPTED
}
