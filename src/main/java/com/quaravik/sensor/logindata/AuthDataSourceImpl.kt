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
    private val buildNumber: Int = currentAppVersionCode

    override val versionName: String = currentAppVersionName

    val realm: Realm
        get() {
            return Realm.getInstance(realmConfiguration)
        }

    override val viewPolicyNumberFlow = MutableStateFlow(viewPolicyNumber)
    override val selectedTermFlow = MutableStateFlow(viewPolicyMiddleDayTerm)
    override val isLoggedInFlow = MutableStateFlow(isLoggedIn)
    override val shouldShowOnboardingFlow = MutableStateFlow(!isOnBoardingComplete)

    override fun clearPolicyData() {
        preferenceUtil.setPreference("VIEW_POLICY_NUMBER", "", false)
        deletePolicyData()
        hasPolicy(true)
    }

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

    override val isOnBoardingComplete: Boolean
        get() = preferenceUtil.getPreferenceOrDefault("com.quaravik.sensor.onboarding.onboarding_complete", false)

    override val loggedInStatus: LoggedInStatus
        get() = if (preferenceUtil.getIntPreference("LOGIN_STATUS", 0) == 0)
            LoggedInStatus.loggedIn
        else
            LoggedInStatus.loggedOutByUser

    override val hasValidDeviceId: Boolean
        get() = deviceInfo.isLoggedIn()

    override val emailAddress: String
        get() = preferenceUtil.getPreference("com.quaravik.sensor.login.EMAIL_ADDRESS", "", false)
    override val deviceId: Int
        get() = deviceInfo.getDeviceId()

    override val authToken: String
        get() = appDataSource.getAuthToken()

    override val host: String
        get() = appDataSource.getHost()

    override val environment: String
        get() = appDataSource.getEnvironment()

    override val justLoggedOut: Boolean
        get() = preferenceUtil.getBooleanOrDefault(AppConfig.justLoggedOutKey)


    override val partnerName: String
        get() {
            val user = myUser
            return if ((user?.partnerName?.length ?: 0) > 0)
                user?.partnerName.toString()
            else
                "ANWB"

        }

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

    override val viewPolicyNumber: String
        get() = preferenceUtil.getPreference("VIEW_POLICY_NUMBER", "", false)

    override val activeJourneyRecordingPolicyNumber: String?
        get() = UserAssociationDataSourceImpl().activeJourneyRecordingPolicyNumber()

    override val policyNumber: String
        get() = activeJourneyRecordingPolicyNumber ?: viewPolicyNumber

    override val deviceType: Int
        get() = preferenceUtil.getPreference("VIEW_POLICY_DEVICE_TYPE", 3, false)

    override val lastLoggedIn: String
        get() = preferenceUtil.getPreference("com.quaravik.sensor.login.LAST_LOGGED_IN", "", false)

    override val shouldLoadJourneys: Boolean
        get() = preferenceUtil.getPreferenceOrDefault("com.quaravik.sensor.login.should_load_journeys", false)

    private var policyMiddleTerm: String? = null

    override val viewPolicyMiddleDayTerm: String
        get() {
            return policyMiddleTerm ?: toIsoString(GregorianCalendar())
        }

    override fun whatsNewWasSeen() {
        preferenceUtil.setPreferenceOrDefault(
            "com.quaravik.sensor.whatsnew.last_known_version_check",
            versionName
        )
    }

    override fun setShowWhatsNewNotification(value: Boolean) {
        preferenceUtil.setPreferenceOrDefault(
            "com.quaravik.sensor.whatsnew.whats_new_should_show_noti",
            value
        )
    }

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

    override fun setJustLoggedOut(value: Boolean) {
        preferenceUtil.putBooleanIfAbsent(AppConfig.justLoggedOutKey, value)
    }

    override fun setPolicyToShow(policyNumber: String) {
        deletePolicyData()
        PreferenceStore(context).setPreference(
            "VIEW_POLICY_NUMBER",
            policyNumber,
            false
        )
        viewPolicyNumberFlow.update { policyNumber }
    }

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
        selectedTermFlow.update { termDate }
    }

    override fun setLoggedInStatus(value: LoggedInStatus) {
        preferenceUtil.setPreferenceOrDefault("LOGIN_STATUS", value.ordinal)
    }

    override fun setViewPolicyNumber(value: String) {
        AppLogger.log("ACTIONL- viewPolicyNumber set")
        preferenceUtil.setPreferenceOrDefault("VIEW_POLICY_NUMBER", value)
        viewPolicyNumberFlow.update { value }
        AppLogger.log("The current policy shown in authDataSource: ${viewPolicyNumberFlow.value}")
    }

    override fun setViewPolicyMiddleDayTerm(value: String) {
        policyMiddleTerm = value
    }

    override fun hasPolicy(value: Boolean) {
        setAllPoliciesExpired(value)
    }

    override fun setOnBoardingComplete(value: Boolean) {
        AppLogger.log("IS ONBOARDING COMPLETE : $value")
        preferenceUtil.setPreferenceOrDefault(
            "com.quaravik.sensor.onboarding.onboarding_complete",
            value
        )
        shouldShowOnboardingFlow.update { !value }
    }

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

    override fun persistLoginFail() {
        preferenceUtil.setPreference("com.quaravik.sensor.login.IS_LOGGED_IN", false, false)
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

    override val showWhatsNewNotification: Boolean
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
            return preferenceUtil.getPreferenceOrDefault(
                "com.quaravik.sensor.whatsnew.whats_new_should_show_noti",
                true
            )
        }

    override val showWhatsNewPopup: Boolean
        get() {
            val version =
                preferenceUtil.getPreferenceOrDefault("com.quaravik.sensor.whatsnew.last_known_version_check", "")
            return if (version.isEmpty()) {
                true
            } else {
                versionName.checkMinorVersionGreaterThan(version)
            }
        }

    override fun setShouldLoadJourneys(value: Boolean) {
        preferenceUtil.setPreferenceOrDefault("com.quaravik.sensor.login.should_load_journeys", value)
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

    private fun String.extractVersionParts(): List<Int> = this
        .split("-")[0]
        .split(".")
        .map { it.toInt() }

    private fun String.formatEnvironmentString(environment: String): String {
        return "${this.split("-").firstOrNull() ?: "0.0.0"} ($buildNumber) $environment"
    }

    override fun setEmailAddress(emailAddress: String) {
        val password =
            preferenceUtil.getPreference("com.quaravik.sensor.login.PASSWORD", "error", false)
        val authToken =
            AuthUtil.getAuthToken(AuthUtil.Authentication(emailAddress, password))
        updateUserCredentials(emailAddress, authToken)
        persistEmail(emailAddress)
        persistAuthToken(authToken)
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

    private fun updateUserCredentials(email: String?, authToken: String?) {
        myUser?.let {
            User.updateUserCredentials(realm, it, email, authToken)
        }
    }

    override fun setPassword(newPassword: String, emailAddress: String) {
        val authToken =
            AuthUtil.getAuthToken(AuthUtil.Authentication(emailAddress, newPassword))
        persistAuthToken(authToken)
    }

    override fun resetPassword(email: String, password: String) {
        updateUserCredentials(email, null)
        persistEmail(email)
        persistPassword(password)
    }

    fun setAllPoliciesExpired(value: Boolean) {
        AppLogger.log("ACTIONL- allPoliciesExpired set")
        preferenceUtil.setPreferenceOrDefault("ALL_POLICIES_EXPIRED", value)
    }

    override fun getAppUser(user: User?, beaconId: Int): AppUser {
        val currentUser = myUser
        val myUserName = currentUser?.name ?: "unknown"
        val userPartnerName =
            if (currentUser != null && currentUser.partnerName.isNotEmpty()) currentUser.partnerName
            else partnerName
        return AppUserImpl(
            activeJourneyRecordingPolicy = activeJourneyRecordingPolicyNumber,
            emailAddress = emailAddress,
            viewPolicyNumber = viewPolicyNumber,
            myUserName = myUserName,
            partnerName = userPartnerName,
            beaconId = beaconId,
            deviceId = deviceInfo.getDeviceId(),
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

    override fun isPolicyNumberValid(policyNumber: String?): Boolean =
        policyNumber != null && policyNumber.isNotEmpty() && policy(policyNumber) != null

    override fun setCurrentTheme(partner: String, shouldReset: Boolean) {
        val preferenceStore = PreferenceStore(context)
        if (shouldReset) {
            preferenceStore.setPreference("PARTNER_THEME", "anwb", false)
        } else {
            preferenceStore.setPreferenceOrDefault("PARTNER_THEME", partner)
        }
    }

    override val currentTheme: String
        get() = PreferenceStore(context).getPreferenceOrDefault("PARTNER_THEME", "anwb")

}
