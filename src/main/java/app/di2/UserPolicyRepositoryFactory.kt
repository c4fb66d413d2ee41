package app.di2

import beacon.BeaconTracker
import beacon.BeaconStateManager
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

internal val UserPolicyRepositoryFactory = module {
    // lifecycleHandler gets the application context. userPolicyOwnership resolves to the
    // AuthDataSource instance.
    single<BeaconTracker>() {
        BeaconStateManager(
            lifecycleHandler = lifecycleHandler(context = androidContext()),
            userPolicyOwnership = get()
        )
    }
}
