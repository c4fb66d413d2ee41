/*
 * Events the policy view model handles: choosing a policy or reloading policies.
 */
package evsalia

import app.state.EvsaLiaState

sealed class PolicyEvent {
    data class OnPolicySelected(val policy: EvsaLiaState) : PolicyEvent()
    data object RefreshPolicyList : PolicyEvent()
}
