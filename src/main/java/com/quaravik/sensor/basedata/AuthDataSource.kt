/*
 * Declares the contract for the user's session and policy data: saving login results, choosing
 * which policy and term are on screen, device identity, environment and theme selection,
 * onboarding and what's-new flags, and password changes. Several values appear twice, as a plain
 * property and as a MutableStateFlow, so observers can collect changes and also write them.
 * Implementations must also satisfy UserPolicyOwnership and AppDataSource, which this interface
 * extends.
 */
package com.quaravik.sensor.basedata

import com.quaravik.sensor.basedata.model.User
import com.daldevo.abstractionsutils.models.AppDataSource
import com.daldevo.abstractionsutils.models.AppUser
import com.daldevo.abstractionsutils.models.UserAssociationObject
import com.daldevo.abstractionsutils.models.UserData
import com.daldevo.abstractionsutils.models.UserPolicyOwnership
import java.util.Date
import kotlinx.coroutines.flow.MutableStateFlow

interface AuthDataSource: UserPolicyOwnership, AppDataSource {
    fun persistLoginDetails(user: User, password: String)
    fun persistLoginFail()
    /**
     * The flows hold nullable values, so collectors must handle null as well as the real value.
     */
    val selectedTermFlow : MutableStateFlow<Date?>
    val shouldShowOnboardingFlow : MutableStateFlow<Boolean?>
    val isLoggedInFlow: MutableStateFlow<Boolean?>
    val viewPolicyNumberFlow: MutableStateFlow<String?>
    val isLoggedIn: Boolean
    val deviceId: Int
    val lastLoggedIn: String
    var viewPolicyNumber: String
    val deviceType: Int
    fun setCurrentDeviceType(deviceType: Int)
    var justLoggedOut: Boolean
    val partnerName: String
    val versionName : String
    /**
     * All arguments have defaults, so a caller may pass only what it needs, for example reset
     * alone.
     */
    fun setCurrentEnvironment(environment: String = "", baseUrl: String = "", reset: Boolean = false)
    fun setPolicyToShow(policyNumber: String)
    /**
     * Takes the policy number and the term date to show.
     */
    fun switchPolicyToShow(policyNumber: String, termDate: String)
    var shouldLoadJourneys: Boolean
    var showWhatsNewNotification: Boolean
    val policyNumber: String
    var viewPolicyMiddleDayTerm: String
    fun isPolicyOwner(policyNumber: String) : Boolean
    fun isPolicyNumberValid(policyNumber: String) : Boolean
    fun markAllPoliciesExpired(expired: Boolean)
    var isOnBoardingComplete: Boolean
    fun policy(policyNumber: String): UserAssociationObject?
    fun isPolicyEndDateBefore(policyNumber: String, date: Date) : Boolean
    fun isActivePolicy(policyNumber: String): Boolean
    fun policyStartDate(policyNumber: String): Date?
    fun policyWithDate(policyNumber: String, middleTerm: Date) : UserAssociationObject?
    fun whatsNewWasSeen()
    val showWhatsNewPopup: Boolean
    fun setPassword(newPassword: String, emailAddress: String)
    /**
     * Marked override because a supertype already declares authToken; this restates it as a
     * non-null String.
     */
    override val authToken: String
    val myUser: User?
    val hasValidDeviceId: Boolean
    fun clearPolicyData()
    val allPoliciesExpired: Boolean
    /**
     * shouldReset defaults to false, so callers pass true only when they need it.
     */
    fun setCurrentTheme(partner: String, shouldReset: Boolean = false)
    val currentTheme: String
    val activeJourneyRecordingPolicyNumber: String?
    fun resetPassword(email: String, newPassword: String)
    fun ensureUserExistsIfLoggedIn()
    var loggedInStatus : LoggedInStatus
    fun updateUser(userData: UserData): User?
    var emailAddress: String
    /**
     * Accepts a null user, and its result is nullable too, so callers must check it.
     */
    fun getAppUser(user: User?, beaconId: Int): AppUser?
}
