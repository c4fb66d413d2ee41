package app.presentation

import android.content.Context
import com.daldevo.abstractionsutils.models.UserAssociationObject

/** Shows the user's active and inactive policies (implemented by AllPoliciesFragment). */
interface PolicyView {
    fun showPolicies(list1: MutableList<UserAssociationObject>, list2: MutableList<UserAssociationObject>, context: Context)
}
