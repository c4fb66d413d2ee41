/*
 * Implements LoginManager by turning account, password, beacon, heartbeat, log-upload and
 * policy-refresh requests into calls on a LoginApiClient built fresh for each call, aimed at the
 * host stored in authDataSource or else the constructor's serverUrl. Server results are written
 * back into authDataSource (credentials, email, user, login state), and the login time goes into
 * Preferences. userHasJustLoggedIn reads that time to tell analytics whether a policy refresh
 * comes within a minute of login. After login and after each policy refresh, the journey-recording
 * policy check decides whether sensor components start or stop. Many methods catch exceptions and
 * return false, -1 or an empty string, while others let them reach the caller.
 */
package com.quaravik.sensor.logindata

import android.content.Context
import com.quaravik.sensor.basedata.AuthDataSource
import com.quaravik.sensor.basedata.HeartbeatRequest
import com.quaravik.sensor.basedata.InvitationDetails
import com.quaravik.sensor.basedata.LoginManager
import com.quaravik.sensor.basedata.SendLogFileRequest
import com.quaravik.sensor.basedata.UserNotAuthenticatedException
import com.quaravik.sensor.logindata.domain.repositories.VehicleRepository
import com.daldevo.abstractionsutils.models.AuthUtil
import com.daldevo.abstractionsutils.utils.AnalyticsService
import com.daldevo.sensor.services.SensorWakeController
import logging.AppLogger
import io.reactivex.plugins.RxJavaPlugins
import java.io.File
import java.io.IOException
import app.device.AppConfig
import app.device.DateUtils
import app.device.DeviceRegistrar
import app.device.NetworkUtils
import app.device.Preferences
import app.device.TrackingController
import com.quaravik.sensor.basedata.usecases.EmailUseCase
import com.quaravik.sensor.basedata.usecases.PasswordUseCase
import beacon.BeaconConfig
import beacon.BeaconTracker
import kotlinx.coroutines.Dispatchers.IO
import kotlinx.coroutines.withContext
import org.json.JSONException
import util.result.Err
import util.result.Ok
import util.result.Result

/**
 * Window in seconds, compared in userHasJustLoggedIn against the time elapsed since
 * userLastLoggedInAt.
 */
private const val JUSTLOGGEDINTIMELIMIT = 60

class LoginManagerImpl(
        override var startSensor: SensorWakeController,
        private val authDataSource: AuthDataSource,
        private val serverUrl: String,
        private val trackingUtil: AnalyticsService,
        private val localRepository: Preferences,
        private val beaconUtil: BeaconTracker,
        private val applicationComponentManager: TrackingController,
        private val vehicleRepository: VehicleRepository,
        private val deviceRegistrationManager: DeviceRegistrar,
        private val context: Context): LoginManager {

    /**
     * Uses the host stored in authDataSource when it is non-empty and otherwise the serverUrl
     * given at construction; for example, an empty stored host yields serverUrl. It is read on
     * every call, so a changed host applies to the next request.
     */
    private fun getServerUrl(): String {
        val customServerUrl = authDataSource.host

        val serverUrlToUse =
                if (customServerUrl.isNotEmpty()) {
                    customServerUrl
                } else {
                    serverUrl
                }

        return serverUrlToUse
    }
    init {
        // Installs a process-wide RxJava error handler, replacing any earlier one, so errors
        // RxJava cannot deliver to a subscriber are logged instead of going to the thread's
        // uncaught-exception handler; each new instance installs it again.
        RxJavaPlugins.setErrorHandler {
            AppLogger.error(it.cause, "uncaught rx java error in init. Stack: $it")
        }
    }

    /**
     * Returns 0 when registration succeeds, the client's non-zero code when the server refuses it,
     * and -1 for any exception raised inside the try.
     */
    override suspend fun registerUser(
        userEmail: String,
        password: String,
        invitationId: String,
        displayName: String,
        policyNumber: String
    ): Int {
        val loginApiClient = LoginApiClient(getServerUrl(), authDataSource.partnerName,
                vehicleRepository, authDataSource)

        // The hash is computed before the try, so an exception from AuthUtil reaches the caller
        // instead of becoming -1.
        val authHash = AuthUtil.getAuthToken(AuthUtil.Authentication(userEmail, password))

        try{
            val result = loginApiClient.registerUser(userEmail, password, invitationId, displayName)

            if (result == 0){
                AppLogger.info("User registration success")
                // After registration the invitation is linked and the user is logged in, but the
                // results of both calls are ignored, so 0 reports registration alone. An exception
                // from either call still turns the result into -1 even though the account was
                // created.
                loginApiClient.associateAccount(invitationId, authHash)
                this.logIn(userEmail, password)
                return 0
            } else {
                AppLogger.warn("User registration failed")
                return result
            }
        } catch (exception: Exception){
            AppLogger.error(exception, "Error during user registration")
            return -1
        }
    }

    /**
     * Runs on the IO dispatcher. The stored password is replaced only after the server accepts the
     * change, so a refused or failed call leaves local credentials as they were, and any exception
     * yields false.
     */
    override suspend fun changePassword(existingPassword: String, newPassword: String): Boolean = withContext(IO) {
        try {
            val authToken = authDataSource.authToken
            val emailAddress = authDataSource.emailAddress

            val loginApiClient =
                    LoginApiClient(getServerUrl(), authDataSource.partnerName, vehicleRepository,
                            authDataSource)

            val result = loginApiClient.changePassword(emailAddress, existingPassword, newPassword, authToken)
            if(result) {
                authDataSource.setPassword(newPassword, emailAddress)
            } else {
                AppLogger.warn("Password change failed")
            }

            return@withContext result
        } catch (exception: Exception) {
            AppLogger.error(exception, "Error changing password")
            return@withContext false
        }
    }

    /**
     * Same pattern as changePassword: the stored email is replaced only when the server reports
     * success, and exceptions give false.
     */
    override suspend fun changeEmail(newEmail: String): Boolean = withContext(IO) {
        try {
            val authToken = authDataSource.authToken
            val emailAddress = authDataSource.emailAddress

            val loginApiClient =
                    LoginApiClient(getServerUrl(), authDataSource.partnerName, vehicleRepository,
                            authDataSource)

            val result = loginApiClient.changeEmail(emailAddress, newEmail, authToken)
            if(result) {
                authDataSource.emailAddress = newEmail
            } else {
                AppLogger.warn("Email change failed")
            }

            return@withContext result
        } catch (exception: Exception) {
            AppLogger.error(exception, "Error changing email")
            return@withContext false
        }
    }

    /**
     * Passes the client's integer code through unchanged; -1 stands for an exception raised on
     * this side.
     */
    override suspend fun resetPasswordRequest(email: String): Int = withContext(IO) {
        try {
            val loginApiClient = LoginApiClient(getServerUrl(), authDataSource.partnerName,
                    vehicleRepository, authDataSource)

            val result = loginApiClient.resetPasswordRequest(email)
            return@withContext result
        } catch (exception: Exception) {
            AppLogger.error(exception, "Error resetting password request")
            return@withContext -1
        }
    }

    override suspend fun resetPassword(email: String, password: String, resetId: String): Boolean {
        val loginApiClient = LoginApiClient(getServerUrl(), authDataSource.partnerName, vehicleRepository,
                authDataSource)
        // The result reflects only the reset call; the caller logs in with the new password.
        // Nothing here catches exceptions, so they reach the caller.
        return loginApiClient.resetPassword(email, password, resetId)
    }

    /**
     * There is no try here, so exceptions from the validity check reach the caller, though the
     * call still runs on the IO dispatcher.
     */
    override suspend fun checkPasswordResetValidity(resetId: String): String =
            withContext(IO) {
                val loginApiClient = LoginApiClient(getServerUrl(), authDataSource.partnerName,
                        vehicleRepository, authDataSource)

                return@withContext loginApiClient.checkPasswordResetValidity(resetId)
            }

    /**
     * Like resetPasswordRequest but without a catch, so failures propagate to the caller instead
     * of becoming -1.
     */
    override suspend fun resetPasswordCoroutineRequest(email: String): Int = withContext(IO) {
        val loginApiClient = LoginApiClient(getServerUrl(), authDataSource.partnerName, vehicleRepository,
                authDataSource)

        return@withContext loginApiClient.resetPasswordCoroutineRequest(email)
    }

    /**
     * Sends the stored policy number, device id and auth token; false covers both a server refusal
     * and an exception.
     */
    override suspend fun confirmSensorReEnabled(): Boolean = withContext(IO) {
        try {
            val loginApiClient =
                    LoginApiClient(getServerUrl(), authDataSource.partnerName, vehicleRepository,
                            authDataSource)

            return@withContext loginApiClient.confirmSensorReEnabled(authDataSource.policyNumber,
                    authDataSource.deviceId, authDataSource.authToken)
        } catch (exception: Exception) {
            AppLogger.error(exception, "Error confirming sensor re-enabled")
            return@withContext false
        }
    }

    /**
     * Logs the user in and stores their details. On failure the login fail is persisted
     * and false is returned.
     */
    override suspend fun logIn(username: String, password: String): Boolean {
        // Runs on the caller's dispatcher, not IO. The hash derived from the credentials is sent
        // together with the raw username and password.
        try {
            val authHash = AuthUtil.getAuthToken(AuthUtil.Authentication(username, password))
            val loginApiClient = LoginApiClient(getServerUrl(), authDataSource.partnerName,
                    vehicleRepository, authDataSource)
            val userFromLogin = loginApiClient.logInUser(authHash, username, password)

            // A null from toRealmObject counts as a failed login, and nothing else is stored.
            val realmUser = userFromLogin.toRealmObject()

            if (realmUser == null) {
                AppLogger.warn("Login result is null")
                authDataSource.persistLoginFail()
                return false
            }

            // Side effects happen in this order: the logged-in flag, the stored details, the login
            // timestamp (which userHasJustLoggedIn reads for the next minute), the analytics
            // property, then a fixed theme. An exception partway through leaves the earlier steps
            // in place but still records a login fail.
            authDataSource.isLoggedInFlow.value = true
            authDataSource.persistLoginDetails(realmUser, userFromLogin.password)
            val nowUtcDateAsString = DateUtils.nowIsoUtc(AppConfig.locale)
            userLastLoggedInAt = nowUtcDateAsString
            trackingUtil.setUserProperty("last_logged_in_at", nowUtcDateAsString)
            authDataSource.setCurrentTheme("anwb")

            // The sensor is started only when the policy check passes, which happens after the
            // details are stored.
            if(UserAssociationDataSourceImpl().ownsActiveJourneyRecordingPolicy()) {
                AppLogger.debug("Login manager will start sensor")
                startSensor.startSensorIfRequired(false)
            }
            return true
        } catch (e: Exception) {
            AppLogger.error(e, "Error during login")
            authDataSource.persistLoginFail()
            return false
        }
    }

    /**
     * Maps the client's Result: Ok becomes true, Err becomes false after its value is logged, and
     * any other Result subtype also gives false. Exceptions are not caught.
     */
    override suspend fun registerBeacon(policyNumber: String, beacon: BeaconConfig): Boolean {
        val loginApiClient = LoginApiClient(getServerUrl(), authDataSource.partnerName,
                vehicleRepository, authDataSource)

        val token = authDataSource.authToken

        val beaconResult = loginApiClient.registerBeacon(policyNumber, beacon, token)

        return when (beaconResult) {
            is Ok -> {
                val registeredBeaconId = beaconResult.value
                AppLogger.debug("registerBeacon succeeded")
                true
            }
            is Err -> {
                AppLogger.debug("registerBeacon failed: ${beaconResult.value}")
                false
            }
            else -> false
        }
    }

    override suspend fun getBeaconId(deviceId: Int): String {
        // Offline, falls back to the cached beacon id: a positive id becomes its decimal string,
        // and zero or a negative id becomes empty; for example, 42 gives "42" and 0 gives "".
        if (!isInternetConnected()){
            return beaconUtil.beaconId.takeIf { it > 0 }?.toString().orEmpty()
        }
        return withContext(IO) {
            try {
                val policyNumber = authDataSource.policyNumber

                val authToken = authDataSource.authToken

                val beaconApiClient = LoginApiClient(getServerUrl(), authDataSource.partnerName,
                        vehicleRepository, authDataSource)

                // Online, returns the server's registered beacon for this device; any exception
                // gives an empty string, the same value as having no cached beacon offline.
                return@withContext beaconApiClient.getRegisteredBeacon(policyNumber, deviceId, authToken)
            } catch (e: Exception) {
                AppLogger.error(e, "Error getting beacon ID")
                return@withContext ""
            }
        }
    }

    /**
     * Not suspending, so the network call blocks the calling thread. It reports only whether a
     * beacon is known, as Ok(true), and never returns the id itself.
     */
    override fun getBeaconIdCoroutine(deviceId: Int): Result {
        if (!NetworkUtils.isConnected(context)){
            println("checking if the internet in the beacon coroutine returned false")
            // Offline, a positive cached id gives Ok(true); otherwise the result is an Err holding
            // a new IOException.
            return if (beaconUtil.beaconId.takeIf { it > 0 }?.toString().orEmpty() != ""){
                Ok(true)
            } else {
                Err(IOException())
            }
        }

        val policyNumber = authDataSource.policyNumber

        val authToken = authDataSource.authToken

        try {
            val beaconApiClient = LoginApiClient(getServerUrl(), authDataSource.partnerName,
                    vehicleRepository, authDataSource)
            val getRegisteredBeaconReturn =
                    beaconApiClient.getRegisteredBeaconCoroutine(policyNumber, deviceId, authToken)
            // Ok collapses to Ok(true) and drops the beacon id, Err keeps the client's error
            // value, and any other subtype becomes an IOException error.
            val returnObjBool =
                    when (getRegisteredBeaconReturn) {
                        is Ok -> {
                            val beaconId = getRegisteredBeaconReturn.value
                            Ok(true)
                        }
                        is Err -> {
                            val err = getRegisteredBeaconReturn.value
                            Err(err)
                        }
                        else -> Err(IOException())
                    }
            return returnObjBool
        } catch (exception: Exception) {
            AppLogger.error("Error with getting registered beacon call, stack: $exception" )
            // Any exception is reported as a fresh IOException, so the original exception appears
            // only in the log.
            return Err(IOException())
        }

    }

    /**
     * Returns the client's Result unchanged; nothing is caught here.
     */
    override suspend fun sendHeartbeat(heartbeatRequest: HeartbeatRequest): Result {
        val authToken = authDataSource.authToken

        return LoginApiClient(getServerUrl(), authDataSource.partnerName,
                vehicleRepository, authDataSource).sendHeartbeat(authToken, heartbeatRequest)
    }

    /**
     * Copies email, first name and policy number into InvitationDetails. Exceptions are logged and
     * rethrown, so callers must handle them.
     */
    override suspend fun getInvitationDetails(invitationId: String): InvitationDetails =
            withContext(IO){
        try {
            val loginApiClient = LoginApiClient(getServerUrl(), authDataSource.partnerName,
                    vehicleRepository, authDataSource)

            val invitation = loginApiClient.getInvitationDetails(invitationId)

            return@withContext InvitationDetails(invitation.email, invitation.firstName,
                    invitation.policyNumber)

        } catch (exception: Exception){
            AppLogger.error(exception, "Error getting invitation details")
            throw exception
        }
    }

    /**
     * Returns false when the server refuses the association or anything throws. On success the
     * result is that of logIn, which records a login fail itself when it fails.
     */
    override suspend fun associateAccount(email: String, password: String,
                                          invitationId: String): Boolean {
        val loginApiClient = LoginApiClient(getServerUrl(), authDataSource.partnerName, vehicleRepository,
                authDataSource)

        val authHash = AuthUtil.getAuthToken(AuthUtil.Authentication(email, password))
        try {
            val result = loginApiClient.associateAccount(invitationId, authHash)
            if (result){
                AppLogger.info("1 - Associate success")
                return this.logIn(email, password)
            }   else {
                return false
            }
        } catch (exception: Exception) {
            AppLogger.error(exception, "Error associating account")
            return false
        }
    }

    /**
     * Not suspending, so the upload runs on the calling thread. The client's integer is returned
     * as is, and exceptions propagate.
     */
    override fun sendLogFile(sendLogFileRequest: SendLogFileRequest, logFile: File): Int {
        val authToken = authDataSource.authToken
        val loginApiClient = LoginApiClient(getServerUrl(), authDataSource.partnerName,
                vehicleRepository, authDataSource)
        return loginApiClient.sendLogFile(authToken, sendLogFileRequest, logFile)
    }

    /**
     * Runs on the IO dispatcher; false covers both a refusal and an exception.
     */
    override suspend fun sendOnboardingEmail(policyNumber: String): Boolean = withContext(IO) {
        try {
            val loginApiClient =
                    LoginApiClient(getServerUrl(), authDataSource.partnerName, vehicleRepository,
                            authDataSource)

            val result = loginApiClient.sendOnboardingEmail(policyNumber)

            return@withContext result
        } catch (exception: Exception) {
            AppLogger.error(exception, "Error sending onboarding email")
            return@withContext false
        }
    }

    override suspend fun getUpdatedPolicyList(auth: String, emailAddress: String): Boolean =
    /*
        If anything is wrong with the log in, exception is caught and false is returned
        as user is "not logged in"
    */
            try {
                this.updatePolicyList(auth, emailAddress)
            } catch (exception: Exception) {
                // This catch covers the UserNotAuthenticatedException, IOException and
                // JSONException declared on updatePolicyList, as well as any other Exception.
                false
            }


    /**
     * Fetches the latest policy list for the current user
     */
    @Throws(UserNotAuthenticatedException::class, IOException::class, JSONException::class)
    override suspend fun updatePolicyList(auth: String, emailAddress: String): Boolean {
        // Captured before the refresh so the later check can tell a policy gained in this refresh
        // (false here, true afterwards) from one already owned; only the first case resets
        // onboarding.
        var isAlreadyTracking: Boolean = UserAssociationDataSourceImpl().ownsActiveJourneyRecordingPolicy()

        // Skips the request only when offline and the email is blank. Offline with a non-blank
        // email still attempts the call, and any exception from it reaches the caller.
        if(!isInternetConnected() && emailAddress.isBlank()) {
            return false}
        val loginApiClient = LoginApiClient(getServerUrl(), authDataSource.partnerName, vehicleRepository,
                authDataSource)

        // A null result means no user came back: nothing is stored or toggled, and false is
        // returned.
        val result = loginApiClient.getUserAndUpdatePolicies(auth, emailAddress)

        if (result != null) {
            val user = authDataSource.updateUser(result)
            val beaconId = beaconUtil.beaconId
            val appUser = authDataSource.getAppUser(user, beaconId)

            // The second argument is false within JUSTLOGGEDINTIMELIMIT seconds of the last login;
            // for example, it is false 20 seconds after logIn and true 90 seconds after.
            trackingUtil.identifyUser(appUser, !userHasJustLoggedIn)

            // There are three outcomes: owning a journey-recording policy while components are
            // stopped starts them; owning one while they are already running changes nothing;
            // owning none stops them.
            if(UserAssociationDataSourceImpl().ownsActiveJourneyRecordingPolicy() && !applicationComponentManager.isRunning()) {
                AppLogger.debug("Policy update calling turnOnSensorComponents")
                applicationComponentManager.turnOnSensorComponents(false)

                if (!isAlreadyTracking) {
                    authDataSource.isOnBoardingComplete = false
                }
            } else if (!UserAssociationDataSourceImpl().ownsActiveJourneyRecordingPolicy()){
                applicationComponentManager.turnOffSensorComponents()
            }
        }

        return result != null
    }

    /**
     * Stored as a plain string under LAST_OPENED_APP and returned without parsing; the default
     * applies when nothing has been saved yet.
     */
    override var lastOpenedAppTime: String
        get() = localRepository.getStringPreference("LAST_OPENED_APP",
                "0000-00-00T00:00:00Z")
        set(lastOpenedTheApp) {
            AppLogger.debug("Updating last opened the app time : $lastOpenedTheApp")
            localRepository.setStringPreference("LAST_OPENED_APP",
                    lastOpenedTheApp)
        }

    /**
     * This property is to track when the user last logged in
     * it's being used to tag the user when they log in
     */
    override var userLastLoggedInAt: String
        get() =
            localRepository.getStringPreference(
                    "USER_LAST_LOGGED_IN_AT",
                    "0000-00-00T00:00:00.000Z"
            )
        set(userLastLoggedInAt) {
            // Written by logIn with DateUtils.nowIsoUtc. userHasJustLoggedIn parses the stored
            // value with a millisecond pattern, so both must share that format.
            AppLogger.debug("Updating userLastLoggedInAt : $userLastLoggedInAt")
            localRepository.setStringPreference("USER_LAST_LOGGED_IN_AT", userLastLoggedInAt)
        }

    /**
     * Returns true if the user has just logged in
     * will be true for one minute after login. Beyond that, it will be false
     */
    val userHasJustLoggedIn: Boolean
        get() {
            // The stored time and the current time are parsed with the same millisecond pattern.
            // The limit is strict, so a gap of 59 seconds counts as just logged in and a gap of 60
            // does not.
            val userLastLoggedInAtAsDate = userLastLoggedInAt
            val secondsBetween =
                    DateUtils.secondsBetween(
                            userLastLoggedInAtAsDate,
                            DateUtils.nowIsoUtc(AppConfig.locale),
                            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
                    )

            return secondsBetween < JUSTLOGGEDINTIMELIMIT
        }

    override fun isPasswordValid(password: String): Boolean {
        return PasswordUseCase().isValidPassword(password)
    }

    override fun isEmailValid(email: String): Boolean {
        // Any exception thrown by the email use case is treated as an invalid address.
        return runCatching { EmailUseCase()(email) }.getOrDefault(false)
    }

    override fun isInternetConnected() : Boolean {
        return NetworkUtils.isConnected(context)
    }


}
