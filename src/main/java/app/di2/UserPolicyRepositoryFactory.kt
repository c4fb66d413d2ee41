/*
 * Binds BeaconTracker to a BeaconStateManager built from preferences and policy ownership, both
 * resolved from Koin when the definition runs.
 */
package app.di2

import beacon.BeaconTracker
import beacon.BeaconStateManager
import org.koin.core.definition.Definition

internal val UserPolicyRepositoryFactory: Definition<BeaconTracker> = {
    // userPolicyOwnership resolves to the AuthDataSource instance.
    BeaconStateManager(
        preferenceUtil = get(),
        userPolicyOwnership = get()
    )
}
