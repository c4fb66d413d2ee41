/*
 * Feeds the attached view two lists read from Realm: policies with status 1 and all other
 * policies.
 */
package app.presentation

import android.content.Context
import com.daldevo.abstractionsutils.models.UserAssociationObject
import com.daldevo.abstractionsutils.models.UserAssociationRealmModule
import io.reactivex.disposables.CompositeDisposable

class RealmPolicyRepository(private val context: Context) : PolicyPresenter {

    private lateinit var view: PolicyView

    private val disposables = CompositeDisposable()

    override fun attach(v: PolicyView, refresh: Boolean) {
        view = v
        // Both queries run on the calling thread before showPolicies is called.
        view.showPolicies(loadPolicies(true), loadPolicies(false), context)
    }

    fun loadPolicies(active: Boolean): MutableList<UserAssociationObject> {
        val realm = UserAssociationRealmModule.getRealmInstance()
        // Every object is fetched and then filtered in memory. The matches are copied out so they
        // stay usable after the realm is closed. For example, statuses 1, 0 and 2 yield one active
        // policy and two inactive ones.
        val policies = realm.copyFromRealm(realm.where(UserAssociationObject::class.java).findAll()
            .filter { policy -> if (active) policy.status == 1 else policy.status != 1 })
            .toMutableList()
        realm.close()
        return policies
    }
}
