/*
 * Resolves UserPolicyOwnership by returning Koin's AuthDataSource, which must therefore be a
 * subtype of it.
 */
package app.di2

import com.quaravik.sensor.basedata.AuthDataSource
import com.daldevo.abstractionsutils.models.UserPolicyOwnership
import org.koin.core.definition.Definition

internal val UserPolicyOwnershipFactory: Definition<UserPolicyOwnership> = {
    get<AuthDataSource>()
}
