/*
 * Returns every stored UserAssociationObject as detached copies, refreshing the realm first so
 * recent writes are seen, and closing it once the copy is made.
 */
package app.policy

import com.quaravik.sensor.basedata.PolicyListLoadingException
import com.daldevo.abstractionsutils.models.UserAssociationObject
import com.daldevo.abstractionsutils.models.UserAssociationRealmModule

/**
 * Responsible for fetching the policy list.
 */
class PolicyListLoader {
    fun loadPolicyList(): MutableList<UserAssociationObject> {
        return try {
            val realmInstance = UserAssociationRealmModule.realmInstance
            realmInstance.refresh()
            realmInstance.use { realm ->
                realm.copyFromRealm(
                    realm.where(UserAssociationObject::class.java).findAll()
                )
            }
        } catch (e: Exception) {
            // Any failure from refresh, query or copy surfaces as PolicyListLoadingException, with
            // a fixed message when the cause has none.
            throw PolicyListLoadingException(e.message ?: "An error occurred when loading policy")
        }
    }
}
