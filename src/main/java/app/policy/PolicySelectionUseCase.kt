/*
 * Joins the user's policies with their vehicles into selectable policy states, sorted newest start
 * date first. Active and inactive policies are kept and built identically; replaced ones are only
 * logged, and any other status is dropped without a log entry.
 */
package app.policy

import com.daldevo.abstractionsutils.models.PolicyStatus
import logging.AppLogger
import app.state.EvsaLiaState

class PolicySelectionUseCase(
    private val getUserAssociationsList: PolicyListLoader,
    private val getVehicleListUseCase: VehicleListProvider,
) {
    fun getSelectablePolicies(): List<EvsaLiaState> {
        val policies = getUserAssociationsList.loadPolicyList()
        val vehicles = getVehicleListUseCase.loadVehicles()
        val selectablePolicies = mutableListOf<EvsaLiaState>()

        for (policy in policies) {
            // findLast picks the last vehicle with a matching policy number when several match;
            // with no match, make and registration become empty strings and the year stays null.
            val vehicle = vehicles.findLast { it.policyNumber == policy.policyNumber }
            // The status is an Int compared against enum ordinals, so reordering the PolicyStatus
            // constants would change which branch a policy takes.
            when (policy.status) {
                PolicyStatus.active.ordinal -> {
                    selectablePolicies.add(
                        EvsaLiaState(
                            policyNumber = policy.policyNumber,
                            policyStartDate = policy.startDate,
                            policyEndDate = policy.endDate,
                            carMake = vehicle?.carMake ?: "",
                            yearOfRegistration = vehicle?.yearOfRegistration,
                            carRegistration = vehicle?.registrationNumber ?: "",
                            policyHolder = policy.policyHolder,
                            policyDeviceType = policy.deviceType,
                        ),
                    )
                }

                PolicyStatus.inactive.ordinal -> {
                    selectablePolicies.add(
                        EvsaLiaState(
                            policyNumber = policy.policyNumber,
                            policyStartDate = policy.startDate,
                            policyEndDate = policy.endDate,
                            carMake = vehicle?.carMake ?: "",
                            yearOfRegistration = vehicle?.yearOfRegistration,
                            carRegistration = vehicle?.registrationNumber ?: "",
                            policyHolder = policy.policyHolder,
                            policyDeviceType = policy.deviceType,
                        ),
                    )
                }

                PolicyStatus.replaced.ordinal -> AppLogger.logWarning("replaced")
            }
        }

        // Sorting runs after filtering, so a policy with a later start date always comes before
        // one with an earlier start date.
        return selectablePolicies.sortedWith(DescendingPolicyComparator())
    }
}
