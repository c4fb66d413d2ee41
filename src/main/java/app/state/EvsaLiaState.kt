/*
 * Immutable policy and vehicle details. Registration year and device type may be null.
 */
package app.state

data class EvsaLiaState(
    val policyNumber: String,
    val policyHolder: String,
    val carRegistration: String,
    val carMake: String,
    val yearOfRegistration: Int?,
    val policyStartDate: String,
    val policyEndDate: String,
    val policyDeviceType: Int?,
)
