package app.di2

import beacon.BeaconTracker
import beacon.BeaconStateManager
import org.koin.android.ext.koin.androidContext
import org.koin.core.definition.Definition

internal val UserPolicyRepositoryFactory: Definition<BeaconTracker> = {
    // lifecycleHandler gets the application context. userPolicyOwnership resolves to the
    // AuthDataSource instance.
    BeaconStateManager(
        lifecycleHandler = lifecycleHandler(context = androidContext()),
        userPolicyOwnership = get()
    )
}
