/*
 * Orders policy states newest start date first by comparing the second argument's start date
 * against the first's.
 */
package app.policy

import app.state.EvsaLiaState

class DescendingPolicyComparator : Comparator<EvsaLiaState> {
    override fun compare(
        object1: EvsaLiaState,
        object2: EvsaLiaState,
    ): Int = compareValues(object2.policyStartDate, object1.policyStartDate)
}
