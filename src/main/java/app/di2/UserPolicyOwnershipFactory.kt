package app.di2

import com.quaravik.sensor.basedata.AuthDataSource
import com.daldevo.abstractionsutils.models.UserPolicyOwnership
import org.koin.dsl.module

internal val UserPolicyOwnershipFactory = module {
    // Returns the instance Koin holds for AuthDataSource, viewed as UserPolicyOwnership.
    single<UserPolicyOwnership> { get<AuthDataSource>() }
}
