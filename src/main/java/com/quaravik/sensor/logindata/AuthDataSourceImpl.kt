/*
 * Keeps the app's login, policy-selection and app-settings state for the signed-in user,
 * implementing AuthDataSource. Flags, credentials and settings live in preferences, while the user
 * record and the cached policy tables live in Realm. Policy membership questions are delegated to
 * a new UserAssociationDataSourceImpl on each call. The state flows start from the stored values
 * when the object is built and are pushed again by the setters and switch methods, so observers
 * see a policy or term change in the same call that stores it. Switching or clearing a policy
 * first wipes every cached policy table, so data from the previous policy never mixes with the new
 * one.
 */
package com.quaravik.sensor.logindata

import android.content.Context
import com.quaravik.sensor.basedata.AuthDataSource
import com.quaravik.sensor.basedata.LoggedInStatus
import com.quaravik.sensor.basedata.model.Cycle
import com.quaravik.sensor.basedata.model.Driver
import com.quaravik.sensor.basedata.model.Message
import com.quaravik.sensor.basedata.model.MessageDistractedDriving
import com.quaravik.sensor.basedata.model.Mileage
import com.quaravik.sensor.basedata.model.Policy
import com.quaravik.sensor.basedata.model.PolicyPeriod
import com.quaravik.sensor.basedata.model.ReviewPeriod
import com.quaravik.sensor.basedata.model.User
import com.quaravik.sensor.basedata.toIsoString
import com.daldevo.abstractionsutils.models.AppDataSource
import com.daldevo.abstractionsutils.models.AppUser
import com.daldevo.abstractionsutils.models.AppUserImpl
import com.daldevo.abstractionsutils.models.AuthUtil
import com.daldevo.abstractionsutils.models.UserAssociationObject
import com.daldevo.abstractionsutils.models.UserData
import logging.AppLogger
import io.realm.Realm
import io.realm.RealmConfiguration
import java.util.Date
import java.util.GregorianCalendar
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import app.device.AppConfig
import app.device.DateUtils
import app.device.DeviceStore
import app.device.Preferences
import app.device.PreferenceStore

class AuthDataSourceImpl(
    private val context: Context,
    private val realmConfiguration: RealmConfiguration,
    private val appDataSource: AppDataSource,
    private val deviceInfo: DeviceStore,
    private val preferenceUtil: Preferences,
    currentAppVersionName: String,
    currentAppVersionCode: Int,
) : AuthDataSource {
    /**
     * App version code, used only as the build number placed in the environment label.
     */
    private val buildNumber: Int = currentAppVersionCode

    override val versionName: String = currentAppVersionName

    /**
     * Each read calls Realm.getInstance with the stored configuration, so every use of `realm`
     * below asks Realm for an instance again.
     */
    val realm: Realm
        get() {
            return Realm.getInstance(realmConfiguration)
        }

    /**
     * Seeded from preferences at construction; later pushed by the viewPolicyNumber setter,
     * setPolicyToShow, switchPolicyToShow and clearPolicyData.
     */
    override val viewPolicyNumberFlow = MutableStateFlow<String?>(viewPolicyNumber)
    /**
     * policyMiddleTerm is still null when this initializer runs, so the flow starts at today's
     * date taken from the current time.
     */
    override val selectedTermFlow = MutableStateFlow<Date?>(viewPolicyMiddleDayTerm.asTermDate())
    override val isLoggedInFlow = MutableStateFlow<Boolean?>(isLoggedIn)
    /**
     * Holds the inverse of the stored onboarding flag, so true means onboarding should be shown.
     */
    override val shouldShowOnboardingFlow = MutableStateFlow<Boolean?>(!isOnBoardingComplete)

    /**
     * The stored policy and the flow are emptied before the tables are wiped, so observers stop
     * pointing at a policy whose data is about to disappear; finally every policy is marked
     * expired.
     */
    override fun clearPolicyData() {
        preferenceUtil.setPreference("VIEW_POLICY_NUMBER", "", false)
        viewPolicyNumberFlow.update { "" }
        deletePolicyData()
        markAllPoliciesExpired(true)
    }

    /**
     * All eight tables are deleted in one transaction, so either all of them are emptied or none
     * are; User rows are kept.
     */
    private fun deletePolicyData() {
        AppLogger.log("Deleting policy data")
        realm.executeTransaction {
            it.where(Cycle::class.java).findAll().deleteAllFromRealm()
            it.where(Driver::class.java).findAll().deleteAllFromRealm()
            it.where(Message::class.java).findAll().deleteAllFromRealm()
            it.where(MessageDistractedDriving::class.java).findAll().deleteAllFromRealm()
            it.where(PolicyPeriod::class.java).findAll().deleteAllFromRealm()
            it.where(ReviewPeriod::class.java).findAll().deleteAllFromRealm()
            it.where(Policy::class.java).findAll().deleteAllFromRealm()
            it.where(Mileage::class.java).findAll().deleteAllFromRealm()
        }
    }
    /**
     * Creates a placeholder user named "unknown" from the stored email and token when the login
     * flag is set but Realm has no matching record. The user's policy number is the active
     * journey-recording policy if there is one, else the viewed policy.
     */
    override fun ensureUserExistsIfLoggedIn() {
        if (isLoggedIn && myUser == null) {
            User(
                "unknown",
                emailAddress,
                policyNumber,
                authToken,
                partnerName
            ).saveIn(realm)
        }
    }

    override val isLoggedIn: Boolean
        get() = preferenceUtil.getPreference("com.quaravik.sensor.login.IS_LOGGED_IN", false, false)

    override var isOnBoardingComplete: Boolean
        get() = preferenceUtil.getPreference("com.quaravik.sensor.onboarding.onboarding_complete", false)
        set(value) {
            AppLogger.log("IS ONBOARDING COMPLETE : $value")
            preferenceUtil.setPreference(
                "com.quaravik.sensor.onboarding.onboarding_complete",
                value
            )
            shouldShowOnboardingFlow.update { !value }
        }

    /**
     * A stored value of 0 reads as loggedIn and any other value reads as loggedOutByUser; the
     * setter stores the enum ordinal.
     */
    override var loggedInStatus: LoggedInStatus
        get() = if (preferenceUtil.getIntPreference("LOGIN_STATUS", 0) == 0)
            LoggedInStatus.loggedIn
        else
            LoggedInStatus.loggedOutByUser
        set(value) {
            preferenceUtil.setPreference("LOGIN_STATUS", value.ordinal)
        }

    override val hasValidDeviceId: Boolean
        get() = deviceInfo.isLoggedIn

    /**
     * The setter derives a new token from the new address and the stored password (or "error" when
     * none is stored). The Realm user is updated first because myUser looks it up by the currently
     * stored email; persisting the new address first would make that lookup miss.
     */
    override var emailAddress: String
        get() = preferenceUtil.getPreference("com.quaravik.sensor.login.EMAIL_ADDRESS", "", false)
        set(emailAddress) {
            val password =
                preferenceUtil.getPreference("com.quaravik.sensor.login.PASSWORD", "error", false)
            val authToken =
                AuthUtil.getAuthToken(AuthUtil.Authentication(emailAddress, password))
            updateUserCredentials(emailAddress, authToken)
            persistEmail(emailAddress)
            persistAuthToken(authToken)
        }
    override val deviceId: Int
        get() = deviceInfo.deviceId

    override val authToken: String
        get() = appDataSource.authToken

    override val host: String
        get() = appDataSource.host

    override val environment: String
        get() = appDataSource.environment

    override var justLoggedOut: Boolean
        get() = preferenceUtil.getBooleanPreference(AppConfig.justLoggedOutKey)
        set(value) {
            preferenceUtil.setBooleanPreference(AppConfig.justLoggedOutKey, value)
        }


    /**
     * Uses the stored user's partner name when it is non-empty; otherwise it returns the
     * hard-coded default.
     */
    override val partnerName: String
        get() {
            val user = myUser
            return if ((user?.partnerName?.length ?: 0) > 0)
                user?.partnerName.toString()
            else
                "ANWB"

        }

    /**
     * Looked up by the stored email and returned as an unmanaged copy via copyFromRealm, so
     * changes to it reach Realm only when they are written back, as updateUser does.
     */
    override val myUser: User?
        get() {
            val user = realm.where(User::class.java).equalTo("email", emailAddress).findFirst()
            if (user != null) {
                return realm.copyFromRealm(user)
            } else {
                return null
            }
        }

    override val allPoliciesExpired: Boolean
        get() {
            AppLogger.log("allPoliciesExpired get")
            return preferenceUtil.getBooleanPreference("ALL_POLICIES_EXPIRED", false)
        }

    /**
     * The setter writes through the two-argument setPreference and then pushes the value to the
     * flow; unlike setPolicyToShow, it leaves cached policy data in place.
     */
    override var viewPolicyNumber: String
        get() = preferenceUtil.getPreference("VIEW_POLICY_NUMBER", "", false)
        set(value) {
            AppLogger.log("ACTIONL- viewPolicyNumber set")
            preferenceUtil.setPreference("VIEW_POLICY_NUMBER", value)
            viewPolicyNumberFlow.update { value }
            AppLogger.log("The current policy shown in authDataSource: ${viewPolicyNumberFlow.value}")
        }

    override val activeJourneyRecordingPolicyNumber: String?
        get() = UserAssociationDataSourceImpl().activeJourneyRecordingPolicyNumber()

    /**
     * An active journey-recording policy takes priority over the policy being viewed.
     */
    override val policyNumber: String
        get() = activeJourneyRecordingPolicyNumber ?: viewPolicyNumber

    override val deviceType: Int
        get() = preferenceUtil.getPreference("VIEW_POLICY_DEVICE_TYPE", 3, false)

    override val lastLoggedIn: String
        get() = preferenceUtil.getPreference("com.quaravik.sensor.login.LAST_LOGGED_IN", "", false)

    override var shouldLoadJourneys: Boolean
        get() = preferenceUtil.getPreference("com.quaravik.sensor.login.should_load_journeys", false)
        set(value) {
            preferenceUtil.setPreference("com.quaravik.sensor.login.should_load_journeys", value)
        }

    /**
     * Kept in memory only, so the selected term resets to today after the object is recreated.
     */
    private var policyMiddleTerm: String? = null

    /**
     * When no term has been set, every read returns the current time as an ISO string. The setter
     * pushes the parsed day to selectedTermFlow; text that cannot be parsed pushes null.
     */
    override var viewPolicyMiddleDayTerm: String
        get() {
            return policyMiddleTerm ?: GregorianCalendar().toIsoString()
        }
        set(value) {
            policyMiddleTerm = value
            selectedTermFlow.update { value.asTermDate() }
        }

    override fun whatsNewWasSeen() {
        preferenceUtil.setPreference(
            "com.quaravik.sensor.whatsnew.last_known_version_check",
            versionName
        )
    }


    /**
     * Edits the detached copy from myUser and writes it back with copyToRealmOrUpdate. The partner
     * name is replaced only by a non-empty value, while the name is always replaced by
     * displayName. The returned object is that same copy, so it carries the edits; the result is
     * null when no user matches the stored email.
     */
    override fun updateUser(userData: UserData): User? {
        var userToReturn: User? = null
        realm.executeTransaction {
            val user = myUser
            userToReturn = user
            if (user != null) {
                if (userData.partnerName != null && (userData.partnerName?.length ?: 0) > 0) {
                    user?.partnerName = userData.partnerName!!
                }
                user?.name = userData.displayName
                it.copyToRealmOrUpdate(user)
                AppLogger.log("user updated ${user.name} ${user.partnerName}")
            } else {
                AppLogger.log("user is null")
            }
        }
        return userToReturn
    }


    /**
     * Cached policy data is deleted before the new number is stored through a fresh
     * PreferenceStore, so screens reacting to the flow find no stale rows.
     */
    override fun setPolicyToShow(policyNumber: String) {
        deletePolicyData()
        PreferenceStore(context).setPreference(
            "VIEW_POLICY_NUMBER",
            policyNumber,
            false
        )
        viewPolicyNumberFlow.update { policyNumber }
    }

    /**
     * Same as setPolicyToShow, but the in-memory term is also set and selectedTermFlow is pushed
     * after the policy number.
     */
    override fun switchPolicyToShow(policyNumber: String, termDate: String) {
        AppLogger.log("SwitchingPolicyToShow")
        deletePolicyData()
        PreferenceStore(context).setPreference(
            "VIEW_POLICY_NUMBER",
            policyNumber,
            false
        )
        policyMiddleTerm = termDate
        viewPolicyNumberFlow.update { policyNumber }
        selectedTermFlow.update { termDate.asTermDate() }
    }




    override fun markAllPoliciesExpired(expired: Boolean) {
        setAllPoliciesExpired(expired)
    }


    /**
     * With reset, both keys are removed. Otherwise a label is stored, e.g. versionName
     * "3.4.1-beta", build number 120 and env "acc" give "3.4.1 (120) acc".
     */
    override fun setCurrentEnvironment(env: String, host: String, reset: Boolean) {
        if (reset) {
            preferenceUtil.removeKeys(
                listOf(
                    AppConfig.currentEnvKey,
                    AppConfig.currentHostUrlKey
                )
            )
        } else {
            preferenceUtil.setPreference(
                AppConfig.currentEnvKey,
                versionName.formatEnvironmentString(env),
                false
            )
            preferenceUtil.setPreference(AppConfig.currentHostUrlKey, host, false)
        }
    }

    override fun setCurrentDeviceType(deviceType: Int) {
        preferenceUtil.setPreference("VIEW_POLICY_DEVICE_TYPE", deviceType, false)
    }

    /**
     * Steps, in order: save the user, store the viewed policy, set the login flag, stamp the login
     * time in AppConfig.locale, then store the token, email and password. Finally the onboarding
     * flow is set to true no matter what the stored onboarding flag says.
     */
    override fun persistLoginDetails(user: User, password: String) {
        user.saveIn(realm)
        preferenceUtil.setPreference("VIEW_POLICY_NUMBER", user.policyNumber, false)
        AppLogger.log("record logged in")
        preferenceUtil.setPreference("com.quaravik.sensor.login.IS_LOGGED_IN", true, false)
        preferenceUtil.setPreference(
            "com.quaravik.sensor.login.LAST_LOGGED_IN",
            DateUtils.nowIsoWithOffset(AppConfig.locale),
            false
        )
        persistAuthToken(user.auth)
        persistEmail(user.email)
        persistPassword(password)
        shouldShowOnboardingFlow.value = true
    }

    /**
     * Clears the login flag and the stored token, and pushes false to isLoggedInFlow.
     */
    override fun persistLoginFail() {
        preferenceUtil.setPreference("com.quaravik.sensor.login.IS_LOGGED_IN", false, false)
        isLoggedInFlow.update { false }
        preferenceUtil.setPreference("com.quaravik.sensor.login.AUTH_TOKEN", "", false)
    }

    override val ownsActiveJourneyRecordingPolicy: Boolean
        get() = UserAssociationDataSourceImpl().ownsActiveJourneyRecordingPolicy()

    override val ownsActiveBeaconSensorPolicy: Boolean
        get() = UserAssociationDataSourceImpl().ownsActiveBeaconSensorPolicy()

    override val ownsActiveOBDPolicy: Boolean
        get() = UserAssociationDataSourceImpl().ownsActiveOBDPolicy()

    override val ownsActiveBleSensorPolicy: Boolean
        get() = UserAssociationDataSourceImpl().ownsActiveBleSensorPolicy()

    /**
     * Outside the cut-off, returns the stored flag, which defaults to true until something sets
     * it. Both timestamps are parsed with the same ISO pattern and locale, so the comparison is
     * between two instants.
     */
    override var showWhatsNewNotification: Boolean
        get() {
            val now = DateUtils.nowIsoWithOffset(AppConfig.locale)
            val nowDate = DateUtils.parseDate(now, "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", AppConfig.locale)
            val afterReleaseDate = DateUtils.parseDate(
                AppConfig.defaultTimestamp, "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", AppConfig.locale
            )

            // Never shown once the configured cut-off date has passed
            if (nowDate.after(afterReleaseDate)) {
                return false
            }
            return preferenceUtil.getPreference(
                "com.quaravik.sensor.whatsnew.whats_new_should_show_noti",
                true
            )
        }
        set(value) {
            preferenceUtil.setPreference(
                "com.quaravik.sensor.whatsnew.whats_new_should_show_noti",
                value
            )
        }

    /**
     * An empty stored version means the what's-new screen was never marked seen, so the popup
     * shows. Otherwise it shows only when the major or minor part of versionName is higher than
     * the version saved by whatsNewWasSeen.
     */
    override val showWhatsNewPopup: Boolean
        get() {
            val version =
                preferenceUtil.getPreference("com.quaravik.sensor.whatsnew.last_known_version_check", "")
            return if (version.isEmpty()) {
                true
            } else {
                versionName.checkMinorVersionGreaterThan(version)
            }
        }


    // Compares only the major and minor parts; the patch part is ignored
    fun String.checkMinorVersionGreaterThan(otherVersion: String): Boolean {
        val versionParts = this.extractVersionParts()
        val otherVersionParts = otherVersion.extractVersionParts()

        if (versionParts[0] != otherVersionParts[0])
            return versionParts[0] > otherVersionParts[0]

        return if (versionParts[1] != otherVersionParts[1])
            versionParts[1] > otherVersionParts[1]
        else
            false
    }

    /**
     * The text after the first "-" is dropped before splitting on dots, so "4.2.0-rc1" becomes [4,
     * 2, 0]. Any non-numeric part throws NumberFormatException.
     */
    private fun String.extractVersionParts(): List<Int> = this
        .split("-")[0]
        .split(".")
        .map { it.toInt() }

    // A term is an ISO date-time; its day is the selected term's date.
    private fun String.asTermDate(): Date? =
        runCatching { java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.ROOT).parse(take(10)) }.getOrNull()

    /**
     * Keeps the part of the receiver before the first "-", then appends the build number in
     * parentheses and the environment name.
     */
    private fun String.formatEnvironmentString(environment: String): String {
        return "${this.split("-").firstOrNull() ?: "0.0.0"} ($buildNumber) $environment"
    }


    private fun persistAuthToken(authToken: String) {
        preferenceUtil.setPreference("com.quaravik.sensor.login.AUTH_TOKEN", authToken, false)
    }

    private fun persistEmail(emailAddress: String) {
        preferenceUtil.setPreference("com.quaravik.sensor.login.EMAIL_ADDRESS", emailAddress, false)
    }

    private fun persistPassword(newPassword: String) {
        preferenceUtil.setPreference("com.quaravik.sensor.login.PASSWORD", newPassword, false)
    }

    /**
     * Does nothing when no Realm user matches the currently stored email.
     */
    private fun updateUserCredentials(email: String, authToken: String?) {
        myUser?.let {
            User.updateUserCredentials(realm, it, email, authToken)
        }
    }

    /**
     * The token is derived from the supplied email and the new password; the stored email itself
     * is left unchanged.
     */
    override fun setPassword(newPassword: String, emailAddress: String) {
        val authToken =
            AuthUtil.getAuthToken(AuthUtil.Authentication(emailAddress, newPassword))
        persistAuthToken(authToken)
        persistPassword(newPassword)
    }

    /**
     * Credentials are updated with a null token on the user found by the old stored email, before
     * the new email is persisted; the stored token preference is left as it was.
     */
    override fun resetPassword(email: String, password: String) {
        updateUserCredentials(email, null)
        persistEmail(email)
        persistPassword(password)
    }

    fun setAllPoliciesExpired(value: Boolean) {
        AppLogger.log("ACTIONL- allPoliciesExpired set")
        preferenceUtil.setPreference("ALL_POLICIES_EXPIRED", value)
    }

    /**
     * The name falls back to "unknown" when there is no stored user. The partner name falls back
     * to the partnerName getter, which yields the hard-coded default in that case. The sensor
     * policy is the active journey-recording policy, while policyNumber is always the viewed
     * policy.
     */
    override fun getAppUser(user: User?, beaconId: Int): AppUser {
        val currentUser = myUser
        val myUserName = currentUser?.name ?: "unknown"
        val userPartnerName =
            if (currentUser != null && currentUser.partnerName.isNotEmpty()) currentUser.partnerName
            else partnerName
        return AppUserImpl(
            sensorPolicyNumber = activeJourneyRecordingPolicyNumber,
            email = emailAddress,
            policyNumber = viewPolicyNumber,
            name = myUserName,
            partnerName = userPartnerName,
            beaconId = beaconId,
            deviceId = deviceInfo.deviceId,
        )
    }

    override fun isActivePolicy(policyNumber: String): Boolean =
        UserAssociationDataSourceImpl().isActivePolicy(policyNumber)

    override fun isJourneyRecordingPolicy(policyNumber: String): Boolean =
        UserAssociationDataSourceImpl().isJourneyRecordingPolicy(policyNumber)

    override fun isOwnActiveJourneyRecordingPolicy(policyNumber: String): Boolean =
        UserAssociationDataSourceImpl().isOwnActiveJourneyRecordingPolicy(policyNumber)

    override fun isPolicyOwner(policyNumber: String): Boolean =
        UserAssociationDataSourceImpl().isPolicyOwner(policyNumber)

    override fun isPolicyEndDateBefore(policyNumber: String, date: Date): Boolean =
        UserAssociationDataSourceImpl().isPolicyEndDateBefore(policyNumber, date)

    override fun policyStartDate(policyNumber: String): Date? =
        policy(policyNumber)?.startDateAsDate

    override fun policy(policyNumber: String): UserAssociationObject? =
        UserAssociationDataSourceImpl().policy(policyNumber)

    override fun policyWithDate(policyNumber: String, middleTerm: Date): UserAssociationObject? =
        UserAssociationDataSourceImpl().policyWithDate(
            policyNumber,
            middleTerm,
        )

    /**
     * An empty number short-circuits to false before any policy lookup.
     */
    override fun isPolicyNumberValid(policyNumber: String): Boolean =
        policyNumber.isNotEmpty() && policy(policyNumber) != null

    /**
     * A reset stores the default theme with the three-argument setPreference; any other call
     * stores the given partner with the two-argument form.
     */
    override fun setCurrentTheme(partner: String, shouldReset: Boolean) {
        val preferenceStore = PreferenceStore(context)
        if (shouldReset) {
            preferenceStore.setPreference("PARTNER_THEME", "anwb", false)
        } else {
            preferenceStore.setPreference("PARTNER_THEME", partner)
        }
    }

    override val currentTheme: String
        get() = PreferenceStore(context).getPreference("PARTNER_THEME", "anwb")

}
